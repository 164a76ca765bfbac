// Stand-in for Firebase's FirebaseMessagingService, written from its subclass MyFirebaseMessagingService.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that push messages are given to. No push service reaches this stand-in: a test
 * delivers a message by calling onMessageReceived on the created service.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
