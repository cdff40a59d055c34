/*
 * Schedules one periodic task through GcmNetworkManager and takes the execute intent that
 * scheduling starts. It then runs SyncScheduler on that same intent twice: once with a session id
 * stored and once with the session emptied. Only the stored session changes between the two
 * starts, so the different outcomes come from that preference alone.
 */
package com.renvaria.android.sfband.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync scheduler: with a session the scheduled task starts the server sync, without one it cancels every task. */
@RunWith(RobolectricTestRunner.class)
public class SyncSchedulerTest {

    @Test
    public void withASessionTheTaskStartsTheSyncWithoutOneItCancelsAll() {
        Application app = RuntimeEnvironment.getApplication();
        GcmNetworkManager gcm = GcmNetworkManager.getInstance(app);
        // The period is in seconds: 6 * 60 * 60 = 21600, which is six hours.
        gcm.schedule(new PeriodicTask.Builder().setService(SyncScheduler.class).setTag("fitness_server_sync")
                .setPeriod(6 * 60 * 60).build());
        // Scheduling is expected to start the task service at once with the execute action, and
        // this intent is reused for both runs.
        Intent taskReady = shadowOf(app).getNextStartedService();
        assertEquals(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK, taskReady.getAction());
        assertEquals(SyncScheduler.class.getName(), taskReady.getComponent().getClassName());

        PreferenceManager.setStringPreference(app, PreferenceNames.USER_SESSION_ID.getKey(), "session-1");
        Robolectric.buildService(SyncScheduler.class, taskReady).create().startCommand(0, 1);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals("action_fitness_sync", sync.getAction());
        // The task stays scheduled after a run that had a session.
        assertEquals(1, gcm.getScheduledTasks(SyncScheduler.class).size());

        PreferenceManager.setStringPreference(app, PreferenceNames.USER_SESSION_ID.getKey(), "");
        // The second delivery of the same intent uses start id 2.
        Robolectric.buildService(SyncScheduler.class, taskReady).create().startCommand(0, 2);
        // Nothing is started, so with an empty session the run stops before the sync service.
        assertNull("no sync without a session", shadowOf(app).getNextStartedService());
        assertTrue(gcm.getScheduledTasks(SyncScheduler.class).isEmpty());
    }
}
