/*
 * Seeds three nights for a paired band and walks the fragment inside SleepHistoryActivity through
 * its night, week and month views. Each view opens on the latest period. Tapping a bar moves the
 * stage totals and the date label to that period. With storage permission granted, the refresh
 * button starts ShareScreenActivity carrying the month's figures.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.ui.activities.ShareScreenActivity;
import com.renvaria.android.sfband.ui.activities.SleepHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepHistoryFragmentTest {

    @Before
    public void setUp() throws Exception {
        FitnessRecords.pairBand();
        // {day after the night's date, hour, deep, light, awake}
        FitnessRecords.sleepNight("2019-07-01", new int[][]{{0, 22, 30, 20, 10}, {0, 23, 40, 15, 5}}, 2);
        // The seeded nights sum to: July 1 deep 30 + 40 = 70, light 35, awake 15; July 2 deep 20,
        // light 30, awake 10; August 5 deep 10 + 25 = 35, light 70, awake 15.
        FitnessRecords.sleepNight("2019-07-02", new int[][]{{0, 23, 20, 30, 10}}, 2);
        FitnessRecords.sleepNight("2019-08-05", new int[][]{{0, 22, 10, 40, 10}, {1, 2, 25, 30, 5}}, 2);
    }

    private static String text(SleepHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStages(SleepHistoryActivity activity, String deep, String light, String awake) {
        assertEquals(deep, text(activity, R.id.deep_sleep_tv));
        assertEquals(light, text(activity, R.id.light_sleep_tv));
        assertEquals(awake, text(activity, R.id.awake_tv));
    }

    @Test
    public void showsNightWeekAndMonthStagesSelectsABarAndShares() throws Exception {
        SleepHistoryActivity activity = Robolectric.buildActivity(SleepHistoryActivity.class).setup().get();
        BarChart chart = activity.findViewById(R.id.sleep_bar_chart);
        SleepHistoryFragment history = (SleepHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Waits until all three nights and both aggregates are loaded, since the fragment fills
        // them after the activity is set up.
        FitnessRecords.await("the three nights, weeks and months", () -> history.dailySleepList != null && history.dailySleepList.size() == 3
                && history.weeklySleepData != null && history.monthlySleepData != null);
        activity.findViewById(R.id.daily_tv).performClick();

        // night: the latest night, one stacked bar (hours) per night
        assertStages(activity, "0hrs 35mins", "1hrs 10mins", "0hrs 15mins");
        // The night view opens on the latest night, August 5, whose 35, 70 and 15 minutes are
        // asserted above.
        assertEquals("05 August 2019", text(activity, R.id.date_tv));
        float[] first = chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getYVals();
        // The first bar is July 1, with its deep part stacked first and given in hours: 70 / 60.
        assertEquals(70 / 60f, first[0], 0.001f);
        // Width / 6 is the middle of the first of three bars, which selects July 1.
        FitnessRecords.tap(chart, chart.getWidth() / 6f, chart.getHeight() / 2f);
        assertStages(activity, "1hrs 10mins", "0hrs 35mins", "0hrs 15mins");
        assertEquals("01 July 2019", text(activity, R.id.date_tv));

        // week
        activity.findViewById(R.id.weekly_tv).performClick();
        // The week of July 1 to 7 and the week holding August 5 make two bars, and the view opens
        // on the later one.
        assertEquals(2, chart.getData().getEntryCount());
        assertStages(activity, "0hrs 35mins", "1hrs 10mins", "0hrs 15mins");
        FitnessRecords.tap(chart, chart.getWidth() / 4f, chart.getHeight() / 2f);
        // Width / 4 is the middle of the first of two bars. The July week adds July 1 and 2: deep
        // 70 + 20 = 90, light 35 + 30 = 65, awake 15 + 10 = 25.
        assertStages(activity, "1hrs 30mins", "1hrs 5mins", "0hrs 25mins");
        assertEquals("01 Jul - 07 Jul", text(activity, R.id.date_tv));

        // month, then share it
        activity.findViewById(R.id.monthly_tv).performClick();
        assertStages(activity, "0hrs 35mins", "1hrs 10mins", "0hrs 15mins");
        // August holds only the August 5 night, so the month matches it.
        assertEquals("August 2019", text(activity, R.id.date_tv));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.refresh).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareScreenActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("sleep", share.getStringExtra("share_screen"));
        ShareData data = (ShareData) share.getSerializableExtra("share_data");
        // Deep, light and awake travel as hours and minutes in subject, email and phone: 35 gives
        // "0 35", 70 gives "1 10", 15 gives "0 15".
        assertEquals("0 35", data.getSubject());
        assertEquals("1 10", data.getEmail());
        assertEquals("0 15", data.getPhone());
        // The score is 31 * 24 = 744 for August, a 31-day month.
        assertEquals(31 * 24, data.getScore());
    }
}
