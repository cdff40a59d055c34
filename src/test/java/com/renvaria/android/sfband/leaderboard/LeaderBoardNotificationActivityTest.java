/*
 * Drives LeaderBoardNotificationActivity with push payloads passed as a JSON string in the data
 * extra. A payload that names one badge should show that badge's fields and send the user to the
 * dashboard on a myBadges tap. A payload without badgeName shows MultipleBadgeNotificationFragment
 * instead: there, myBadges moves to the first-use fragment and close leaves for the dashboard.
 * assertLeftForDashboard holds the exit check that both tests share.
 */
package com.renvaria.android.sfband.leaderboard;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardNotificationActivity;
import com.renvaria.android.sfband.leaderboard.views.fragment.MultipleBadgeNotificationFragment;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.ui.fragments.LeaderBoardFTUFragment;
import com.renvaria.android.sfband.utils.SfDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.app;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.click;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardNotificationActivityTest {

    /**
     * Builds the activity through setup, so create, start and resume have run and the payload is
     * already on screen when this returns.
     */
    private static LeaderBoardNotificationActivity open(String payload) {
        Intent push = new Intent(app(), LeaderBoardNotificationActivity.class).putExtra("data", payload);
        return Robolectric.buildActivity(LeaderBoardNotificationActivity.class, push).setup().get();
    }

    /**
     * Leaving requires all three together: the next started activity is DashboardActivity, it
     * carries isFromLeaderBoard as true, and this activity is finishing.
     */
    private static void assertLeftForDashboard(LeaderBoardNotificationActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromLeaderBoard", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneBadgePushShowsTheBadgeAndLeadsToTheDashboard() {
        // This flag is set here but not in the next test, where the same myBadges tap shows
        // LeaderBoardFTUFragment instead of leaving.
        SfDataUtils.saveIsLeaderBoardFtuShown(app(), true);
        LeaderBoardNotificationActivity activity = open("{\"title\":\"Congratulations!\",\"message\":\"You earned a badge\","
                + "\"badgeName\":\"Step Master\",\"description\":\"Walk 10000 steps in a day\"}");
        View screen = activity.getWindow().getDecorView();
        assertEquals("Congratulations!", text(screen, R.id.title));
        assertEquals("Step Master", text(screen, R.id.badgeName));
        assertEquals("You earned a badge", text(screen, R.id.message));
        assertEquals("Walk 10000 steps in a day", text(screen, R.id.description));
        click(activity.findViewById(R.id.myBadges));
        assertLeftForDashboard(activity);
    }

    @Test
    public void multipleBadgesPushShowsTheIntroFirstOrClosesToTheDashboard() {
        // The payload has no badgeName key, which is what sets it apart from the single-badge
        // payload.
        String payload = "{\"title\":\"New badges\",\"message\":\"You earned 2 badges\"}";
        LeaderBoardNotificationActivity activity = open(payload);
        // The fragment is looked up in notification_container, the same container the first-use
        // fragment later replaces it in.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.notification_container);
        assertTrue(shown instanceof MultipleBadgeNotificationFragment);
        click(activity.findViewById(R.id.myBadges));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.notification_container) instanceof LeaderBoardFTUFragment);
        assertFalse(activity.isFinishing());

        // A second activity is opened because the first one now shows the first-use fragment, not
        // the multi-badge screen with its close button.
        LeaderBoardNotificationActivity again = open(payload);
        click(again.findViewById(R.id.close));
        assertLeftForDashboard(again);
    }
}
