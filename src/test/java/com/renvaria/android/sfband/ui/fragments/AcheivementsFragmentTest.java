/*
 * Checks how the achievements screen renders the badge and best-rank JSON cached in preferences.
 * With both cached it shows a count heading, the badge names one per line and the best rank out of
 * all users, and it hides the empty message. With nothing cached it shows only the empty message,
 * and a tap on it opens the leaderboard.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardActivity;
import com.renvaria.android.sfband.ui.activities.AcheivementsActivity;
import com.renvaria.android.sfband.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcheivementsFragmentTest {

    private static TextView view(AcheivementsActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsTheCachedBadgesAndBestRank() {
        // The badges are stored as one raw JSON string under data.badges; the heading counts its
        // entries, so two badges read "MY BADGES (2)" and the names are joined by newlines.
        PreferenceManager.setMyBadges(RuntimeEnvironment.getApplication(),
                "{\"data\":{\"badges\":[{\"badgeName\":\"First 10K\"},{\"badgeName\":\"Early Riser\"}]}}");
        // Only rank and totalUsers reach the text: rank 3 of 120 users reads "Best rank: 3 of
        // 120".
        PreferenceManager.setMyRank(RuntimeEnvironment.getApplication(),
                "{\"data\":{\"bestRank\":{\"id\":4,\"rank\":3,\"totalUsers\":120,\"steps\":15000}}}");
        AcheivementsActivity activity = Robolectric.buildActivity(AcheivementsActivity.class).setup().get();

        assertEquals("MY BADGES (2)", view(activity, R.id.badges_count_text).getText().toString());
        assertEquals("First 10K\nEarly Riser", view(activity, R.id.badge_names_text).getText().toString());
        assertEquals("Best rank: 3 of 120", view(activity, R.id.best_rank_text).getText().toString());
        assertEquals(View.GONE, view(activity, R.id.empty_text).getVisibility());
    }

    @Test
    public void withNothingCachedSaysSoAndATapOpensTheLeaderboard() {
        // Robolectric gives each test a fresh application, so nothing cached by the first test is
        // present here.
        AcheivementsActivity activity = Robolectric.buildActivity(AcheivementsActivity.class).setup().get();

        assertEquals(View.VISIBLE, view(activity, R.id.empty_text).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.badges_count_text).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.best_rank_text).getVisibility());

        ((View) view(activity, R.id.empty_text).getParent()).performClick();
        // The tap goes to the empty text's parent view, and the next activity it starts is the
        // leaderboard.
        assertEquals(LeaderBoardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
