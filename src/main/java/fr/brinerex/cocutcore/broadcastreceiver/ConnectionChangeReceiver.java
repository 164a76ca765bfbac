/*
 * Listens for connectivity broadcasts and pushes the current state into the shared
 * ConnectionManager singleton, so other code can read connectivity from there instead of querying
 * the system. A missing active network counts as disconnected, while a network that is still
 * connecting counts as connected.
 */
package fr.brinerex.cocutcore.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import fr.brinerex.cocutcore.managers.ConnectionManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean connected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());

        ConnectionManager.getInstance().setConnected(connected);

        Log.d("ConnectionReceiver", "connected: " + connected);

    }
}
