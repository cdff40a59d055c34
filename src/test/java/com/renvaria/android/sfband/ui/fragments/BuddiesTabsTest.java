/*
 * Tests the progress and messages tabs of the buddies hub against a server that is reset before
 * each test, with one user signed in. Buddy links, goals, steps and reactions are created on the
 * server, either through its backend or by calling the API as another user, and only then is the
 * hub opened so its tabs load them. The tabs are reached through the helpers of
 * FitnessBuddiesHubTest, which wait for the hub's single child fragment. One test changes the
 * JVM's default time zone, so the zone captured when the test object was built is put back after
 * every test.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.api.models.FitnessBuddiesMessagesResponse;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.activities.FitnessBuddiesActivity;
import com.renvaria.android.sfband.ui.adapters.ShowMessagesAdapter;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The progress and messages tabs of the buddies hub, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuddiesTabsTest {
    private StandInServer server;
    /**
     * Id of the signed-in user as returned by signIn; it is used to build the API paths.
     */
    private int asha;
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = SocialTestSupport.freshServer();
        asha = SocialTestSupport.signIn(server, "5550001111", "Asha");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Dev invites Asha and she accepts: they are buddies. */
    private int buddyDev() throws Exception {
        // The second user invites the signed-in user by name and number, and the signed-in user
        // then accepts request 1; that id assumes this invite is the first request on the freshly
        // reset server.
        int dev = server.backend().createUser("5550004444", "Dev");
        SocialTestSupport.callAs(server, dev, "POST", "users/" + dev + "/buddies/requests",
                "{\"clovers\":[{\"name\":\"Asha\",\"mobileNumber\":\"5550001111\"}]}");
        SocialTestSupport.callAs(server, asha, "PUT", "users/" + asha + "/buddies/requests/1/accept", null);
        return dev;
    }

    private static FitnessBuddiesFragment openHub() {
        // Builds a new buddies activity and returns the hub fragment from its container.
        return FitnessBuddiesHubTest.hub(Robolectric.buildActivity(FitnessBuddiesActivity.class).setup().get());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void progressShowsEachBuddysWalkGoal() throws Exception {
        int dev = buddyDev();
        SocialTestSupport.callAs(server, dev, "POST", "users/" + dev + "/goals",
                "{\"activityType\":\"WALK\",\"target\":\"8000\",\"unitType\":\"STEPS\"}");
        // Today's steps are written straight to the backend, so the progress tab sees 4200 against
        // the 8000-step walk goal.
        server.backend().putSteps(dev, LocalDate.now(), 4200);

        View view = FitnessBuddiesHubTest.tab(openHub()).getView();
        RecyclerView list = view.findViewById(R.id.progress_list);
        // The adapter is set only once the reply arrives, and a single child means a single buddy
        // row.
        SocialTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Dev", text(list.getChildAt(0), R.id.buddy_name));
        assertEquals("4200 / 8000 steps", text(list.getChildAt(0), R.id.goal_text));
        // 4200 of 8000 is 52.5 percent, and the bar reports 52.
        assertEquals(52, ((android.widget.ProgressBar) list.getChildAt(0).findViewById(R.id.goal_progress)).getProgress());
    }

    /** No buddies shows the empty state; an expired session shows the session-expired dialog. */
    @Test
    public void progressEmptyStateAndExpiredSession() throws Exception {
        View view = FitnessBuddiesHubTest.tab(openHub()).getView();
        // With no buddies, the empty layout is shown and the list is hidden.
        SocialTestSupport.waitFor(() -> view.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.progress_list).getVisibility());

        // A session id the server does not know makes the next request fail as expired; a new hub
        // is opened so its tab sends that request.
        PreferenceManager.setStringPreference(RuntimeEnvironment.getApplication(),
                PreferenceNames.USER_SESSION_ID.getKey(), "expired");
        openHub();
        // The wait requires a dialog that is showing and has a title view before its text is read.
        SocialTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_title) != null;
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_expired),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    /** The messages tab lists what buddies sent this user: sender, text and local time. */
    @Test
    public void messagesShowWhatBuddiesSent() throws Exception {
        int dev = buddyDev();
        // The second user sends a cheer with a message to the signed-in user.
        SocialTestSupport.callAs(server, dev, "POST", "users/" + dev + "/buddies/" + asha + "/reactions",
                "{\"type\":\"CHEER\",\"message\":\"Keep going, Asha!\"}");
        FitnessBuddiesFragment hub = openHub();
        // Tapping the messages button swaps the hub's child fragment, and the wait covers that
        // swap.
        hub.getView().findViewById(R.id.messages).performClick();
        SocialTestSupport.waitFor(() -> FitnessBuddiesHubTest.tab(hub) instanceof MessagesFragment);
        RecyclerView list = FitnessBuddiesHubTest.tab(hub).getView().findViewById(R.id.messages_list);
        // Asha's own accept of Dev's invite went to Dev, so only the cheer is hers.
        SocialTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Dev", text(list.getChildAt(0), R.id.name));
        assertEquals("Keep going, Asha!", text(list.getChildAt(0), R.id.content));
        // The send time is set by the server at run time, so only its format is checked: two-digit
        // day, three-letter month, then a 12-hour time with AM or PM.
        assertEquals(true, text(list.getChildAt(0), R.id.date).matches("\\d\\d \\w{3}, (0\\d|1[0-2]):\\d\\d (AM|PM)"));
    }

    /** A UTC server time shows in the phone's zone on the 12-hour clock. */
    @Test
    public void messageTimeIsLocalTwelveHourTime() {
        // The default zone is JVM-wide, which is why restoreZone puts it back after the test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        FitnessBuddiesMessagesResponse response = new Gson().fromJson("{\"data\":{\"items\":[{\"fromUserName\":\"Dev\","
                + "\"message\":\"hi\",\"toUserId\":1,\"createdDate\":\"2024-03-05T09:00:00\"}]}}", FitnessBuddiesMessagesResponse.class);
        // The adapter is fed the parsed items directly, with no server and no list, and one row is
        // created and bound by hand.
        ShowMessagesAdapter adapter = new ShowMessagesAdapter(RuntimeEnvironment.getApplication(), response.data.items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ShowMessagesAdapter.ViewHolder holder = adapter.createItemViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        // 09:00 UTC plus the zone's five and a half hours is 14:30, which the 12-hour format shows
        // as 02:30 PM after the day and short month.
        assertEquals("05 Mar, 02:30 PM", text(holder.itemView, R.id.date));
    }
}
