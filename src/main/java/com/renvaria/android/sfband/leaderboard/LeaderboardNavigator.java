/*
 * Static helpers that each start one leaderboard-related screen from the given activity with an
 * explicit intent. The calling activity is left on the back stack, because none of them calls
 * finish.
 */
package com.renvaria.android.sfband.leaderboard;

import android.app.Activity;
import android.content.Intent;

import com.renvaria.android.sfband.leaderboard.views.activities.AllBadgesActivity;
import com.renvaria.android.sfband.leaderboard.views.activities.MyBadgesActivity;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingActivity;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;

public class LeaderboardNavigator {

    public static void openDashboard(Activity context){
        Intent intent = new Intent(context, DashboardActivity.class);
        // Only the dashboard intent carries an extra, a boolean true under the key
        // isFromLeaderBoard; the three badge and ranking screens get no extras.
        intent.putExtra("isFromLeaderBoard", true);
        context.startActivity(intent);
    }

    public static void openAllBadges(Activity context) {
        Intent i = new Intent(context, AllBadgesActivity.class);
        context.startActivity(i);
    }

    public static void openRanking(Activity context) {
        Intent i = new Intent(context, RankingActivity.class);
        context.startActivity(i);
    }

    public static void openMyBadges(Activity context) {
        Intent i = new Intent(context, MyBadgesActivity.class);
        context.startActivity(i);
    }
}
