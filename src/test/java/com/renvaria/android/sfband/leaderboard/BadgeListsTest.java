package com.renvaria.android.sfband.leaderboard;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.google.gson.Gson;
import com.renvaria.android.sfband.leaderboard.views.activities.AllBadgesActivity;
import com.renvaria.android.sfband.leaderboard.views.activities.MyBadgesActivity;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;

import okhttp3.OkHttpClient;

import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.app;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.click;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.freshServer;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.neighbourhood;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.row;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.text;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgeListsTest {

    /**
     * The generic findViewById infers RecyclerView from the return type, so callers need no cast.
     */
    private static RecyclerView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void allBadgesAndMyBadgesLoadWithoutCacheAndOpenTheirLevels() throws Exception {
        StandInServer server = freshServer();
        neighbourhood(server);

        AllBadgesActivity all = Robolectric.buildActivity(AllBadgesActivity.class).setup().get();
        RecyclerView badges = list(all, R.id.badgesRecyclerView);
        // The list fills asynchronously, so waitFor polls until the adapter exists and holds all
        // three badges.
        waitFor(() -> badges.getAdapter() != null && badges.getAdapter().getItemCount() == 3);
        // Loading the list online also writes it to the preference cache that the offline test
        // reads back.
        assertTrue(PreferenceManager.getAllBadges(app()).contains("Goal Getter"));
        // Row 1 is the second badge, so the order in which the server returns badges is checked as
        // well.
        View goalGetter = row(badges, 1);
        assertEquals("Goal Getter", text(goalGetter, R.id.badgeName));
        goalGetter.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Goal Getter", text(info.getWindow().getDecorView(), R.id.badgeName));
        RecyclerView levels = info.findViewById(R.id.levelRecyclerview);
        assertEquals("Bronze: Reach your daily step goal once", text(row(levels, 0), R.id.levelDescription));
        info.findViewById(R.id.close).performClick();
        click(all.findViewById(R.id.showMyBadges));
        assertEquals(MyBadgesActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        MyBadgesActivity mine = Robolectric.buildActivity(MyBadgesActivity.class).setup().get();
        RecyclerView myBadges = list(mine, R.id.myBagesRecyclerView);
        // Only the earned badges: Step Master and City Champion, not Goal Getter.
        waitFor(() -> myBadges.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, myBadges.getVisibility());
        // Their first levels (ids 1 and 7, each level its own id) were earned today.
        assertEquals("{\"1\":\"" + LocalDate.now() + "\",\"7\":\"" + LocalDate.now() + "\"}",
                PreferenceManager.getStringPreference(app(), PreferenceNames.LEADER_BADGES_LEVEL.getKey(), ""));
        row(myBadges, 0).performClick();
        Dialog myLevels = ShadowDialog.getLatestDialog();
        assertEquals("Step Master", text(myLevels.getWindow().getDecorView(), R.id.badgeName));
        assertEquals("1/7", text(row((RecyclerView) myLevels.findViewById(R.id.levelRecyclerview), 1), R.id.levelProgress));
    }

    @Test
    public void offlineShowsTheCachedBadgesOnce() throws Exception {
        StandInServer server = freshServer();
        neighbourhood(server);
        // Fetches the list synchronously through the app's own REST client and stores it as JSON,
        // the form the screen caches it in.
        PreferenceManager.setAllBadges(app(), new Gson().toJson(ApiUtils.getInstance().getRestApi().getAllBadges().execute().body()));
        // The port is kept so a dropping socket can hold the same address, and the server can take
        // it back afterwards.
        int port = server.port();
        // With the server stopped every request fails, so the screen can only show the cache.
        StandInServer.stop();
        try {
            AllBadgesActivity all = Robolectric.buildActivity(AllBadgesActivity.class).setup().get();
            RecyclerView badges = list(all, R.id.badgesRecyclerView);
            waitFor(() -> app().getString(R.string.noconnection).equals(ShadowToast.getTextOfLatestToast()));
            // Three rows, not six, shows that the cache was loaded once even though the failure
            // path also ran.
            assertEquals(3, badges.getAdapter().getItemCount());

            // My badges is left before its request fails: the failure must not need the screen.
            try (ServerSocket dropsEveryConnection = new ServerSocket(port)) {
                // The activity runs its whole lifecycle to destroy before any request can end, so
                // whatever the failure callback does happens with no live screen.
                Robolectric.buildActivity(MyBadgesActivity.class).setup().pause().stop().destroy();
                // Accepts and at once closes each connection so the client's calls fail instead of
                // hanging; closing the server socket makes accept throw IOException, which ends
                // the thread.
                new Thread(() -> {
                    try {
                        while (true) {
                            dropsEveryConnection.accept().close();
                        }
                    } catch (IOException closed) {
                    }
                }).start();
                // The leaderboard client's OkHttp dispatcher shows when its calls have ended.
                OkHttpClient cove = (OkHttpClient) CoveApiClient.getRetrofit().callFactory();
                // Waits until no call is running, then idles the main looper so any callback
                // posted by the failures runs inside the test.
                waitFor(() -> cove.dispatcher().runningCallsCount() == 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restarts the server on its old port in finally, so later tests find it even if an
            // assertion above failed.
            StandInServer.start(port);
        }
    }
}
