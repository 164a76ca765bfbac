/*
 * Caches job records by UUID in one instance created when the class loads, and notifies observers
 * whenever the cache changes. updateJobs and getJob fill the cache through asynchronous API
 * callbacks, so callers learn of new jobs by observing rather than from return values. The query
 * methods filter the cached values by status, workflow and query UUID.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.PaginationOfJobInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class JobsManager extends Observable {

    private static final JobsManager ourInstance = new JobsManager();

    /**
     * Keyed by job UUID in updateJob and in the response handlers; add takes its key from the
     * caller.
     */
    private Map<String,JobInfos> map = new HashMap<>();
    /**
     * The base path is set once in the constructor, and every request from this class uses it.
     */
    private DefaultApi jobApi = new DefaultApi();

    public static JobsManager getInstance() {
        return ourInstance;
    }

    private JobsManager() {
        jobApi.setBasePath("https://api.salon-service.example/v1");
    }

    public void add(String id, JobInfos jobInfos){
        map.put(id,jobInfos);
        setChanged();
        notifyObservers();
    }

    /**
     * Compares status and workflow id with ==, that is by identity; jobs with no workflow are left
     * out.
     */
    public List<JobInfos> getJobs(EnumJobStatus statusEnum, GlobalCustomWorkflow.EnumWorkflow type){
        List<JobInfos> res = new ArrayList<>();
        for (Map.Entry<String,JobInfos> entry : map.entrySet()){
            if(entry.getValue().getStatus()==statusEnum && entry.getValue().getWorkflow()!=null && entry.getValue().getWorkflow().getId() == type){
                res.add(entry.getValue());
            }
        }
        return res;
    }

    public List<JobInfos> getJobs(EnumJobStatus statusEnum){
        List<JobInfos> res = new ArrayList<>();
        for (Map.Entry<String,JobInfos> entry : map.entrySet()){
            if(entry.getValue().getStatus()==statusEnum){
                res.add(entry.getValue());
            }
        }
        return res;
    }

    /**
     * Returns a new list, so callers may change it; its order follows the HashMap, not insertion
     * order.
     */
    public List<JobInfos> getAllJobs(){
        return  new ArrayList<>(map.values());
    }

    /**
     * Skips jobs whose query or query UUID is null, and returns true at the first match.
     */
    public boolean hasQuery(String queryUuid) {
        for (Map.Entry<String,JobInfos> entry : map.entrySet()){
            if(entry.getValue().getQuery()!=null && entry.getValue().getQuery().getUuid()!=null && entry.getValue().getQuery().getUuid().equals(queryUuid)){
                return true;
            }
        }
        return false;
    }

    public void updateJob(JobInfos jobInfos){
        map.put(jobInfos.getUuid(), jobInfos);
        setChanged();
        notifyObservers();
    }

    /**
     * Changes the cached object in place; an unknown UUID is ignored and no observer is notified.
     */
    public void updateJob(String jobUuid, EnumJobStatus status){
        JobInfos jobInfos = map.get(jobUuid);
        if(jobInfos!=null) {
            jobInfos.setStatus(status);
            setChanged();
            notifyObservers();
        }
    }


    /**
     * Each successful response merges its results into the cache: entries with the same UUID are
     * replaced, other entries are kept, and observers are notified once. Errors are only printed.
     */
    public void updateJobs(Context context, Constants.MODE currentMode, String companyUuid, String proUuid, String clientUuid, String type){
        jobApi.getAllJobs(Utils.getUUID(context,currentMode),proUuid,clientUuid,"false",companyUuid,"0",type, "100", Utils.getLangage(),null,new Response.Listener<PaginationOfJobInfos>() {
            @Override
            public void onResponse(PaginationOfJobInfos response) {
                if (response != null && response.getResults() != null) {
                    for (JobInfos jobInfos : response.getResults()) {
                        map.put(jobInfos.getUuid(),jobInfos);
                    }
                    setChanged();
                    notifyObservers();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Returns the cached job if present. Otherwise it returns null at once and starts a fetch
     * whose result goes through add, which notifies observers, so a caller can call again after
     * being notified.
     */
    public JobInfos getJob(String jobUUID,Context context, Constants.MODE currentMode){
        for (Map.Entry<String, JobInfos> e : map.entrySet()){
            if (e.getKey().equals(jobUUID)){
                return e.getValue();
            }
        }
        // Not cached yet: fetch it asynchronously and return null for now
        jobApi.getJob(jobUUID,Utils.getUUID(context,currentMode),Utils.getLangage(),new Response.Listener<JobInfos>() {
            @Override
            public void onResponse(JobInfos response) {
                add(response.getUuid(),response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        return null;
    }

    /**
     * Empties the cache and notifies observers.
     */
    public void clearAll(){
        map.clear();
        setChanged();
        notifyObservers();
    }
}
