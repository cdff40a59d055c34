/*
 * Feeds SFFirebaseMessagingService intents shaped as FCM delivers them, and checks where each
 * message type ends up. Depending on type, that is a posted notification, a count in SfDataUtils,
 * an event on the Otto bus, a saved inbox entry, or a started service or activity. The test
 * registers itself on the bus in setUp, so its @Subscribe methods collect posted events in order,
 * and unregisters in tearDown. tap() follows a notification's PendingIntent through
 * NotificationActivity and answers the activity that one starts next.
 */
package com.renvaria.android.sfband.firebaseservices.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.firebaseservices.model.FitnessCheerEvent;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardNotificationActivity;
import com.renvaria.android.sfband.models.responsemodels.FitnessAcceptedCloversGoalData;
import com.renvaria.android.sfband.nearbydevices.ScanNearByDeviceService;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.ui.activities.NotificationActivity;
import com.renvaria.android.sfband.ui.fragments.FitnessBuddiesFragment;
import com.renvaria.android.sfband.ui.fragments.MessagesFragment;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as FCM delivers them (data keys "type" and "payload") to SFFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Application app;
    /**
     * Filled in bus delivery order, so the indexes in the asserts follow the push order.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The dashboard a tap opens talks to the server (its clients keep the base URL they start with).
        SocialTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        // Registration must come before any push, or events posted by the first push are missed.
        CloveEventBusManager.getInstance().getBus().register(this);
    }

    @After
    public void tearDown() {
        CloveEventBusManager.getInstance().getBus().unregister(this);
    }

    @Subscribe
    public void onCheer(FitnessCheerEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onRequest(FitnessAcceptedCloversGoalData event) {
        events.add(event);
    }

    private void push(String type, String payload) {
        // The data keys type and payload travel as plain extras next to from.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("type", type).putExtra("payload", payload);
        Robolectric.buildService(SFFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last posted notification is read; each push posts its own, since earlier ones stay
        // tappable later.
        return all.get(all.size() - 1);
    }

    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void eachPushTypeGoesToItsHandler() {
        push("FITNESSBUDDY_CHEER_MESSAGE", "{\"senderUserName\":\"Dev\",\"message\":\"Keep going!\"}");
        assertEquals("Dev", text(lastNotification(), Notification.EXTRA_TITLE));
        assertEquals("Keep going!", text(lastNotification(), Notification.EXTRA_TEXT));
        // Each cheer push adds one to the stored cheer count, which is zero in a fresh sandbox.
        assertEquals(1, SfDataUtils.getFitnessCheerCount(app));
        assertTrue(events.get(0) instanceof FitnessCheerEvent);

        for (String type : new String[]{"FITNESSBUDDY_NEW_REQUEST_MESSAGE", "FITNESSBUDDY_ACCEPT_REJECT_REQUEST_MESSAGE",
                "FITNESSBUDDY_UNFRIEND_MESSAGE"}) {
            push(type, "{\"buddyUserName\":\"Ben\",\"message\":\"" + type + "\"}");
            assertEquals("Ben", text(lastNotification(), Notification.EXTRA_TITLE));
            assertEquals(type, text(lastNotification(), Notification.EXTRA_TEXT));
        }
        // All three buddy types count as requests, giving 3. Each also posts one bus event, making
        // four with the cheer, and the one at index 3 is a FitnessAcceptedCloversGoalData.
        assertEquals(3, SfDataUtils.getFitnessRequestCount(app));
        assertEquals(4, events.size());
        assertTrue(events.get(3) instanceof FitnessAcceptedCloversGoalData);

        push("GENERIC_MESSAGE", "{\"title\":\"New goal\",\"message\":\"Walk 8000 steps\"}");
        assertEquals("New goal", text(lastNotification(), Notification.EXTRA_TITLE));
        // Generic messages are also saved as JSON under inbox_messages in the sf_inbox
        // preferences, with the type stored beside the payload's fields.
        String inbox = app.getSharedPreferences("sf_inbox", Context.MODE_PRIVATE).getString("inbox_messages", "");
        assertTrue(inbox, inbox.contains("\"message\":\"Walk 8000 steps\"") && inbox.contains("\"type\":\"GENERIC_MESSAGE\""));

        push("CUSTOM_MESSAGE", "{\"title\":\"Offer\",\"message\":\"20% off\",\"tabIndex\":\"4\"}");
        // A custom message is not shown here. Its payload is passed on as the data extra of a
        // CustomNotificationService start.
        Intent custom = shadowOf(app).getNextStartedService();
        assertEquals(CustomNotificationService.class.getName(), custom.getComponent().getClassName());
        assertTrue(custom.getStringExtra("data").contains("\"tabIndex\":\"4\""));

        push("LEADERBOARD_BADGE_OBTAINED_MESSAGE", "{\"title\":\"Badge\",\"badgeName\":\"Walker\"}");
        // A badge push starts LeaderBoardNotificationActivity directly, with the payload in data.
        Intent badge = shadowOf(app).getNextStartedActivity();
        assertEquals(LeaderBoardNotificationActivity.class.getName(), badge.getComponent().getClassName());
        assertTrue(badge.getStringExtra("data").contains("Walker"));

        push("PANIC_SCAN_NEAR_BY_DEVICE_MESSAGE", "{\"panicCode\":\"P-42\"}");
        // A panic push starts ScanNearByDeviceService, with panicCode passed under
        // panic_code_extra.
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals(ScanNearByDeviceService.class.getName(), scan.getComponent().getClassName());
        assertEquals("P-42", scan.getStringExtra("panic_code_extra"));
    }

    /** Tapping a buddy notification goes through NotificationActivity to the dashboard's buddies tab; each one to its own. */
    @Test
    public void tappingANotificationOpensTheDashboardTab() throws Exception {
        push("FITNESSBUDDY_CHEER_MESSAGE", "{\"senderUserName\":\"Dev\",\"message\":\"Keep going!\"}");
        Notification cheer = lastNotification();
        push("FITNESSBUDDY_NEW_REQUEST_MESSAGE", "{\"buddyUserName\":\"Ben\",\"message\":\"wants to be your buddy\"}");
        // The new-request notification leads to tab 2, while the cheer, tapped after it, leads to
        // tab 1. So each notification keeps its own extras rather than sharing one PendingIntent.
        assertEquals(2, tap(lastNotification()).getIntExtra("tab_pos", -1));
        Intent dashboard = tap(cheer);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(1, dashboard.getIntExtra("tab_pos", -1));
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be added
        // along the way.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, dashboard.getFlags());
        assertEquals(4, PreferenceManager.getIntPreference(app, PreferenceNames.USER_SELECTED_FRAGMENT.getKey()));
        // The dashboard is built from the forwarded intent and loads over REST, so its fragments
        // appear only after the answers have been idled through.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        SocialTestSupport.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.dashboard_container) instanceof FitnessBuddiesFragment);
        FitnessBuddiesFragment hub = (FitnessBuddiesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.dashboard_container);
        // The hub shows a single child fragment, which for tab_pos 1 must be MessagesFragment.
        SocialTestSupport.waitFor(() -> hub.getChildFragmentManager().getFragments().size() == 1);
        assertTrue(hub.getChildFragmentManager().getFragments().get(0) instanceof MessagesFragment);
    }

    /** Sends the notification's tap intent and runs NotificationActivity; answers the activity it opens. */
    private Intent tap(Notification notification) throws Exception {
        // send() only records the start; NotificationActivity has to be built here for it to run
        // and forward.
        notification.contentIntent.send();
        Intent trampolineIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), trampolineIntent.getComponent().getClassName());
        NotificationActivity trampoline = Robolectric.buildActivity(NotificationActivity.class, trampolineIntent).setup().get();
        // The trampoline finishes itself during setup after starting its target, which the next
        // recorded start then gives.
        assertTrue(trampoline.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
}
