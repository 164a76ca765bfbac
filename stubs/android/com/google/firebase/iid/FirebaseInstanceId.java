// Stand-in for Firebase's FirebaseInstanceId, written from its callers (MyFirebaseInstanceIDService, ConnexionFragment).
package com.google.firebase.iid;

import java.util.UUID;

/** The app instance's push token: made locally (a random UUID) and kept for the process. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
