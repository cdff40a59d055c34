/*
 * Robolectric tests for OnBoardingActivity, a five-page ViewPager with a matching tab strip, a
 * skip button, and a connect button shown only on the last page. Skip stores ONBOARDING_COMPLETE
 * and finishes with RESULT_OK. Connect starts the GoogleFitActivityIf screen for a result and
 * passes a RESULT_OK answer on by finishing with RESULT_OK itself.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void fivePagesAndSkipCompletesOnboarding() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // There is one tab per page, so the tab count must follow the adapter count.
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("A whole new experience for your fitness",
                ((TextView) pager.findViewById(R.id.onBoarding_title)).getText().toString());

        // Skip works from the first page; the user does not need to reach the end.
        activity.findViewById(R.id.skip).performClick();

        assertTrue(PreferenceManager.getPreference(activity, PreferenceNames.ONBOARDING_COMPLETE, false));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectOnTheLastPageOpensGoogleFitAndPassesItsResultOn() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View connect = activity.findViewById(R.id.connect);
        assertEquals(View.GONE, connect.getVisibility());

        // Pages are zero-based, so page 3 is the fourth of five and connect stays hidden, while
        // page 4 is the last and shows it.
        pager.setCurrentItem(3);
        // Idling the main looper lets the page change settle before visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, connect.getVisibility());
        pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, connect.getVisibility());

        connect.performClick();
        ShadowActivity.IntentForResult fit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("GoogleFitActivityIf", fit.intent.getAction());
        // The flag tells the Google Fit screen that it was opened from onboarding, and request
        // code 1 is what its result comes back under.
        assertTrue(fit.intent.getBooleanExtra("isFromOnboarding", false));
        assertEquals(1, fit.requestCode);

        // An empty RESULT_OK answer is enough for onboarding to finish with RESULT_OK.
        shadowOf(activity).receiveResult(fit.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
