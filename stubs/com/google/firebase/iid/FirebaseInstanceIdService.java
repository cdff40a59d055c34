// Stand-in for firebase-iid's FirebaseInstanceIdService, which no served Firebase version still
// has (and the served builds need AndroidX). The host delivers a token refresh as the real library
// does: by starting the service with the action com.google.firebase.INSTANCE_ID_EVENT; each start
// calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }
}
