/*
 * Robolectric tests of ShareScreenActivity that build a ShareData, open the screen with it and a
 * screen type, and check what is shown. Several ShareData fields carry values other than what
 * their names say, such as steps in shareText and a date in imagePath, so each test sets exactly
 * the fields its screen reads. The walk test also checks that sharing sends a chooser with a saved
 * screenshot through the file provider. The sleep test checks the stage durations, their total and
 * the ring positions against the period's hours.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenActivityTest {

    /**
     * Passes the data and screen type as extras, then runs the main looper so work the screen
     * posts after setup is done before any check.
     */
    private static ShareScreenActivity open(ShareData data, String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareScreenActivity.class);
        intent.putExtra("share_data", data);
        intent.putExtra("share_screen", screen);
        ShareScreenActivity activity = Robolectric.buildActivity(ShareScreenActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(ShareScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSharedWalkAndSharesItsScreenshot() {
        ShareData data = new ShareData();
        data.setMessage("Asha");
        data.setTitle("");
        data.setScore(10000);
        data.setShareText("5000");
        data.setShareLink("212 Cal");
        data.setShareImage("3.81 Km");
        data.setUrl(RuntimeEnvironment.getApplication().getString(R.string.share_daily));
        // The date goes in through imagePath, and the screen shows it with the month shortened, as
        // 05 Aug 2019.
        data.setImagePath("05 August 2019");
        ShareScreenActivity activity = open(data, "walk");

        assertEquals("Asha", text(activity, R.id.user_name));
        // With share_daily as the url, the date line is the daily-steps label, a space and the
        // date.
        assertEquals(activity.getString(R.string.daily_steps_insights) + " 05 Aug 2019", text(activity, R.id.date));
        assertEquals("5000", text(activity, R.id.data));
        assertEquals("212 Cal", text(activity, R.id.calories));
        assertEquals("3.81 Km", text(activity, R.id.distance));

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.file_provider_authority), image.getAuthority());
        // The URI's last segment names the screenshot file under external storage, and a non-empty
        // file shows it was written.
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), image.getLastPathSegment());
        assertTrue(saved.getPath(), saved.length() > 0);
    }

    @Test
    public void sleepShareShowsTheNightsStagesAgainstThePeriod() {
        ShareData data = new ShareData();
        data.setMessage("Asha");
        data.setTitle("");
        data.setUrl(RuntimeEnvironment.getApplication().getString(R.string.share_weekly));
        data.setImagePath("01 Jul - 07 Jul");
        // Stage durations go in as "hours minutes": subject is deep sleep, email light sleep and
        // phone awake time.
        data.setSubject("7 30");
        data.setEmail("1 0");
        data.setPhone("0 15");
        data.setScore(168);
        ShareScreenActivity activity = open(data, "sleep");

        // With share_weekly the label and the period are split by a line break, not a space.
        assertEquals(activity.getString(R.string.weekly_sleep_insights) + "\n01 Jul - 07 Jul", text(activity, R.id.date));
        assertEquals("7hrs 30mins", text(activity, R.id.deep_sleep));
        assertEquals("1hrs 0mins", text(activity, R.id.light_sleep));
        assertEquals("0hrs 15mins", text(activity, R.id.awake));
        // The total is the sum of the three stages: 7:30 + 1:00 + 0:15 = 8 hrs 45 mins.
        assertEquals("8hrs 45mins", text(activity, R.id.data));
        // rings, cumulative from light: light 1 h, + awake 1 h (rounded up), + deep 8 h of 168 h
        DecoView rings = activity.findViewById(R.id.fitness_progress_bar);
        // Positions are percentages, so the 1 hour of light sleep is 100 × 1 / 168 ≈ 0.60; the
        // next rings come to about 1.19 and 5.95, each within 0.01.
        assertEquals(100f * 1 / 168, rings.getChartSeries(3).getPosition(), 0.01f);
        assertEquals(100f * 2 / 168, rings.getChartSeries(2).getPosition(), 0.01f);
        assertEquals(100f * 10 / 168, rings.getChartSeries(1).getPosition(), 0.01f);
    }
}
