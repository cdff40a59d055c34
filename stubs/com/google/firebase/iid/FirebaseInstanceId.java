// Stand-in for Firebase Instance ID (firebase-iid): the served Firebase builds need AndroidX and
// Play services 17, which clash with this app's support-library stack. It hands out this app
// instance's registration token, created once per process as the real client gets one from FCM.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The current registration token of this app instance. */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
