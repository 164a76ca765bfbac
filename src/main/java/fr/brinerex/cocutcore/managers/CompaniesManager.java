/*
 * Keeps one shared cache of company records keyed by uuid and notifies observers when entries are
 * added or replaced. Lookups answer from the cache at once; on a miss they start a background
 * fetch and return an empty or null result, and the fetched record later reaches the cache through
 * addCompanyInfos, which fires the notification. fetchAllCompanies fills the cache from one
 * listing request, and hasCompany checks the cache before requesting a single company with a
 * callback. Observers should therefore re-read the cache after each notification rather than
 * expect the missing call to succeed.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.ApiException;
import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.PaginationOfCompanyInfos;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class CompaniesManager extends Observable {

    /**
     * A HashMap keyed by company uuid, so the order getCompany(int) walks is unspecified and can
     * change as entries are added.
     */
    private Map<String, CompanyInfos> map;
    private DefaultApi apiInstance;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CompaniesManager ourInstance = new CompaniesManager();

    private CompaniesManager() {
        map = new HashMap<>();
        apiInstance = new DefaultApi();
        apiInstance.setBasePath("https://api.salon-booking.example/v1");
    }

    public static CompaniesManager getInstance() {
        return ourInstance;
    }

    public int getSize() {
        return map.size();
    }

    /**
     * Walks the entries in map order and returns the one at the given index, e.g. position 2 gives
     * the third entry visited; a negative or too-large position returns null. Each call is linear
     * in the cache size.
     */
    public CompanyInfos getCompany(int position) {
        int i = 0;
        for (Map.Entry<String, CompanyInfos> e : map.entrySet()) {
            if (i == position)
                return e.getValue();
            i++;
        }
        return null;
    }

    public void addCompanyInfos(String uuid, CompanyInfos company) {
        map.put(uuid, company);
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the cached trade name, or an empty string on a miss after starting a fetch; the real
     * name is only available once observers are notified. Each missing call starts its own task.
     */
    public String getCompanyName(String uuid, Context context, Constants.MODE client_mode) {
        String name = "";
        if (map.get(uuid) != null) {
            name = map.get(uuid).getTradeName();
        } else {
            GetCompanyInfosAsyncTask asyncTask = new GetCompanyInfosAsyncTask(context, client_mode);
            asyncTask.execute(uuid);
        }
        return name;
    }

    /**
     * An empty string comes back both when the company is not cached and when it is cached without
     * a main image; both cases start a fetch, so a company with no main image causes a fetch on
     * every call.
     */
    public String getCompanyImage(String uuid, Context context, Constants.MODE client_mode) {
        String imageUuid = "";
        if (map.get(uuid) != null && map.get(uuid).getImages() != null && map.get(uuid).getImages().getMain() != null) {
            imageUuid = map.get(uuid).getImages().getMain().getUuid();
        } else {
            GetCompanyInfosAsyncTask asyncTask = new GetCompanyInfosAsyncTask(context, client_mode);
            asyncTask.execute(uuid);
        }
        return imageUuid;
    }

    /**
     * Returns null on a miss and starts a fetch, like the name and image lookups.
     */
    public CompanyInfos getCompany(String uuid, Context context, Constants.MODE client_mode) {
        CompanyInfos company = null;
        if (map.get(uuid) != null) {
            company = map.get(uuid);
        }  else {
            GetCompanyInfosAsyncTask asyncTask = new GetCompanyInfosAsyncTask(context, client_mode);
            asyncTask.execute(uuid);
        }
        return company;
    }

    /**
     * Reads the cache only and never starts a fetch.
     */
    public CompanyInfos getCompany(String uuid) {
        return map.get(uuid);
    }

    /**
     * Runs the blocking single-company API call off the main thread, then caches the result in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private class GetCompanyInfosAsyncTask extends AsyncTask<String, Void, CompanyInfos> {

        private final Context context;
        private final Constants.MODE mode;

        private GetCompanyInfosAsyncTask(Context context, Constants.MODE mode) {
            this.context = context;
            this.mode = mode;
        }

        @Override
        protected CompanyInfos doInBackground(String... uuid) {
            CompanyInfos infos = null;
            // Key and language are read when the task runs, using the context and mode given when
            // the task was created.
            String key = Utils.getUUID(context, mode);
            String lang = Utils.getLangage();
            try {
                infos = apiInstance.getCompany(uuid[0], lang, key);
            } catch (TimeoutException | ExecutionException | InterruptedException | ApiException e) {
                e.printStackTrace();
            }
            return infos;
        }

        @Override
        protected void onPostExecute(CompanyInfos company) {
            if (company != null) {
                // Stored under the uuid carried by the response, not the uuid that was requested.
                addCompanyInfos(company.getUuid(), company);
            }
        }
    }

    /**
     * Requests the company list asynchronously with fixed arguments; on success every result is
     * put into the cache, replacing entries with the same uuid, and observers are notified once
     * for the whole batch. Errors are ignored and leave the cache unchanged.
     */
    public void fetchAllCompanies(Context context, Constants.MODE client_mode) {
        apiInstance.getAllCompanies("false", Utils.getUUID(context, client_mode), "0", "true",
                "100", Utils.getLangage(), "haircut", null, "true",
                new Response.Listener<PaginationOfCompanyInfos>() {
                    @Override
                    public void onResponse(PaginationOfCompanyInfos response) {
                        if (response != null && response.getResults() != null) {
                            for (CompanyInfos ci : response.getResults()) {
                                // Writing to the map directly instead of through addCompanyInfos
                                // avoids one notification per company.
                                CompaniesManager.this.map.put(ci.getUuid(), ci);
                            }
                            setChanged();
                            notifyObservers();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Returns true only if the uuid is already cached, compared ignoring case; otherwise it starts
     * a request and returns false at once, and the result arrives later through onCompanyGet,
     * which may be null.
     */
    public boolean hasCompany(String companyUuid, String key, final OnCompanyGet onCompanyGet) {
        for (Map.Entry<String, CompanyInfos> e : map.entrySet()) {
            if (e.getKey().equalsIgnoreCase(companyUuid))
                return true;
        }
        apiInstance.getCompany(companyUuid, Utils.getLangage(), key, new Response.Listener<CompanyInfos>() {
            @Override
            public void onResponse(CompanyInfos response) {
                // Caching first means observers are notified before onCompanyGet runs.
                CompaniesManager.this.addCompanyInfos(response.getUuid(), response);
                if (onCompanyGet != null)
                    onCompanyGet.onCompany(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the result is only printed and onCompanyGet is never called.
                error.printStackTrace();
            }
        });
        return false;
    }

    public interface OnCompanyGet {
        void onCompany(CompanyInfos infos);
    }
}
