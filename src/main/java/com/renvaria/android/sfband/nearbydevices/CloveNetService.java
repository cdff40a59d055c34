/*
 * Started background service that checks the stored login state each time it is started.
 * onStartCommand reads the profile-complete flag, user id, session id and panic code from
 * PreferenceManager. When the profile is incomplete it stops and asks not to be restarted;
 * otherwise it returns START_STICKY. onBind returns null, so clients can start it but not bind to
 * it.
 */
package com.renvaria.android.sfband.nearbydevices;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CloveNetService extends Service {

    private final int retryLimit = 5;
    String pendingText = "";
    private String panicCode = null;
    private String userId = null;
    private boolean isServiceActive = false;
    private boolean isLocationPending = false;
    private int failureCount = 0;
    Runnable pollRunnable = null;
    Handler handler = new Handler();
    private ArrayList<String> pendingItems = new ArrayList<>();
    Gson gson = new Gson();
    private Location lastLocation = null;


    UpdateLocationApiRequest locationRequest = new UpdateLocationApiRequest();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.logInfo("CloveNetService", "Inside onStartCommand &&&& ");
        // The system passes a null intent when it restarts a sticky service; here that case
        // triggers a fresh startService call for this class.
        if (intent == null) {
            Intent intent1 = new Intent(getBaseContext(), CloveNetService.class);
            startService(intent1);
        }
        if (!PreferenceManager.getBoolean(getApplicationContext(), PreferenceNames.PROFILE_COMPLETE.getKey(), false)) {
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating the service after this stop.
            return START_NOT_STICKY;
        }
        userId = PreferenceManager.getValue(getApplicationContext(), PreferenceNames.USER_ID.getKey()) + "";
        if (CloveUtils.isEmpty(PreferenceManager.getString(getApplicationContext(), PreferenceNames.USER_SESSION_ID.getKey())) || CloveUtils.isEmpty(userId)) {
            stopSelf();
        }
        // panicCode is loaded only once per service instance, with an empty default; later starts
        // keep the first value.
        if (panicCode == null)
            panicCode = PreferenceManager.getStringOrDefault(this, PreferenceNames.PANIC_CODE, "");
        return START_STICKY;
    }


}
