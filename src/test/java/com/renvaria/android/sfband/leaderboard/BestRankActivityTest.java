package com.renvaria.android.sfband.leaderboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.leaderboard.views.activities.BestRankActivity;
import com.renvaria.android.sfband.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.app;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.click;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.freshServer;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.neighbourhood;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.row;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.text;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BestRankActivityTest {

    @Test
    public void showsTheBestRankWithItsTopRankersAndCloses() throws Exception {
        StandInServer server = freshServer();
        neighbourhood(server);
        // Fetched synchronously through the leaderboard client, so the extra carries what the
        // server reports rather than hand-built data.
        MyRankModel myRank = CoveApiClient.getRetrofit().create(CoveApiInterface.class).getUserRank().execute().body();
        Intent intent = new Intent(app(), BestRankActivity.class).putExtra("bestRank", myRank.getData().getBestRank());

        BestRankActivity activity = Robolectric.buildActivity(BestRankActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.myRank));
        // The total carries its own slash, so beside the rank it reads as 1/3.
        assertEquals("/3", text(screen, R.id.totalUsers));
        assertEquals("20000 steps", text(screen, R.id.steps));
        RecyclerView toppers = activity.findViewById(R.id.toppersRecyclerview);
        // The top rankers load asynchronously after start, so the test polls for the adapter and
        // its three rows.
        waitFor(() -> toppers.getAdapter() != null && toppers.getAdapter().getItemCount() == 3);
        // Row 2 is the last of the three, so the order the server sends is checked too.
        assertEquals("Meena", text(row(toppers, 2), R.id.userName));

        click(activity.findViewById(R.id.close));
        assertTrue(activity.isFinishing());
    }
}
