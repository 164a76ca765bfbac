// Stand-in for Firebase's FirebaseInstanceIdService, written from its subclass MyFirebaseInstanceIDService.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service told when the push token changes. No push service reaches this stand-in: a test
 * plays a token refresh by calling onTokenRefresh on the created service.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
