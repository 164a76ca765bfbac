/*
 * Holds the session's user ID, profile and wallet data in one shared instance, with the ID lapsing
 * a day after it was set.
 */
package fr.brinerex.cocutcore.managers;

import fr.brinerex.cocutcore.paiement.GetWalletInfosResponse;

import io.swagger.client.model.UserInfos;

import java.util.Observable;

public class SessionManager extends Observable {

    private static SessionManager ourInstance = new SessionManager();
    private String uuid;
    private long timestampUuid;
    private UserInfos userInfos;
    private GetWalletInfosResponse.D walletInfos;

    public static SessionManager getInstance() {
        return ourInstance;
    }

    private SessionManager() {

    }

    public boolean isConnected() {
        return getUuid() != null && !getUuid().isEmpty();
    }

    public String getUuid() {
        long currentTS = System.currentTimeMillis();
        // 1000 * 3600 * 24 is 86,400,000 ms, one day; past that the stored ID is cleared on read,
        // and before any setUuid the timestamp is 0, so the ID reads as null.
        if (currentTS - timestampUuid > (1000 * 3600 * 24)) {
            this.uuid = null;
        }
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        this.timestampUuid = System.currentTimeMillis();
    }

    /**
     * Clears only the ID; profile and wallet data stay.
     */
    public void clearAll() {
        this.uuid = null;
        setChanged();
        notifyObservers();
    }

    public UserInfos getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(UserInfos userInfos) {
        this.userInfos = userInfos;
        setChanged();
        notifyObservers();
    }

    public GetWalletInfosResponse.D getWalletInfos() {
        return walletInfos;
    }

    public void setWalletInfos(GetWalletInfosResponse.D walletInfos) {
        // Unlike setUserInfos, this does not notify observers.
        this.walletInfos = walletInfos;
    }
}
