package com.renvaria.android.sfband.googlefit;

import android.content.Context;

import com.renvaria.android.sfband.utils.SfDataUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

/**
 * Periodic push of the band's steps to Google Fit while Fit is connected. startSync schedules it,
 * stopSync (on disconnect) cancels it.
 */
public class GoogleFitSyncService extends GcmTaskService {
    private static final String TAG_FIT_SYNC = "google_fit_sync";
    /** One push an hour, somewhere in the last ten minutes of the hour. */
    private static final long PERIOD_SECONDS = 60 * 60;
    private static final long FLEX_SECONDS = 10 * 60;

    public static void startSync(Context context) {
        PeriodicTask task = new PeriodicTask.Builder()
                .setService(GoogleFitSyncService.class)
                .setTag(TAG_FIT_SYNC)
                .setPeriod(PERIOD_SECONDS)
                .setFlex(FLEX_SECONDS)
                .setUpdateCurrent(true)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .build();
        GcmNetworkManager.getInstance(context).schedule(task);
    }

    public static void stopSync(Context context) {
        GcmNetworkManager.getInstance(context).cancelAllTasks(GoogleFitSyncService.class);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        if (SfDataUtils.isGoogleFitConnected(this)) {
            new GoogleFitDataManager(this).syncData();
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        // Fit was disconnected: no more pushes
        stopSync(this);
        return GcmNetworkManager.RESULT_FAILURE;
    }
}
