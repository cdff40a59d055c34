/*
 * Exercises GoogleFitActivity with the SDK test host: connecting and disconnecting, pushing the
 * band's daily data, and leaving when opened from onboarding. The main test stores a band day in
 * the SDK database and connects through the sign-in screen. It checks the three data sets pushed
 * and the scheduled sync task, then runs that task twice to show that only new steps are sent, and
 * disconnects. storeBandDay derives calories and distance from the step count, so every expected
 * value follows from one number.
 */
package com.renvaria.android.sfband.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.googlefit.GoogleFitSyncService;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Google Fit: connect and disconnect, the band's daily steps, calories and distance pushed to Fit once, and the way back to onboarding. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitActivityTest {
    /**
     * The same address is saved as the band preference and written on every stored row.
     */
    private static final String MAC = "C4:7C:8D:6A:12:34";
    private Application app;

    @Before
    public void setUp() {
        SdkTestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SdkTestHost.tearDown();
    }

    /**
     * Inserts a device row and a day row for the date. Calories are steps / 25 with integer
     * division and distance is steps times 0.0007: 6400 steps give 256 calories and 4.48, which
     * Fit must hold as 4480, a factor of 1000.
     */
    private void storeBandDay(String date, int steps) {
        EntityDeviceInfo device = new EntityDeviceInfo();
        device.setDeviceAddress(MAC);
        device.setConnectedTime(System.currentTimeMillis());
        DBAcessHelper.insertDeviceInfo(app, device);
        EntityDailyData day = new EntityDailyData();
        day.setDeviceAddress(MAC);
        day.setDate(date);
        day.setUserId("WALK");
        day.setSteps(steps);
        day.calories = steps / 25;
        day.setDistance(steps * 0.0007);
        DBAcessHelper.insertDailyData(app, day);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks are delivered before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectPushesTheBandsStepsAndDisconnectStopsTheSync() throws Exception {
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, MAC);
        // The pushed day must start at that date's local midnight, the value java.sql.Date.valueOf
        // gives.
        String yesterday = LocalDate.now().minusDays(1).toString();
        storeBandDay(yesterday, 6400);
        GoogleFitActivity activity = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        TextView connect = activity.findViewById(R.id.connect_button);
        assertEquals(activity.getString(R.string.fit_connect), connect.getText().toString());

        // connect: the Fit scopes are asked for with the sign-in's permission screen (request code 1)
        connect.performClick();
        // The sign-in's permission screen must be started with request code 1.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, signIn.requestCode);
        // Answering RESULT_OK with an empty intent completes the grant; idling lets the connect
        // and first push run.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        idle();

        assertTrue(SfDataUtils.isGoogleFitConnected(app));
        assertEquals(activity.getString(R.string.fit_disconnect), connect.getText().toString());
        assertEquals(activity.getString(R.string.connected_msg),
                ((TextView) activity.findViewById(R.id.fit_message)).getText().toString());
        // the band's steps, calories and distance of the day went to Fit
        HistoryClient fit = Fitness.getHistoryClient(app, null);
        List<DataSet> pushed = fit.getInsertedDataSets();
        // Three sets come in order: steps, calories, distance.
        assertEquals(3, pushed.size());
        DataPoint day = pushed.get(0).getDataPoints().get(0);
        assertEquals(6400, day.getValue(Field.FIELD_STEPS).asInt());
        assertEquals(java.sql.Date.valueOf(yesterday).getTime(), day.getStartTime(TimeUnit.MILLISECONDS));
        assertEquals(256f, pushed.get(1).getDataPoints().get(0).getValue(Field.FIELD_CALORIES).asFloat(), 0.01f);
        assertEquals(4480f, pushed.get(2).getDataPoints().get(0).getValue(Field.FIELD_DISTANCE).asFloat(), 0.01f);

        // the periodic Fit sync was scheduled; when it runs, only what was not written goes to Fit
        assertEquals(1, GcmNetworkManager.getInstance(app).getScheduledTasks(GoogleFitSyncService.class).size());
        // The sync service is built and started by hand with the GCM execute action and the sync
        // tag.
        Intent task = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK).setClass(app, GoogleFitSyncService.class)
                .putExtra("tag", "google_fit_sync");
        Robolectric.buildService(GoogleFitSyncService.class, task).create().startCommand(0, 1);
        idle();
        // With nothing new stored, the run adds no data sets.
        assertEquals(3, fit.getInsertedDataSets().size());
        // Storing 7000 for the same day makes the next run add three sets whose steps are 600, the
        // difference from the 6400 already sent.
        storeBandDay(yesterday, 7000);
        Robolectric.buildService(GoogleFitSyncService.class, task).create().startCommand(0, 1);
        idle();
        assertEquals(6, fit.getInsertedDataSets().size());
        assertEquals(600, fit.getInsertedDataSets().get(3).getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt());

        // disconnect signs out, clears the flag and cancels the sync. This host has no Play services:
        // the library shows its error dialog, and the user's dismissing it ends the sign-out call.
        connect.performClick();
        // The sign-out only ends once the error dialog is dismissed, so the test waits for it to
        // show, cancels it and waits for the connected flag to clear.
        SocialTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        SocialTestSupport.waitFor(() -> !SfDataUtils.isGoogleFitConnected(app));
        assertEquals(activity.getString(R.string.fit_connect), connect.getText().toString());
        // Disconnecting must also remove the scheduled sync task.
        assertTrue(GcmNetworkManager.getInstance(app).getScheduledTasks(GoogleFitSyncService.class).isEmpty());
    }

    @Test
    public void fromOnboardingBackCompletesOnboarding() {
        // With isFromOnboarding set, back must finish the screen with RESULT_OK and mark
        // onboarding complete.
        Intent intent = new Intent("GoogleFitActivityIf").setClass(app, GoogleFitActivity.class).putExtra("isFromOnboarding", true);
        ActivityController<GoogleFitActivity> controller = Robolectric.buildActivity(GoogleFitActivity.class, intent).setup();
        controller.get().findViewById(R.id.back).performClick();

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(PreferenceManager.getPreference(app, PreferenceNames.ONBOARDING_COMPLETE, false));
    }
}
