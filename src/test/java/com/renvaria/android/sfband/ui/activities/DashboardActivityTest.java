/*
 * Robolectric tests of DashboardActivity for a signed-in user whose onboarding flags are all set.
 * They check which fragment each tab shows and what each drawer row starts, and that the push
 * token is uploaded only until the server has taken it. They check how intent extras and the
 * stored pick choose the tab. With a StandInBand they follow the start-up path: band connection,
 * device info sent to the server, band settings, leaderboard refresh, the scheduled server sync,
 * and a band sync that stores both days and moves the sync time to today.
 */
package com.renvaria.android.sfband.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.sync.SyncScheduler;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.AppDataBase;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;
import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.servers.BleUUID;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

/** The dashboard: its tabs, drawer rows and extras, and what it starts (FirstRunTest walks Splash opening it; HelpScreensTest its first-run overlay). */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private Application app;
    private StandInServer server;
    private StandInBand band;
    /**
     * Command service controller from StandInBand.startCommandService; only the connection test
     * sets it, and tearDown destroys it when present.
     */
    private ServiceController<BluetoothCmdHandlerService> bandService;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        server = SocialTestSupport.freshServer();
        SocialTestSupport.signIn(server, "5550003333", "Asha");
        // Sets four completion flags to true before any dashboard is built, so every test starts
        // past onboarding, phone verification, pairing and profile.
        for (PreferenceNames done : new PreferenceNames[]{PreferenceNames.ONBOARDING_COMPLETE,
                PreferenceNames.PHONE_VERIFICATION_COMPLETE, PreferenceNames.IS_BLUEOOTH_PAIRING_DONE,
                PreferenceNames.PROFILE_COMPLETE}) {
            PreferenceManager.setPreference(app, done, true);
        }
    }

    @After
    public void tearDown() {
        // The band and its service exist only in the test that creates them, hence the null
        // checks; the service is destroyed before the band stops.
        if (bandService != null) {
            bandService.destroy();
        }
        if (band != null) {
            band.stop();
        }
        SdkTestHost.tearDown();
    }

    /**
     * Idles the main looper first so pending fragment transactions are committed, then names the
     * fragment in the dashboard container by its simple class name.
     */
    private static String shownTab(DashboardActivity dashboard) {
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container).getClass().getSimpleName();
    }

    private Intent dashboardIntent() {
        return new Intent(app, DashboardActivity.class);
    }

    @Test
    public void itsTabsAndDrawerRowsOpenTheirScreens() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent()).setup().get();
        assertEquals("HomeFragment", shownTab(dashboard));

        // Tabs and expected fragments are parallel arrays. The loop ends on the home tab, so the
        // title checked afterwards is the home title.
        int[] tabs = {R.id.tab_fitness, R.id.tab_sleep, R.id.tab_achievements, R.id.tab_buddies, R.id.tab_home};
        String[] fragments = {"FitnessDashFragment", "SleepDashFragment", "AcheivementsFragment", "FitnessBuddiesFragment", "HomeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shownTab(dashboard));
        }
        assertEquals("Home", ((TextView) dashboard.findViewById(R.id.dashboard_title)).getText().toString());

        ListView rows = dashboard.findViewById(R.id.navi_list);
        // Entries are either explicit class names or implicit actions. Each started intent is
        // compared by component class when it has one, otherwise by action.
        String[] opened = {ProfileActivity.class.getName(), "GoalSettingsActivityIf", "BandSettingsActivityIf",
                WebActivity.class.getName(), "AboutUsActivityIf", "GoogleFitActivityIf"};
        // The adapter count must equal the expected list, so adding or removing a drawer row fails
        // here.
        assertEquals(opened.length, rows.getAdapter().getCount());
        for (int i = 0; i < opened.length; i++) {
            // performItemClick needs the row view, so the adapter builds it for position i, which
            // is also passed as the id.
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(opened[i], next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
            if (i == opened.length - 1) {
                // The last row opens the Google Fit screen. Defaulting the extra to true makes the
                // check fail when the flag is missing as well as when it is true.
                assertFalse(next.getBooleanExtra("isFromOnboarding", true));
            }
        }
    }

    @Test
    public void aTokenTheServerHasNotTakenIsUploadedOnStart() {
        Robolectric.buildActivity(DashboardActivity.class, dashboardIntent()).setup();
        // Other services start too, so started intents are taken in order until the one for
        // UploadFcmRegIdToServer appears.
        Intent upload = shadowOf(app).getNextStartedService();
        while (!upload.getComponent().getClassName().endsWith(".UploadFcmRegIdToServer")) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertEquals(FirebaseInstanceId.getInstance().getToken(), upload.getStringExtra("fcm-reg-key"));
        // The user id is sent as a string built from the int preference, which defaults to 0.
        assertEquals(String.valueOf(PreferenceManager.getIntPreference(app, PreferenceNames.USER_ID.getKey(), 0)), upload.getStringExtra("userid"));

        // Once the server has taken the token, a fresh dashboard must not start the upload;
        // clearing the started services first means only this start is inspected.
        PreferenceManager.setPreference(app, PreferenceNames.FCM_REGISTRATION_TO_SERVER_OK, true);
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(DashboardActivity.class, dashboardIntent()).setup();
        assertFalse(startedService("UploadFcmRegIdToServer"));
    }

    @Test
    public void extrasAndTheStoredPickChooseTheTab() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
                dashboardIntent().putExtra("isFromLeaderBoard", true)).setup();
        assertEquals("AcheivementsFragment", shownTab(controller.get()));

        // a buddy notification stores tab 4 and passes tab_pos 2 (the buddies list) to the buddies tab
        PreferenceManager.setIntPreference(app, PreferenceNames.USER_SELECTED_FRAGMENT.getKey(), 4);
        controller.newIntent(dashboardIntent().putExtra("tab_pos", 2).putExtra("isFromNotification", true));
        assertEquals("FitnessBuddiesFragment", shownTab(controller.get()));
        Fragment buddies = controller.get().getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        // The tab_pos extra reaches the buddies fragment as an argument, not only through the
        // stored pick.
        assertEquals(2, buddies.getArguments().getInt("tab_pos"));

        // a custom push with tabIndex "5" opens fitness
        controller.newIntent(dashboardIntent().putExtra("CustomNotification",
                "{\"title\":\"Walk\",\"message\":\"Time to walk\",\"tabIndex\":\"5\"}"));
        assertEquals("FitnessDashFragment", shownTab(controller.get()));

        // a plain start shows the last pick again
        assertEquals("FitnessDashFragment", shownTab(Robolectric.buildActivity(DashboardActivity.class).setup().get()));
    }

    @Test
    public void onStartItConnectsTheBandSetsUpSyncAndSyncsEveryDaySinceTheLastSync() throws Exception {
        band = new StandInBand().start();
        // Today has 2500 steps at hour 9 and yesterday 700 at hour 10, so the values checked below
        // can tell the two days apart.
        band.setSteps(LocalDate.now().toString(), 9, 2500);
        band.setSteps(LocalDate.now().minusDays(1).toString(), 10, 700);
        // The band address and connection type are stored before the dashboard is built, and the
        // dashboard then asks the SDK to connect.
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, band.address());
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_CONNECTION_TYPE, ConnectionType.RECONNECT_ON_DISCONNECT.name());
        PreferenceManager.setPreference(app, PreferenceNames.HOME_SCREEN_FTU_DONE, true);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent()).setup().get();
        // Returns the command service controller only if the dashboard asked the SDK to start it,
        // hence the assertNotNull.
        bandService = StandInBand.startCommandService();
        assertNotNull("the dashboard asked the SDK to connect the band", bandService);
        // Idling ten seconds of main-looper time lets the connection and its first commands
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(band.isConnected());
        // the first connection sends what a reconnect sends: the clock, the band's identity and battery, once each
        for (int code : new int[]{BleUUID.CODE_SET_DEVICE_TIME, BleUUID.CODE_SET_TIME_FORMAT, BleUUID.CODE_GET_MAC_ADDRESS, BleUUID.CODE_GET_BATTERY_LEVEL}) {
            assertEquals(1, band.commands(code).size());
        }
        assertEquals(80, BleDeviceInfo.getInstance().getBatteryLevel());

        // device info: the device agent is stored and sent, the band gets its settings once
        SocialTestSupport.waitFor(() -> received("POST /user/device"));
        // The device agent is stored from what the band reports, replacing the empty default.
        assertEquals("1;SF-B1;sf band", PreferenceManager.getPreference(app, PreferenceNames.DEVICE_AGENT, ""));
        assertTrue(PreferenceManager.getPreference(app, PreferenceNames.IS_BAND_SETTING_UPDATED, false));
        assertFalse(band.commands(BleUUID.CODE_SET_DAILY_WALK_TARGET).isEmpty());
        // the band settings are fetched the first time, the leaderboard refreshed, the server sync scheduled
        SocialTestSupport.waitFor(() -> received("GET /user/bandSettings"));
        SocialTestSupport.waitFor(() -> startedService("LeaderBoardApiIntentService"));
        // Exactly one SyncScheduler task must be scheduled with GcmNetworkManager.
        assertEquals(1, GcmNetworkManager.getInstance(app).getScheduledTasks(SyncScheduler.class).size());

        // tapping today's value syncs the band; its records of both days arrive and the sync times move to today
        dashboard.findViewById(R.id.tv_details_value).performClick();
        // Sixty seconds of main-looper time covers the band sync; the value text then reads
        // today's 2500 steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        SocialTestSupport.waitFor(() -> "2500".equals(((TextView) dashboard.findViewById(R.id.tv_details_value)).getText().toString()));
        // Yesterday's row is read straight from tbl_dailydata with a bound date argument;
        // try-with-resources closes the cursor.
        try (Cursor day = AppDataBase.getInstance(app).query("SELECT steps FROM tbl_dailydata WHERE activity_type = 'WALK' AND date = ?",
                new Object[]{LocalDate.now().minusDays(1).toString()})) {
            assertTrue(day.moveToFirst());
            assertEquals(700, day.getInt(0));
        }
        // Epoch milliseconds of today's local midnight; the stored sync time must equal this
        // exactly.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        SocialTestSupport.waitFor(() -> syncTime(band.address()) == midnight);
    }

    /**
     * Requests are matched by prefix, so "GET /user/bandSettings" matches whatever follows the
     * path.
     */
    private boolean received(String request) {
        for (String r : server.received()) {
            if (r.startsWith(request)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on "." plus the simple name, so only that exact class matches whatever its package;
     * intents without a component are skipped.
     */
    private boolean startedService(String simpleName) {
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) {
                return true;
            }
        }
        return false;
    }

    /** The stamped time of the band; WALK and SLEEP share one row per band (the SDK's key). */
    private long syncTime(String address) {
        EntityDeviceLastDataSyncTime walk = DBAcessHelper.getLastSyncTime(app, address, ActivityType.WALK);
        EntityDeviceLastDataSyncTime sleep = DBAcessHelper.getLastSyncTime(app, address, ActivityType.SLEEP);
        // The WALK row is used first and the SLEEP row only when WALK is missing. Neither gives
        // -1, which never equals a midnight value, so the wait keeps polling.
        return walk != null ? walk.getLastSyncTime() : sleep != null ? sleep.getLastSyncTime() : -1;
    }
}
