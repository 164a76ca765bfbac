/*
 * Caches queries by query UUID in one shared map and fetches them from the API when asked.
 * getQuery and getAllQueries start requests whose callbacks fill the map. add notifies observers
 * for each stored query, while getAllQueries does so only when asked. getAllQueriesWithoutJobs
 * crosses this cache with JobsManager to list the queries for which its hasQuery returns false.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.PaginationOfQueryInfos;
import io.swagger.client.model.QueryInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class QueriesManager extends Observable {

    private final static QueriesManager ourInstance = new QueriesManager();

    /**
     * Keys are query UUIDs; a later put with the same UUID replaces the stored query.
     */
    private Map<String, QueryInfos> map = new HashMap<>();

    private DefaultApi queryApi;

    private QueriesManager() {
        this.queryApi = new DefaultApi();
        this.queryApi.setBasePath("https://api.backend.example/v1");
    }

    public static QueriesManager getInstance() {
        return ourInstance;
    }

    public void add(String queryUUID, QueryInfos queryInfos) {
        // A null UUID or query is dropped silently, with no notification.
        if (queryUUID != null && queryInfos != null) {
            map.put(queryUUID, queryInfos);
            setChanged();
            notifyObservers();
        }
    }

    public boolean hasQuery(String queryUUID) {
        // Exact, case-sensitive comparison by walking every entry; it gives the same answer as a
        // key lookup, in linear time.
        for (Map.Entry<String, QueryInfos> entry : map.entrySet()) {
            if (entry.getKey().equals(queryUUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached query if present; otherwise starts a request and returns null, and the
     * response is later stored under its own UUID through add, which notifies observers.
     */
    public QueryInfos getQuery(final String queryId, Context context, Constants.MODE mode) {
        for (Map.Entry<String, QueryInfos> entry : map.entrySet()) {
            if (entry.getKey().equals(queryId)) {
                return entry.getValue();
            }
        }
        this.queryApi.getQuery(queryId, Utils.getLangage(), Utils.getUUID(context, mode), new Response.Listener<QueryInfos>() {
            @Override
            public void onResponse(QueryInfos response) {
                if (response != null) {
                    add(response.getUuid(), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        return null;
    }

    public int getSize() {
        return map.size();
    }


    public List<QueryInfos> getAllQueriesWithoutJobs() {
        List<QueryInfos> res = new ArrayList<>();
        for (Map.Entry<String, QueryInfos> entry : map.entrySet()) {
            // Builds a fresh list on each call; its order follows HashMap iteration and is not
            // fixed.
            if (!JobsManager.getInstance().hasQuery(entry.getKey())) {
                res.add(entry.getValue());
            }
        }
        return res;
    }

    /**
     * Fetched queries are merged into the map, replacing those with the same UUID and keeping the
     * rest; hasToNotify lets a caller fill the cache without waking observers.
     */
    public void getAllQueries(Context context, Constants.MODE mode, String orderById, String workflowType, final boolean hasToNotify) {
        queryApi.getAllQueries(
                Utils.getUUID(context, mode),
                orderById,
                "false",
                "0",
                workflowType,
                "100",
                Utils.getLangage(),
                null,
                "haircut",
                new Response.Listener<PaginationOfQueryInfos>() {
                    @Override
                    public void onResponse(PaginationOfQueryInfos response) {
                        // A null response or results list changes nothing.
                        if (response != null && response.getResults() != null) {
                            for (QueryInfos queryInfos : response.getResults()) {
                                map.put(queryInfos.getUuid(), queryInfos);
                            }
                            if (hasToNotify) {
                                setChanged();
                                notifyObservers();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
    }

}
