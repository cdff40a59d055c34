/*
 * Checks RankingActivity against the three seeded walkers. It covers the user's rank, steps, place
 * and top list at city level, then the rank chart, then a switch to locality level through the
 * filter dialog. It ends with the month view's request and chart and the history button. Each step
 * waits on views or on the server's request log, because answers arrive off the main thread.
 */
package com.renvaria.android.sfband.leaderboard;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingActivity;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingHistoryActivity;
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
public class RankingActivityTest {

    @Test
    public void showsRankChartAndTopRankersAtTheFilterLevelAndPeriod() throws Exception {
        StandInServer server = freshServer();
        neighbourhood(server);

        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        TextView myRank = activity.findViewById(R.id.myRank);
        // The top list's adapter is read only inside waitFor, after the reply has filled it.
        RecyclerView toppers = activity.findViewById(R.id.toppersRecyclerview);
        // City level by default: Asha leads Bengaluru's three walkers today.
        waitFor(() -> "1/3".equals(myRank.getText().toString()) && toppers.getAdapter().getItemCount() == 3);
        assertEquals("20000 steps", text(activity.getWindow().getDecorView(), R.id.mySteps));
        assertEquals("Bengaluru", text(activity.getWindow().getDecorView(), R.id.location));
        assertEquals("Asha", text(activity.getWindow().getDecorView(), R.id.myName));
        // Row 0 is Asha with 20000 steps; Ravi's 8000 beats Meena's 5000, so he is at position 1.
        assertEquals("Ravi", text(row(toppers, 1), R.id.userName));
        assertEquals("8000 steps", text(row(toppers, 1), R.id.steps));
        // Today and yesterday (rank 2 then) are on the chart, oldest first.
        LineChart chart = activity.findViewById(R.id.rankChart);
        // Two entries, one for each day with steps stored for Asha.
        assertEquals(2, chart.getData().getEntryCount());
        // Yesterday Ravi's 9000 beat Asha's 3000 and Meena had no steps stored, so the oldest
        // entry is rank 2.
        assertEquals(2f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);

        click(activity.findViewById(R.id.filter));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(R.id.locality);
        // The dialog's apply button is clicked directly; the waitFor after it runs the main
        // looper.
        dialog.findViewById(R.id.apply).performClick();
        // Koramangala has two of them.
        waitFor(() -> "1/2".equals(myRank.getText().toString()));
        // The place label follows the level: Bengaluru at city level, Koramangala at locality
        // level.
        assertEquals("Koramangala", text(activity.getWindow().getDecorView(), R.id.location));

        click(activity.findViewById(R.id.monthsSelector));
        // The month request carries the locality level chosen in the dialog, and exactly one such
        // request is expected.
        waitFor(() -> requests(server, "GET /leaderboard/user/rankHistory/month/locality") == 1);
        // One month, or two when yesterday was in the month before.
        int months = java.time.LocalDate.now().getDayOfMonth() == 1 ? 2 : 1;
        // The wait is on chart entries, since the request count alone does not show that the reply
        // was drawn.
        waitFor(() -> chart.getData().getEntryCount() == months);

        click(activity.findViewById(R.id.history));
        // Only the start request is checked; the history screen itself is not built here.
        assertEquals(RankingHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
