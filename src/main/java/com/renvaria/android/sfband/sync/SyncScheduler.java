/*
 * A Google Play services task service. When a scheduled task fires and a user session ID is
 * stored, onRunTask starts SyncService with the fitness sync action. Without a session, it cancels
 * all of this service's tasks and reports failure.
 */
package com.renvaria.android.sfband.sync;

import android.content.Intent;
import android.os.Build;

import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class SyncScheduler extends GcmTaskService {
    private static String TAG = SyncScheduler.class.getSimpleName();

    public SyncScheduler() {
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // A null or empty session ID counts as no logged-in user.
        if (!CloveUtils.isNullOrEmpty(PreferenceManager.getStringPreference(this, PreferenceNames.USER_SESSION_ID.getKey()))) {
            Intent intent = new Intent(this, SyncService.class);
            intent.setAction("action_fitness_sync");
            // From Android O on, background apps must use startForegroundService. SyncService must
            // then call startForeground promptly, or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            return GcmNetworkManager.RESULT_SUCCESS;
        } else {
            // No user session: stop all scheduled sync tasks
            GcmNetworkManager.getInstance(this).cancelAllTasks(SyncScheduler.class);
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }
}
