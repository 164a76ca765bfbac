/*
 * Holds professionals keyed by UUID in one shared map, filled by refresh from getAllProfessionals
 * or by put, and exposes them by position or UUID. Adding a new key, removing an entry or clearing
 * the map notifies observers. The manager itself logs request errors for refresh.
 */
package fr.brinerex.cocutcore.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.PaginationOfProInfos;
import io.swagger.client.model.ProInfos;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class ProInCompanyManager extends Observable implements Response.ErrorListener {

    private final static ProInCompanyManager ourInstance = new ProInCompanyManager();
    private Map<String, ProInfos> map = new HashMap<String, ProInfos>();

    private DefaultApi proApi;

    public static ProInCompanyManager getInstance() {
        return ourInstance;
    }

    private ProInCompanyManager() {
        this.proApi = new DefaultApi();
        this.proApi.setBasePath("https://api.backend.example/v1");
    }

    public int getSize() {
        return map.size();
    }

    /**
     * Position follows HashMap iteration order, not insertion order, and may shift when the map
     * changes; a position outside 0 to size-1 returns null.
     */
    public ProInfos getItem(int position) {
        int i = 0;
        for (Map.Entry<String, ProInfos> entry : map.entrySet()) {
            if (i == position) {
                return entry.getValue();
            }
            i++;
        }
        return null;
    }

    public void delete(String uuid) {
        map.remove(uuid);
        setChanged();
        notifyObservers();
    }

    /**
     * Matches keys ignoring case by a linear scan, so a UUID differing only in case from the
     * stored key is still found, unlike a plain map lookup.
     */
    public ProInfos getItem(String uuid) {
        for (Map.Entry<String, ProInfos> entry : map.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(uuid)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void refresh(String accessToken, String uuid, Constants.MODE mode) {
        this.proApi.getAllProfessionals("false", uuid, accessToken, "0", "100", Utils.getLangage(),
                null, "haircut", new Response.Listener<PaginationOfProInfos>() {
                    @Override
                    public void onResponse(PaginationOfProInfos response) {
                        // Results are merged into the map, replacing entries with the same UUID,
                        // while pros missing from the response stay cached; errors go to
                        // onErrorResponse below.
                        if (response != null && response.getResults() != null) {
                            for (ProInfos proInfos : response.getResults()) {
                                map.put(proInfos.getUuid(), proInfos);
                            }
                            setChanged();
                            notifyObservers();
                        }
                    }
                }, this);
    }

    public void put(ProInfos proInfos) {
        // Notifies only when the UUID was new; replacing an existing entry updates the map
        // silently.
        if (map.put(proInfos.getUuid(), proInfos) == null) {
            setChanged();
            notifyObservers();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    public void clearAll() {
        map.clear();
        setChanged();
        notifyObservers();
    }
}
