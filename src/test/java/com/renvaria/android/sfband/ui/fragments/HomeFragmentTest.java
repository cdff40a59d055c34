/*
 * Exercises HomeFragment inside DashboardActivity against the server from SocialTestSupport and a
 * StandInBand on the SDK host that SdkTestHost prepares. setUp signs in a user, marks the home
 * onboarding and location onboarding as done and stores a rank, so the dashboard opens on the home
 * tab with goals, buddies and rank to load. The tests wait for asynchronous loads, then inspect
 * views, toasts, dialogs and started intents through Robolectric shadows. tearDown destroys the
 * band command service and stops the band only when a test created them, then tears down the SDK
 * host.
 */
package com.renvaria.android.sfband.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.activities.AddBuddiesActivity;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.ui.activities.GoalSettingActivity;
import com.renvaria.android.sfband.ui.activities.OverlayActivity;
import com.renvaria.android.sfband.ui.activities.ProfileActivity;
import com.renvaria.android.sfband.ui.activities.ShareScreenActivity;
import com.renvaria.android.sfband.ui.activities.SplashActivity;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

/** The home tab: today's values from the band via Room, goals, buddies and rank, refresh, 401, share and taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The signed-in application, shared by preferences and shadows.
     */
    private Application app;
    private StandInServer server;
    /**
     * Id of the signed-in user, used in the server paths.
     */
    private int userId;
    /**
     * Set only by tests that need a band; tearDown skips both band fields while they are null.
     */
    private StandInBand band;
    private ServiceController<BluetoothCmdHandlerService> bandService;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        server = SocialTestSupport.freshServer();
        userId = SocialTestSupport.signIn(server, "5550004444", "Asha");
        PreferenceManager.setPreference(app, PreferenceNames.HOME_SCREEN_FTU_DONE, true);
        PreferenceManager.setLocationOnboardingDone(app, true);
        // A stored rank of 2 among 40 users, which the home screen shows as "2nd" with the rank
        // layout visible.
        PreferenceManager.setMyRank(app, "{\"data\":{\"rank\":{\"rank\":2,\"totalUsers\":40,\"steps\":9000}}}");
    }

    @After
    public void tearDown() {
        if (bandService != null) {
            // The service is destroyed before the band is stopped, then the SDK host is torn down
            // last.
            bandService.destroy();
        }
        if (band != null) {
            band.stop();
        }
        SdkTestHost.tearDown();
    }

    private DashboardActivity openDashboard() {
        // The activity is driven through create, start and resume, so the home fragment is
        // attached with its view.
        return Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
    }

    private static HomeFragment home(DashboardActivity dashboard) {
        // Idling commits pending fragment transactions before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user pulls the list down. */
    private static void pullToRefresh(View root) throws Exception {
        // Reads SwipeRefreshLayout's private listener and calls onRefresh directly, which is the
        // callback a completed pull triggers, without simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.swipe_layout))).onRefresh();
    }

    private void goal(int user, String type, int target) throws Exception {
        // The target is sent as a string inside the JSON body and is set for the given user, not
        // only the signed-in one.
        SocialTestSupport.callAs(server, user, "POST", "users/" + user + "/goals",
                "{\"activityType\":\"" + type + "\",\"target\":\"" + target + "\",\"unitType\":\"STEPS\"}");
    }

    @Test
    public void showsTodayGoalsBuddiesAndRankAndRefreshesFromTheBand() throws Exception {
        goal(userId, "WALK", 8000);
        // 420 minutes is the sleep goal, shown below as "Goal: 7 hrs" (420 / 60 = 7).
        goal(userId, "SLEEP", 420);
        int buddyId = server.backend().createUser("5550005555", "Meera");
        goal(buddyId, "WALK", 6000);
        server.backend().putSteps(buddyId, LocalDate.now(), 3000);
        // Asha invites Meera, and Meera accepts with the requestId taken from the reply, so Asha
        // has exactly one buddy.
        JsonObject invite = SocialTestSupport.callAs(server, userId, "POST", "users/" + userId + "/buddies/requests",
                "{\"clovers\":[{\"mobileNumber\":\"5550005555\",\"name\":\"Meera\"}]}");
        int requestId = invite.getAsJsonObject("data").getAsJsonArray("buddyRequests").get(0).getAsJsonObject().get("requestId").getAsInt();
        SocialTestSupport.callAs(server, buddyId, "PUT", "users/" + buddyId + "/buddies/requests/" + requestId + "/accept", "{}");

        band = new StandInBand().start();
        // The band holds 5678 steps at hour 9 today. Against the 8000 goal that is 70.975%, which
        // the screen shows as 70%.
        band.setSteps(LocalDate.now().toString(), 9, 5678);
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, band.address());
        // The band address and a reconnecting connection type are stored, so the command service
        // connects to this band once started.
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_CONNECTION_TYPE, ConnectionType.RECONNECT_ON_DISCONNECT.name());

        DashboardActivity dashboard = openDashboard();
        View root = home(dashboard).getView();
        // goals from the server (read with the stored int USER_ID), buddies' progress, the stored rank
        SocialTestSupport.waitFor(() -> text(root, R.id.goal_walk_tv).equals("Goal (8000 steps) : 0% achieved"));
        assertEquals("Goal: 7 hrs", text(root, R.id.sleep_goal_tv));
        SocialTestSupport.waitFor(() -> root.findViewById(R.id.rv_buddies).getVisibility() == View.VISIBLE);
        RecyclerView buddies = root.findViewById(R.id.rv_buddies);
        assertEquals(1, buddies.getAdapter().getItemCount());
        assertEquals("2nd", text(root, R.id.your_rank_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rank_layout).getVisibility());

        // the band is not connected yet: a pull only says so
        pullToRefresh(root);
        assertEquals(dashboard.getString(R.string.band_not_connected), ShadowToast.getTextOfLatestToast());
        // Without a connection the pull shows a toast and stops the spinner at once.
        assertFalse(((SwipeRefreshLayout) root.findViewById(R.id.swipe_layout)).isRefreshing());

        // connected: a pull asks the band for its records; they land in Room and today's steps show
        bandService = StandInBand.startCommandService();
        // Advances the looper clock five seconds, so the command service can connect to the band.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(band.isConnected());
        pullToRefresh(root);
        // Once connected, the pull keeps the spinner on while the band sync runs.
        assertTrue(((SwipeRefreshLayout) root.findViewById(R.id.swipe_layout)).isRefreshing());
        // Sixty seconds of looper time let the sync finish and its rows reach Room before the
        // value is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        SocialTestSupport.waitFor(() -> text(root, R.id.tv_details_value).equals("5678"));
        assertEquals("Goal (8000 steps) : 70% achieved", text(root, R.id.goal_walk_tv));
        assertFalse(((SwipeRefreshLayout) root.findViewById(R.id.swipe_layout)).isRefreshing());

        // the distance view: metres shown as km, cut to width
        root.findViewById(R.id.distance_iv).performClick();
        assertEquals("Kms", text(root, R.id.tv_details_title));
        // The expected value is the band's distance in metres divided by 1000 and cut to four
        // characters, as the view shows it.
        String km = String.valueOf(com.renvaria.android.sfband.utils.SfDataUtils.getTodaysBandData(app).getDistance() / 1000.0);
        assertEquals(km.length() > 4 ? km.substring(0, 4) : km, text(root, R.id.tv_details_value));

        // a buddy row leads to the buddies tab
        buddies.measure(0, 0);
        buddies.layout(0, 0, 1000, 1000);
        buddies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buddy_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FitnessBuddiesFragment", dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.dashboard_container).getClass().getSimpleName());
    }

    @Test
    public void anExpiredSessionShowsTheDialogAndLeadsBackToSplash() throws Exception {
        // An empty session id is what drives this test to the session-expired dialog.
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_SESSION_ID.getKey(), "");
        PreferenceManager.setPreference(app, PreferenceNames.PHONE_VERIFICATION_COMPLETE, true);
        DashboardActivity dashboard = openDashboard();

        SocialTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.action_ok) != null);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.session_expired), ((TextView) expired.findViewById(R.id.dialog_title)).getText().toString());
        // The default passed is true, so reading false proves the flag was written false.
        assertFalse(PreferenceManager.getPreference(app, PreferenceNames.PHONE_VERIFICATION_COMPLETE, true));
        expired.findViewById(R.id.action_ok).performClick();

        boolean splash = false;
        // Every started intent is drained, since other activities may be started besides the
        // splash; the test passes if any of them targets SplashActivity.
        for (Intent next = shadowOf(dashboard).getNextStartedActivity(); next != null; next = shadowOf(dashboard).getNextStartedActivity()) {
            splash |= next.getComponent() != null && SplashActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue("OK leads back to Splash", splash);
    }

    @Test
    public void shareShowsTheOverlayFirstThenTheShareScreen() {
        DashboardActivity dashboard = openDashboard();
        View root = home(dashboard).getView();
        ShadowActivity shadow = shadowOf(dashboard);

        // The share first-time flag is unset, so the first tap opens OverlayActivity of type 1
        // instead of sharing.
        root.findViewById(R.id.share_iv).performClick();
        Intent overlay = shadow.getNextStartedActivity();
        assertEquals(OverlayActivity.class.getName(), overlay.getComponent().getClassName());
        assertEquals(1, overlay.getIntExtra("overlayType", -1));

        // the overlay was seen; without storage permission it is asked for (READ, WRITE), and the grant shares
        PreferenceManager.setPreference(app, PreferenceNames.SHARE_SCREEN_FTU_DONE, true);
        root.findViewById(R.id.share_iv).performClick();
        // The second tap asks for READ then WRITE storage, which is why WRITE is checked at index
        // 1.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[1]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by calling onRequestPermissionsResult directly with the recorded
        // request code, and that call starts the share.
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareScreenActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("walk", share.getStringExtra("share_screen"));
        ShareData data = (ShareData) share.getSerializableExtra("share_data");
        assertEquals(dashboard.getString(R.string.share_daily), data.getUrl());
        assertEquals(10000, data.getScore());
    }

    @Test
    public void tapsOpenTheirScreens() {
        DashboardActivity dashboard = openDashboard();
        View root = home(dashboard).getView();
        // The taps and the expected targets are parallel arrays. Two of the targets are action
        // strings of implicit intents, so the check falls back to getAction when an intent has no
        // component.
        int[] taps = {R.id.set_target, R.id.sleep_goal, R.id.add_buddies_tv, R.id.slept_layout, R.id.reminders_tv,
                R.id.rank_layout, R.id.no_rank_layout};
        String[] opened = {GoalSettingActivity.class.getName(), GoalSettingActivity.class.getName(),
                AddBuddiesActivity.class.getName(), "VibrationAlarmActivityIf", "SedentaryReminderActivityIf",
                ProfileActivity.class.getName(), ProfileActivity.class.getName()};
        for (int i = 0; i < taps.length; i++) {
            root.findViewById(taps[i]).performClick();
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(opened[i], next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        // today's value asks the band to sync; without a band it says it is not connected
        root.findViewById(R.id.tv_details_value).performClick();
        assertEquals(dashboard.getString(R.string.band_not_connected), ShadowToast.getTextOfLatestToast());
    }
}
