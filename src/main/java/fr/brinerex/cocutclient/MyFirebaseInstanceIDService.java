/*
 * Receives Firebase instance-ID token refreshes and stores the new push token under "pushToken" in
 * the private "brinerexPreferences" file, where other code can read it later. The method runs with
 * no arguments and reads the current token itself.
 */
package fr.brinerex.cocutclient;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "TokenService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        SharedPreferences sp = getSharedPreferences("brinerexPreferences", MODE_PRIVATE);
        // apply() writes asynchronously, and each refresh replaces the value stored under the same
        // key.
        sp.edit().putString("pushToken", refreshedToken).apply();
    }
}
