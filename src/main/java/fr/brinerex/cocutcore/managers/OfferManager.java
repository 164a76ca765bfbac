/*
 * Caches professional offers per professional ID and keeps that cache in step with the remote API
 * through one shared singleton. The fetch methods fill the map with the result list of
 * getAllProfessionalOffers and notify observers. The create, update and delete methods send their
 * request and, on success, edit the cached list for that professional in place without notifying.
 * Reads run against the map, so the edit callbacks and getOfferForProService depend on an earlier
 * fetch for the same professional ID having completed.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.PaginationOfProOfferInfos;
import io.swagger.client.model.ProOfferInfos;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class OfferManager extends Observable {

    /**
     * Built eagerly when the class loads, so every caller shares one map and one API client.
     */
    private final static OfferManager ourInstance = new OfferManager();
    /**
     * Maps a professional ID to the offer list last returned for it; each fetch replaces the whole
     * list, while the create, update and delete callbacks change it in place.
     */
    private Map<String, List<ProOfferInfos>> map = new HashMap<>();
    private DefaultApi proApi;

    private OfferManager() {
        this.proApi = new DefaultApi();
        this.proApi.setBasePath("https://api.backend.example/v1");
    }

    public static OfferManager getInstance() {
        return ourInstance;
    }


    /**
     * Always sends a request, even when offers for proId are already cached; the call returns at
     * once and the result arrives later through the listener.
     */
    public void getAllOffersForPro(final String proId, Context context, Constants.MODE mode, String hairType){
        this.proApi.getAllProfessionalOffers(proId, "false",
                Utils.getUUID(context, mode), "0", "100", Utils.getLangage(), hairType,
                new Response.Listener<PaginationOfProOfferInfos>() {
                    @Override
                    public void onResponse(PaginationOfProOfferInfos response) {
                        // A null response or result list leaves any cached list untouched and
                        // nobody is notified.
                        if (response != null && response.getResults() != null) {
                            map.put(proId, response.getResults());
                            // setChanged must come first, or Observable skips the notification.
                            setChanged();
                            notifyObservers();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Returns the cached list when present; otherwise starts the same request as
     * getAllOffersForPro and returns null, so callers get the data later by observing. Two calls
     * before the first response arrives send two requests.
     */
    public List<ProOfferInfos> getAllOffersForAPro(final String proId, Context context, Constants.MODE mode, String hairType){
        List<ProOfferInfos> proOfferInfosList = map.get(proId);
        if(proOfferInfosList == null){
            this.proApi.getAllProfessionalOffers(proId, "false",
                    Utils.getUUID(context, mode), "0", "100", Utils.getLangage(), hairType,
                    new Response.Listener<PaginationOfProOfferInfos>() {
                        @Override
                        public void onResponse(PaginationOfProOfferInfos response) {
                            if(response!=null && response.getResults()!=null){
                                map.put(proId, response.getResults());
                                setChanged();
                                notifyObservers();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
        }else{
            return map.get(proId);
        }
        // Reached only on a cache miss, while the request is still in flight.
        return null;
    }

    public void updateOfferForProService(final String proId, final String proOfferId, Context context, Constants.MODE mode, final ProOfferInfos proOfferInfos){
        this.proApi.updateProfessionalOffer(proId, proOfferId, Utils.getUUID(context, mode), proOfferInfos, Utils.getLangage(), new Response.Listener<ProOfferInfos>() {
            @Override
            public void onResponse(ProOfferInfos response) {
                // On success, the first cached entry whose UUID matches the sent offer, ignoring
                // case, is swapped for the sent object rather than the response, and observers are
                // not notified.
                List<ProOfferInfos> proOfferInfosList = map.get(proId);
                for(int i=0;i<proOfferInfosList.size();i++){
                    if(proOfferInfosList.get(i).getUuid().equalsIgnoreCase(proOfferInfos.getUuid())){
                        proOfferInfosList.set(i, proOfferInfos);
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {error.printStackTrace();}
        });
    }

    public void createOfferForProService(final String proId, Context context, Constants.MODE mode, final ProOfferInfos proOfferInfos){
        this.proApi.createProfessionalOffer(proId, Utils.getUUID(context, mode), proOfferInfos, Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
            @Override
            public void onResponse(GlobalExternalObject response) {
                if (response != null && response.getUuid() != null) {
                    // The new UUID comes from the server response; the offer is then appended to
                    // the cached list for proId, which is expected to exist from an earlier fetch.
                    proOfferInfos.setUuid(response.getUuid());
                    map.get(proId).add(proOfferInfos);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {error.printStackTrace();}
        });
    }

    public void deleteOfferForProService(final String proId, Context context, Constants.MODE mode, final String proOfferId){

        this.proApi.deleteProfessionalOffer(proId, proOfferId, Utils.getUUID(context, mode), Utils.getLangage(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Removes only the first cached offer whose UUID equals proOfferId exactly, so
                // case matters here, unlike the update callback; the iterator's remove lets the
                // list change during the walk.
                List<ProOfferInfos> proOfferInfosList = map.get(proId);
                Iterator<ProOfferInfos> iterator = proOfferInfosList.iterator();
                while(iterator.hasNext()){
                    ProOfferInfos currentOffer = iterator.next();
                    if(currentOffer.getUuid().equals(proOfferId)){
                        iterator.remove();
                        return;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {error.printStackTrace();}
        });
    }

    /**
     * Reads only the cache and never calls the API. Returns the first offer, in list order, whose
     * pro UUID equals proId, whose service UUID equals serviceId and whose attributes are set;
     * offers missing any of these are passed over, and null comes back if none match.
     */
    public ProOfferInfos getOfferForProService(String proId, Context context, Constants.MODE mode, String serviceId){
        List<ProOfferInfos> proOfferInfosList = map.get(proId);
        for(ProOfferInfos proOfferInfos : proOfferInfosList){
            if(proOfferInfos.getPro()!=null && proOfferInfos.getPro().getUuid().equals(proId)){
                if(proOfferInfos.getService()!=null && proOfferInfos.getService().getUuid().equals(serviceId)){
                    if(proOfferInfos.getAttributes()!=null){
                        return proOfferInfos;
                    }
                }
            }
        }
        return null;
    }
}
