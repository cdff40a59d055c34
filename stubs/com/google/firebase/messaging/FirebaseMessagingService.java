// Stand-in for firebase-messaging's FirebaseMessagingService: the served Firebase builds need
// AndroidX and Play services 17, which clash with this app's support-library stack. The host
// delivers a data message as the real library does: by starting the service (action
// com.google.firebase.MESSAGING_EVENT) with the message's data pairs as string extras. Each start
// hands one RemoteMessage to onMessageReceived, on the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
