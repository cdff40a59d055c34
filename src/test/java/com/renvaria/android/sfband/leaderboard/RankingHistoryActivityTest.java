/*
 * Checks RankingHistoryActivity against the three seeded walkers. The daily list shows locality
 * rows newest first and reverses on each sort tap. A country filter refetches the list, and the
 * weekly tab runs its own request. A tapped weekly row opens RankingHistoryDetailsActivity, which
 * is then built from that intent and checked for its date, top list and chart. Waits poll the
 * views and the server's request log, because replies come off the main thread.
 */
package com.renvaria.android.sfband.leaderboard;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.model.RankHistoryModel;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingHistoryActivity;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingHistoryDetailsActivity;
import com.renvaria.android.sfband.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.click;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.freshServer;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.neighbourhood;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.requests;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.row;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.text;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingHistoryActivityTest {

    @Test
    public void listsHistorySortsRefetchesOnFilterAndOpensTheTappedRank() throws Exception {
        StandInServer server = freshServer();
        neighbourhood(server);

        RankingHistoryActivity activity = Robolectric.buildActivity(RankingHistoryActivity.class).setup().get();
        RecyclerView daily = activity.findViewById(R.id.dailyRecyclerview);
        // Today and yesterday at locality level, newest first: two walkers in Koramangala.
        waitFor(() -> daily.getAdapter() != null && daily.getAdapter().getItemCount() == 2);
        assertEquals("Koramangala", text(row(daily, 0), R.id.location));
        // max matches the number of walkers at that level: two in Koramangala.
        assertEquals("2", text(row(daily, 0), R.id.max));
        // LocalDate.toString gives the yyyy-MM-dd form, which the row is expected to show.
        String today = java.time.LocalDate.now().toString();
        assertEquals(today, text(row(daily, 0), R.id.rankObtainedDate));
        // Sort turns the rows oldest first, and back.
        click(activity.findViewById(R.id.sortBy));
        // After one sort tap, today's row sits at position 1 of the two.
        assertEquals(today, text(row(daily, 1), R.id.rankObtainedDate));
        click(activity.findViewById(R.id.sortBy));
        assertEquals(today, text(row(daily, 0), R.id.rankObtainedDate));

        click(activity.findViewById(R.id.filterBy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(R.id.country);
        dialog.findViewById(R.id.apply).performClick();
        // Both the country request and the India label are awaited, so the list is known to hold
        // the refetched rows.
        waitFor(() -> requests(server, "GET /leaderboard/user/rankHistory/day/country") == 1
                && "India".equals(text(row(daily, 0), R.id.location)));
        // All three walkers are in India, against two in Koramangala.
        assertEquals("3", text(row(daily, 0), R.id.max));

        click(activity.findViewById(R.id.weeks_tv));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView weekly = activity.findViewById(R.id.weeklyRecyclerview);
        waitFor(() -> weekly.getAdapter() != null && weekly.getAdapter().getItemCount() > 0);
        // The weekly request is counted under the locality prefix, not country, so the daily
        // filter choice is not expected to carry into it.
        assertEquals(1, requests(server, "GET /leaderboard/user/rankHistory/week/locality"));

        View first = row(weekly, 0);
        // The tap goes to baseLayout inside the row, not to the row view itself.
        first.findViewById(R.id.baseLayout).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped rank travels as a Serializable under data, and its date must equal the date
        // shown on the row.
        RankHistoryModel.DataBean.RanksBean rank = (RankHistoryModel.DataBean.RanksBean) details.getSerializableExtra("data");
        assertEquals(text(first, R.id.rankObtainedDate), rank.getRankDate());

        // The details screen is built from the captured intent, since Robolectric only records the
        // start.
        RankingHistoryDetailsActivity screen = Robolectric.buildActivity(RankingHistoryDetailsActivity.class, details).setup().get();
        assertEquals(rank.getRankDate(), text(screen.getWindow().getDecorView(), R.id.date));
        RecyclerView toppers = screen.findViewById(R.id.toppersRecyclerview);
        // Two toppers, matching the two Koramangala walkers, with Asha's larger step counts
        // putting her first.
        waitFor(() -> toppers.getAdapter() != null && toppers.getAdapter().getItemCount() == 2);
        assertEquals("Asha", text(row(toppers, 0), R.id.userName));
        assertEquals(3, ((LineChart) screen.findViewById(R.id.rankChart)).getData().getEntryCount());
    }
}
