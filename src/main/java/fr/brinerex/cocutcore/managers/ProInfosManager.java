/*
 * Keeps a list of professionals in memory and loads missing ones one at a time from
 * getProfessional. hasPro checks the list and, on a miss, fetches the pro, appends it and hands it
 * to an optional OnProGet callback. Additions notify observers, while clear does not.
 */
package fr.brinerex.cocutcore.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.ProInfos;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ProInfosManager extends Observable {

    private static ProInfosManager ourInstance;
    private List<ProInfos> listPros = new ArrayList<ProInfos>();

    private DefaultApi proApi;

    public static ProInfosManager getInstance() {
        // The instance is created on the first call rather than when the class loads.
        if(ourInstance == null){
            ourInstance = new ProInfosManager();
        }
        return ourInstance;
    }

    private ProInfosManager() {
        this.proApi = new DefaultApi();
        this.proApi.setBasePath("https://api.backend.example/v1");
    }

    public int getSize() {
        return listPros.size();
    }

    public ProInfos getItem(int position) {
        if (position >= 0 && position < listPros.size()) {
            return listPros.get(position);
        }
        return null;
    }

    public boolean hasPro(String proUUID, String accessToken) {
        return hasPro(proUUID, accessToken, null);
    }

    /**
     * Returns true only when the pro is already listed; otherwise it starts a request and returns
     * false at once, and the fetched pro is appended and passed to onProGet later. A second call
     * before the response arrives sends another request.
     */
    public boolean hasPro(String proUUID, String accessToken, final OnProGet onProGet) {
        for (ProInfos proInfos : listPros) {
            // A compareTo result of zero means an exact, case-sensitive match.
            if (proInfos.getUuid().compareTo(proUUID) == 0) {
                return true;
            }
        }
        this.proApi.getProfessional(proUUID, Utils.getLangage(), accessToken, new Response.Listener<ProInfos>() {
            @Override
            public void onResponse(ProInfos response) {
                add(response);
                if (onProGet != null)
                    onProGet.onPro(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        return false;
    }

    public ProInfos getItem(String uuid) {
        for (ProInfos proInfos : listPros) {
            if (proInfos.getUuid().compareTo(uuid) == 0) {
                return proInfos;
            }
        }
        return null;
    }

    /**
     * Appends without checking for duplicates and notifies once for the whole batch.
     */
    public void addAll(List<ProInfos> newList) {
        listPros.addAll(newList);
        setChanged();
        notifyObservers();
    }

    public void add(ProInfos proInfos) {
        listPros.add(proInfos);
        setChanged();
        notifyObservers();
    }

    public void clear() {
        // Empties the list without notifying observers.
        listPros.clear();
    }

    public boolean isEmpty() {
        return listPros.isEmpty();
    }


    public List<ProInfos> getListProInfosForCompany(String companyUUID) {
        List<ProInfos> newList = new ArrayList<>();
        for (ProInfos proInfos : listPros) {
            // Matches the company UUID ignoring case and returns a new list, so changing it leaves
            // the cache alone; an empty list comes back when nothing matches.
            if (proInfos.getCompany().getUuid().equalsIgnoreCase(companyUUID)) {
                newList.add(proInfos);
            }
        }
        return newList;
    }

    public interface OnProGet {
        void onPro(ProInfos pro);
    }
}
