/*
 * Opens FitnessHistoryActivity over walk records in Room and checks the history fragment's daily,
 * weekly and monthly views. Totals are compared against BleUtils' own calories and distance for
 * the same step count, with the distance cut to four characters as the screen shows it. Chart taps
 * select a point and replace the totals and date label with that point's values. The first test
 * ends by sharing the month through ShareScreenActivity; the second checks the zero state and the
 * current-period labels when there are no records.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.ui.activities.FitnessHistoryActivity;
import com.renvaria.android.sfband.ui.activities.ShareScreenActivity;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.utils.BleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FitnessHistoryFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Resets Room and the view model and pairs the band, so the activity starts with only this
        // test's records.
        FitnessRecords.pairBand();
    }

    private static String text(FitnessHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Mirrors the screen's four-character cut of the distance text.
     */
    private static String km(int steps) {
        String km = String.valueOf(BleUtils.calculateDistance(steps, RuntimeEnvironment.getApplication()));
        return km.length() > 4 ? km.substring(0, 4) : km;
    }

    /**
     * Checks all three totals for one step count, so every view change is compared the same way.
     */
    private static void assertTotals(FitnessHistoryActivity activity, int steps) {
        assertEquals(String.valueOf(steps), text(activity, R.id.steps_tv));
        assertEquals(String.valueOf(BleUtils.calculateCalories(steps, activity)), text(activity, R.id.calories_tv));
        assertEquals(km(steps), text(activity, R.id.distance_tv));
    }

    @Test
    public void showsDayWeekAndMonthTotalsSelectsAPointAndShares() throws Exception {
        // Monday and Wednesday of one week in July, and a Monday in August
        FitnessRecords.walkDay("2019-07-01", new int[]{9}, new int[]{3000});
        // 1 and 3 July 2019 fall in the same Monday-to-Sunday week, so that week and July both
        // total 7000. 5 August holds 2000 + 3000 = 5000.
        FitnessRecords.walkDay("2019-07-03", new int[]{9}, new int[]{4000});
        FitnessRecords.walkDay("2019-08-05", new int[]{9, 18}, new int[]{2000, 3000});
        FitnessHistoryActivity activity = Robolectric.buildActivity(FitnessHistoryActivity.class).setup().get();
        LineChart chart = activity.findViewById(R.id.line_chart);
        FitnessHistoryFragment history = (FitnessHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The weekly and monthly aggregates load separately from the daily rows, so all three are
        // awaited before any tab is clicked.
        FitnessRecords.await("the three days, weeks and months", () -> history.dailyWalkList != null && history.dailyWalkList.size() == 3
                && history.weeklyWalkData != null && history.monthlyWalkData != null);
        activity.findViewById(R.id.daily_tv).performClick();

        // day: the latest day, one point per day
        assertTotals(activity, 5000);
        assertEquals("05 Aug 2019", text(activity, R.id.date_tv));
        assertEquals("01/07", chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        // With three daily points, a tap at one sixth of the width lands on the first point, 1
        // July, whose total is 3000.
        FitnessRecords.tap(chart, chart.getWidth() / 6f, chart.getHeight() / 2f);
        assertTotals(activity, 3000);
        assertEquals("01 Jul 2019", text(activity, R.id.date_tv));

        // week: Monday-to-Sunday sums
        activity.findViewById(R.id.weekly_tv).performClick();
        // Two weeks have records, so there are two entries, and the latest week, starting 5
        // August, is shown first.
        assertEquals(2, chart.getData().getEntryCount());
        assertTotals(activity, 5000);
        // A tap at a quarter of the width picks the first of the two weeks: 3000 + 4000 = 7000,
        // labelled Monday 1 to Sunday 7 July.
        FitnessRecords.tap(chart, chart.getWidth() / 4f, chart.getHeight() / 2f);
        assertTotals(activity, 7000);
        assertEquals("01 Jul - 07 Jul", text(activity, R.id.date_tv));

        // month
        activity.findViewById(R.id.monthly_tv).performClick();
        // July (7000) and August (5000) give two entries, and the latest month is selected.
        assertEquals(2, chart.getData().getEntryCount());
        assertTotals(activity, 5000);
        assertEquals("August 2019", text(activity, R.id.date_tv));

        // the toolbar icon shares what is shown, against the user's walk target
        PreferenceManager.setIntPreference(activity, PreferenceNames.USER_WALK_TARGET.getKey(), 8000);
        // Storage permission is granted up front, so the share goes straight to
        // ShareScreenActivity without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.refresh).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareScreenActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("walk", share.getStringExtra("share_screen"));
        ShareData data = (ShareData) share.getSerializableExtra("share_data");
        // The share carries what the month view shows: its total as the text, the month label in
        // the image path field and the monthly share string in the url field.
        assertEquals("5000", data.getShareText());
        assertEquals(8000, data.getScore());
        assertEquals("August 2019", data.getImagePath());
        assertEquals(activity.getString(R.string.share_monthly), data.getUrl());
    }

    @Test
    public void withoutRecordsShowsZerosForTheCurrentDayWeekAndMonth() {
        // Only the band is paired and no days are written, so every period falls back to zeros.
        FitnessHistoryActivity activity = Robolectric.buildActivity(FitnessHistoryActivity.class).setup().get();

        assertEquals("0", text(activity, R.id.steps_tv));
        // With no record, each tab labels the current period: today's date, this week's range and
        // this month with its year.
        assertEquals(CloveUtils.formatDayMonthYear(CloveUtils.getTodayDate()), text(activity, R.id.date_tv));
        activity.findViewById(R.id.weekly_tv).performClick();
        assertEquals("0", text(activity, R.id.calories_tv));
        assertEquals(CloveUtils.getCurrentWeekRange(), text(activity, R.id.date_tv));
        activity.findViewById(R.id.monthly_tv).performClick();
        assertEquals("0", text(activity, R.id.distance_tv));
        assertEquals(CloveUtils.getCurrentMonthYear(), text(activity, R.id.date_tv));
    }
}
