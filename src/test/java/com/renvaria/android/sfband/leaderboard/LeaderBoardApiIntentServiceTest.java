/*
 * Checks the leaderboard refresh from its start request through to the cached state and the screen
 * that state opens. The test seeds three walkers on the test server and starts the refresh through
 * SfDataUtils. It then takes the service intent that Robolectric recorded, runs that service by
 * hand, and polls until a bus listener has the badge event and the rank and badge preferences are
 * filled. With those preferences set, LeaderBoardActivity is expected to open on the badges home.
 */
package com.renvaria.android.sfband.leaderboard;

import android.app.Notification;
import android.content.Intent;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.leaderboard.services.LeaderBoardApiIntentService;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardActivity;
import com.renvaria.android.sfband.leaderboard.views.fragment.BadgesHomeFragment;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.app;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.freshServer;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.neighbourhood;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardApiIntentServiceTest {

    /**
     * Collects every MyBadgesModel posted on the shared event bus, in arrival order, so the test
     * can read the first one once the reply has come in off the main thread.
     */
    public static class BadgeListener {
        final List<MyBadgesModel> posted = new ArrayList<>();

        @Subscribe
        public void onBadges(MyBadgesModel model) {
            posted.add(model);
        }
    }

    @Test
    public void refreshCachesBadgesAndRankAndPostsMyBadges() throws Exception {
        StandInServer server = freshServer();
        neighbourhood(server);
        BadgeListener listener = new BadgeListener();
        CloveEventBusManager.getInstance().getBus().register(listener);
        try {
            SfDataUtils.startLeaderBoardService(app());
            // Polls with peek so the recorded intent stays in place for the next line to take.
            waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
            Intent start = shadowOf(app()).getNextStartedService();
            assertEquals(LeaderBoardApiIntentService.class.getName(), start.getComponent().getClassName());

            // Robolectric only records started services, so the service is built and started here
            // from the captured intent, and its foreground notification exists by the next line.
            LeaderBoardApiIntentService service = Robolectric.buildService(LeaderBoardApiIntentService.class, start)
                    .create().startCommand(0, 1).get();
            Notification sync = shadowOf(service).getLastForegroundNotification();
            assertEquals("Leader Board Sync", shadowOf(sync).getContentTitle());
            // All three conditions must hold because the bus event and the two cached preferences
            // may be filled at different moments.
            waitFor(() -> !listener.posted.isEmpty() && !PreferenceManager.getMyRank(app()).isEmpty()
                    && !PreferenceManager.getAllBadges(app()).isEmpty());
            assertEquals("Step Master", listener.posted.get(0).getData().getBadges().get(0).getBadgeName());
            assertTrue(PreferenceManager.getMyBadges(app()).contains("City Champion"));
            // The count of three matches the three walkers that neighbourhood seeds.
            assertTrue(PreferenceManager.getMyRank(app()).contains("\"totalUsers\":3"));
        } finally {
            // Unregistering in finally keeps the listener off the shared bus even when an
            // assertion fails.
            CloveEventBusManager.getInstance().getBus().unregister(listener);
        }

        // With the cache filled, the leaderboard opens on the badges home.
        SfDataUtils.saveIsLeaderBoardFtuShown(app(), true);
        PreferenceManager.setLocationOnboardingDone(app(), true);
        LeaderBoardActivity home = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        // setup runs create, start and resume, so the fragment is already in contentContainer when
        // it is looked up.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof BadgesHomeFragment);
    }
}
