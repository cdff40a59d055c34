/*
 * Drives FitnessActivity under Robolectric against walk records that FitnessRecords writes to
 * Room, and checks the dashboard fragment's day totals, hourly chart, day tabs, date picker and
 * compare button. Each test pairs the band first, so records are stored under a known address and
 * start from a fresh database. It then waits for the fragment's dailyWalkList to fill before
 * clicking, because the records load off the main looper. The second test repeats the day lookup
 * under a Persian default locale and restores the old default in finally, so later tests are not
 * affected.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.activities.FitnessActivity;
import com.renvaria.android.sfband.ui.activities.FitnessHistoryActivity;
import com.renvaria.sdk.ble.utils.BleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FitnessDashFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Clears the cached database and view model and stores the band address, so each test
        // reads only its own records.
        FitnessRecords.pairBand();
    }

    /**
     * Reads the view's current text; the cast fails if the id is not a TextView.
     */
    private static String text(FitnessActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDayFromTheBandRecordsAndChangesDay() throws Exception {
        // Two days back has one hour of 800 steps. Today has two hours, 1200 + 3456, so its daily
        // row holds 4656.
        FitnessRecords.walkDay(FitnessRecords.day(-2), new int[]{10}, new int[]{800});
        FitnessRecords.walkDay(FitnessRecords.day(0), new int[]{9, 13}, new int[]{1200, 3456});

        FitnessActivity activity = Robolectric.buildActivity(FitnessActivity.class).setup().get();
        FitnessDashFragment dash = (FitnessDashFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Clicking before both daily rows have loaded would show zeros rather than the records.
        FitnessRecords.await("both days", () -> dash.dailyWalkList != null && dash.dailyWalkList.size() == 2);
        // date5 is the newest tab, which shows today until the date picker step below changes it.
        activity.findViewById(R.id.date5).performClick();

        assertEquals("4656", text(activity, R.id.steps_text));

        assertEquals(BleUtils.getCalories(4656, activity) + " Cal", text(activity, R.id.calories_text));
        String km = String.valueOf(BleUtils.getDistance(4656, activity));
        // The screen cuts the distance to four characters, so a value printed as "3.1234" is shown
        // as "3.12".
        assertEquals((km.length() > 4 ? km.substring(0, 4) : km) + " Km", text(activity, R.id.distance_text));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()),
                text(activity, R.id.selected_date_text));

        // the hourly chart: one point per hour record, labelled with its hour
        LineChart chart = activity.findViewById(R.id.activity_chart);
        // Each hourly row becomes one entry, so today's two rows give two entries; the formatter
        // is indexed by entry, not by hour.
        assertEquals(2, chart.getLineData().getEntryCount());
        assertEquals("09AM", chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        assertEquals("1PM", chart.getXAxis().getValueFormatter().getFormattedValue(1, chart.getXAxis()));
        // A tap at three quarters of the width lands nearer the second of the two points, so the
        // toast shows that hour's 3456.
        FitnessRecords.tap(chart, chart.getWidth() * 0.75f, chart.getHeight() / 2f);
        assertEquals("3456", ShadowToast.getTextOfLatestToast());

        // day tabs: two days back has a record, yesterday has none
        activity.findViewById(R.id.date3).performClick();
        assertEquals("800", text(activity, R.id.steps_text));
        // Yesterday has no record, so the texts fall to zero and the chart is left with no data at
        // all.
        activity.findViewById(R.id.date4).performClick();
        assertEquals("0", text(activity, R.id.steps_text));
        assertEquals("0 Cal", text(activity, R.id.calories_text));
        assertEquals("0.0 Km", text(activity, R.id.distance_text));
        assertNull(chart.getData());

        // the date picker makes the picked day the newest tab
        activity.findViewById(R.id.calendar_item).performClick();
        // The calendar item opens a DatePickerDialog; the shadow hands back the most recently
        // shown dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar twoDaysBack = Calendar.getInstance();
        twoDaysBack.add(Calendar.DATE, -2);
        picker.updateDate(twoDaysBack.get(Calendar.YEAR), twoDaysBack.get(Calendar.MONTH), twoDaysBack.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming posts the reload to the main looper, and idling runs it before the asserts.
        ShadowLooper.idleMainLooper();
        // The newest tab now carries the picked day of month, zero-padded to two digits, so the
        // 7th shows as "07".
        assertEquals(String.format(Locale.ENGLISH, "%02d", twoDaysBack.get(Calendar.DAY_OF_MONTH)), text(activity, R.id.date5));
        assertEquals("800", text(activity, R.id.steps_text));

        activity.findViewById(R.id.compare).performClick();
        // The shadow records the started intent rather than launching the activity, so its
        // component can be checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FitnessHistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLocaleWithItsOwnDigitsStillFindsTheDay() throws Exception {
        FitnessRecords.walkDay(FitnessRecords.day(0), new int[]{9}, new int[]{1200});
        Locale before = Locale.getDefault();
        // fa-IR formats numbers with its own digits, while the records are stored with English
        // "yyyy-MM-dd" dates; the test checks that the day is still matched.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            FitnessActivity activity = Robolectric.buildActivity(FitnessActivity.class).setup().get();
            FitnessDashFragment dash = (FitnessDashFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            FitnessRecords.await("the day", () -> dash.dailyWalkList != null && dash.dailyWalkList.size() == 1);
            activity.findViewById(R.id.date5).performClick();
            assertEquals("1200", text(activity, R.id.steps_text));
        } finally {
            // The default locale is process-wide, so it is restored even when an assert fails.
            Locale.setDefault(before);
        }
    }
}
