/*
 * Keeps UserInfos objects in memory, keyed by uuid, behind one shared instance from getInstance,
 * and notifies Observers after add stores a user and after every addAll. Lookups scan the keys and
 * ignore case. When hasUser finds nothing, it returns false at once and asks DefaultApi for the
 * user; a later response goes through add and so reaches the observers. clear empties the cache
 * and sends no notification.
 */
package fr.brinerex.cocutcore.managers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.common.Utils;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.UserInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class UserInfosManager extends Observable {

    private static final String TAG = "UserInfosManager";

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static UserInfosManager ourInstance;

    private Map<String, UserInfos> listUsers = new HashMap<>();
    private DefaultApi userApi;

    //region Public Methods

    public static UserInfosManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new UserInfosManager();
        }
        return ourInstance;
    }

    //endregion

    //region Constructors

    private UserInfosManager() {
        userApi = new DefaultApi();
        userApi.setBasePath("https://api.appservice.example/v1");
    }

    //endregion

    //region Public Methods

    public int getSize() {
        return listUsers.size();
    }

    public UserInfos getItem(int position) {
        // The position indexes a new list of the map's values in HashMap iteration order, which
        // can shift after an add; an out-of-range position gives null instead of throwing.
        return position < 0 || position >= listUsers.size() ? null : new ArrayList<>(listUsers.values()).get(position);
    }

    public boolean hasUser(final String uuid, String accessToken) {
        if (uuid == null) {
            return false;
        }
        // Keys are stored exactly as getUuid returns them, but this match ignores case, so a uuid
        // that differs only in case counts as cached.
        for (final Map.Entry<String, UserInfos> userInfos : listUsers.entrySet()) {
            if (userInfos.getKey().equalsIgnoreCase(uuid)) {
                return true;
            }
        }
        // Not cached yet: fetch it asynchronously and add it when it arrives
        userApi.getUser(uuid, accessToken, Utils.getLangage(), new Response.Listener<UserInfos>() {
            @Override
            public void onResponse(UserInfos response) {
                add(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "no user found for " + uuid);
                error.printStackTrace();
            }
        });
        return false;
    }

    /**
     * A null or unknown uuid gives null, since equalsIgnoreCase(null) is false; unlike hasUser,
     * this makes no request.
     */
    public UserInfos getItem(String uuid) {
        for (Map.Entry<String, UserInfos> userInfos : listUsers.entrySet()) {
            if (userInfos.getKey().equalsIgnoreCase(uuid)) {
                return userInfos.getValue();
            }
        }
        return null;
    }

    /**
     * An existing uuid is replaced; a user without uuid is dropped, as in add. One notification
     * covers the whole list, even an empty one.
     */
    public void addAll(List<UserInfos> newList) {
        // A null list or a null element throws a NullPointerException here.
        for (UserInfos user : newList) {
            if (user.getUuid() != null)
                listUsers.put(user.getUuid(), user);
        }
        setChanged();
        notifyObservers();
    }

    public void add(UserInfos user) {
        if (user == null || user.getUuid() == null) {
            return;
        }
        listUsers.put(user.getUuid(), user);
        setChanged();
        notifyObservers();
    }

    /**
     * Unlike add and addAll, this does not notify observers.
     */
    public void clear() {
        listUsers.clear();
    }

    public boolean isEmpty() {
        return listUsers.isEmpty();
    }

    //endregion
}
