/*
 * Seeds one night of hourly sleep stages for a paired band and drives SleepDashFragment inside a
 * bare FragmentActivity. After the fragment's list loads, a date button selects the night, and the
 * test checks the stage totals, the start and end times, the hourly chart and a bar tap's toast.
 * It then checks the empty night before and that the compare button opens SleepHistoryActivity.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.activities.SleepHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepDashFragmentTest {

    @Before
    public void setUp() throws Exception {
        FitnessRecords.pairBand();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNightFromNoonToNoonAndItsHourlyStages() throws Exception {
        String night = FitnessRecords.day(FitnessRecords.sleepDayOffset());
        // {day after the night's date, hour, deep, light, awake}: 22:00 and 23:00 that evening, 01:00 next morning
        FitnessRecords.sleepNight(night, new int[][]{{0, 22, 20, 30, 10}, {0, 23, 40, 15, 5}, {1, 1, 30, 20, 10}}, 2);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SleepDashFragment dash = new SleepDashFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dash).commitNow();
        // The fragment fills dailySleepList after commitNow returns, so clicking a date before the
        // one night arrives would show zero totals.
        FitnessRecords.await("the night", () -> dash.dailySleepList != null && dash.dailySleepList.size() == 1);
        activity.findViewById(R.id.date5).performClick();

        // Deep minutes summed over the three hours: 20 + 40 + 30 = 90, shown as 1hrs 30mins.
        assertEquals("1hrs 30mins", text(activity, R.id.deep_sleep_duration));

        // Light is 30 + 15 + 20 = 65 and awake is 10 + 5 + 10 = 25, so the total below is 90 + 65
        // + 25 = 180 minutes.
        assertEquals("1hrs 5mins", text(activity, R.id.light_sleep_duration));
        assertEquals("0hrs 25mins", text(activity, R.id.awake_duration));
        assertEquals("3hrs 0mins", text(activity, R.id.total_sleep_duration));
        assertEquals("10:00 PM", text(activity, R.id.sleep_start_time));
        // The end is one hour after the last record's 01:00 start.
        assertEquals("2:00 AM", text(activity, R.id.sleep_end_time));

        // hourly stacked bars from 19:00 to 10:00, the band's hours among them
        BarChart chart = activity.findViewById(R.id.sleep_chart);
        // 19:00 to 10:00 inclusive is 5 evening hours plus 11 morning hours, so index 3 is 22:00.
        assertEquals(16, chart.getData().getEntryCount());
        assertEquals("10PM", chart.getXAxis().getValueFormatter().getFormattedValue(3, chart.getXAxis()));
        // tap the bottom (deep) part of the 22:00 bar
        FitnessRecords.tap(chart, chart.getWidth() * 3.5f / 16f, chart.getHeight() - 60);
        // The tap above hits the middle of bar index 3 (3.5/16 of the width) near its base, where
        // the 22:00 deep minutes are stacked.
        assertEquals("20 min", ShadowToast.getTextOfLatestToast());

        // the night before has no records
        activity.findViewById(R.id.date4).performClick();
        assertEquals("0hrs 0mins", text(activity, R.id.deep_sleep_duration));
        // With no records the start time view is hidden rather than showing a time.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sleep_start_time).getVisibility());

        activity.findViewById(R.id.compare).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepHistoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
