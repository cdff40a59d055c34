package com.renvaria.android.sfband.leaderboard;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.leaderboard.views.activities.AllBadgesActivity;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardActivity;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingActivity;
import com.renvaria.android.sfband.leaderboard.views.fragment.BadgesHomeFragment;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.android.sfband.utils.customviews.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.app;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.click;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.freshServer;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.livesIn;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.neighbourhood;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.requests;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.row;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.signIn;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.text;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgesHomeFragmentTest {

    /** Intro and location done, and the server's rank and badges cached as the leaderboard caches them. */
    private static void cacheRankAndBadges() throws Exception {
        // Both flags are set so the activity opens on the badges home instead of the intro or
        // location screens that the other leaderboard tests show it opening.
        SfDataUtils.saveIsLeaderBoardFtuShown(app(), true);
        PreferenceManager.setLocationOnboardingDone(app(), true);
        // The calls run synchronously on the test thread with the same Retrofit client the screen
        // uses, so the cache matches the server at this moment.
        CoveApiInterface api = CoveApiClient.getRetrofit().create(CoveApiInterface.class);
        PreferenceManager.setMyRank(app(), new Gson().toJson(api.getUserRank().execute().body()));
        PreferenceManager.setMyBadges(app(), new Gson().toJson(api.getUserBadges().execute().body()));
    }

    @Test
    public void rankCardFromCacheThenServerBestRankDialogAndBadgeGrid() throws Exception {
        StandInServer server = freshServer();
        // Index 1 of the ids that neighbourhood returns is the user whose steps are raised below,
        // after the cache was written.
        int ravi = neighbourhood(server)[1];
        cacheRankAndBadges();
        // Ravi overtakes Asha after the cache was written.
        server.backend().putSteps(ravi, LocalDate.now(), 30000);

        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof BadgesHomeFragment);
        View screen = activity.getWindow().getDecorView();
        // The cached card (rank 1) is redrawn with the server's answer.
        waitFor(() -> "2 RANK".equals(text(screen, R.id.newRank)));
        assertEquals("20000 Steps", text(screen, R.id.steps));
        assertEquals("Bengaluru", text(screen, R.id.newLocation));
        assertEquals(" 2", text(screen, R.id.newBestRank));
        // Rank 2 of 3: (1 - 2/3) * 100 + 1.
        assertEquals(34, ((CircularProgressBar) activity.findViewById(R.id.rank_progress_bar)).getProgressValue());
        assertEquals("0", text(screen, R.id.progressStatusTv));

        click(activity.findViewById(R.id.topRankLayout));
        Dialog best = ShadowDialog.getLatestDialog();
        // The dialog shows the best rank over the number of users, here 2 of 3.
        assertEquals("2/3", text(best.getWindow().getDecorView(), R.id.rank));
        assertEquals("20000 steps", text(best.getWindow().getDecorView(), R.id.steps));
        // The expected date goes through the app's own formatter, so the test follows whatever
        // format that formatter produces.
        assertEquals("On " + CloveUtils.formatDayMonthYear(LocalDate.now().toString()), text(best.getWindow().getDecorView(), R.id.date));
        best.findViewById(R.id.close).performClick();

        // Two of the three badges are earned, so the header counts 2 and the grid starts with the
        // first earned badge.
        assertEquals("MY BADGES (2)", text(screen, R.id.myBadgesCount));
        RecyclerView grid = activity.findViewById(R.id.myBadges);
        View stepMaster = row(grid, 0);
        assertEquals("Step Master", text(stepMaster, R.id.badgeName));
        stepMaster.performClick();
        Dialog levels = ShadowDialog.getLatestDialog();
        assertEquals("Step Master", text(levels.getWindow().getDecorView(), R.id.badgeName));
        RecyclerView levelList = levels.findViewById(R.id.levelRecyclerview);
        // Three levels are listed; only the first carries an earned date, today's, and the second
        // reads as not earned.
        assertEquals(3, levelList.getAdapter().getItemCount());
        assertEquals("Earned on " + LocalDate.now(), text(row(levelList, 0), R.id.obtainedDate));
        assertEquals("Not earned yet", text(row(levelList, 1), R.id.obtainedDate));
        levels.findViewById(R.id.done).performClick();

        // Both links only start activities; each assertion reads the next started intent from the
        // shadow without launching it.
        click(activity.findViewById(R.id.newRankWithinLocalityLayout));
        assertEquals(RankingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.viewAllLayout));
        assertEquals(AllBadgesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlaceWithoutStepsShowsTheRankAsBestAndNoBadges() throws Exception {
        StandInServer server = freshServer();
        // A single signed-in user in a place where nobody has steps.
        livesIn(server, signIn(server, "5550001001", "Asha"), "Koramangala", "Bengaluru");
        cacheRankAndBadges();

        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Read before the server's answer is awaited: alone in the place, the user's best rank is
        // 1.
        assertEquals(" 1", text(screen, R.id.newBestRank));
        // The first rank request came from cacheRankAndBadges, so a count of two means the screen
        // has asked as well.
        waitFor(() -> requests(server, "GET /leaderboard/user/rank") == 2);
        assertEquals("0 Steps", text(screen, R.id.steps));
        // With no earned badges the grid is hidden rather than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.myBadges).getVisibility());
    }
}
