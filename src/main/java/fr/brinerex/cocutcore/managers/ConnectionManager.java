/*
 * Holds the last known connectivity state in a lazily created singleton. isConnected asks the
 * system connectivity service and stores the answer without notifying anyone, while setConnected
 * lets other code set the state and tells observers.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Observable;

public class ConnectionManager extends Observable {

    private boolean isConnected;
    private static ConnectionManager instance;

    private ConnectionManager() {
        isConnected = true;
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as disconnected, and a network that is still connecting counts
        // as connected.
        isConnected = info != null && info.isConnectedOrConnecting();
        log("is connected: " + isConnected);
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
        log("set connected: " + connected);
        setChanged();
        notifyObservers();
    }

    private void log(String msg) {
        Log.d("ConnectionManager", msg);
    }
}
