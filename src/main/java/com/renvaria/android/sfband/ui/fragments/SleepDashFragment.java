/*
 * Shows one night of sleep on a dashboard screen: a strip of five day tabs, an hourly stacked bar
 * chart of deep, light and awake minutes, and a single horizontal bar of consecutive sleep-stage
 * runs with start and end times. onCreateView calls showCurrentSleepDay, which fills the tabs
 * through updateDateLabels and selects the newest through selectDateTab. That calls
 * loadSleepForDate, which finds the day's record in dailySleepList and passes it to showSleepData,
 * which in turn calls showSleepStages. The tab keys in dateLabels and the highlighted index in
 * selectedPosition are shared by the tabs, the date picker and onResponseReceived, which redraws
 * the newest tab when new data arrives.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.FragmentSleepDashboardBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.leaderboard.model.MyMarkerView;
import com.renvaria.android.sfband.ui.activities.SleepHistoryActivity;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.entities.TimeLogBean;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.helper.BaseFragment;
import com.renvaria.sdk.ble.utils.BleUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.common.primitives.Floats;
import com.google.common.primitives.Ints;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SleepDashFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to LogHelper for this class's debug and info output, and returned by getLogTag.
     */
    private static final String logTag = "SleepDashFragment";
    /**
     * View binding for fragment_sleep_dashboard, assigned in onCreateView; every view access in
     * this class goes through it, so no drawing method may run before the view is inflated.
     */
    FragmentSleepDashboardBinding binding;
    /**
     * Rebuilt by showDatePicker on every calendar tap; onClick configures and shows it right after
     * that call, so it is non-null where it is used.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * yyyy-MM-dd keys for the five tabs, index 0 the oldest day and 4 the newest, written by
     * updateDateLabels; they are matched against EntityDailyData dates in loadSleepForDate and
     * sent as analytics labels.
     */
    private String[] dateLabels = new String[5];
    /**
     * Index of the highlighted tab, set only by selectDateTab; it starts at 4, and
     * onResponseReceived redraws only while it is still 4.
     */
    private int selectedPosition = 4;
    /**
     * Long header format (two-digit day, full English month name, year) for binding.selectedDate;
     * assigned in onCreateView before any date is displayed.
     */
    private SimpleDateFormat displayDateFormat;
    /**
     * Parses the yyyy-MM-dd keys that formatDate builds and that EntityDailyData dates are matched
     * against, before they are reformatted with displayDateFormat.
     */
    private DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Marker shown on the hourly chart when a bar is highlighted; replaced each time
     * setupSleepChart runs.
     */
    private MyMarkerView markerView;
    private LoadingDialog loadingDialog;

    /**
     * Highlights tab index (0 to 4), records it in selectedPosition and loads the matching
     * dateLabels entry. The isAdded guard returns before any getResources call, which throws while
     * the fragment is detached. An index outside 0 to 4 only updates selectedPosition: no tab
     * changes and nothing loads.
     */
    private void selectDateTab(int index) {
        if (!isAdded())
            return;

        selectedPosition = index;
        // Each case paints its own tab with the selected background and text color and the other
        // four as unselected, then loads the day; the cases differ only in which view is
        // highlighted, so any new tab styling must be repeated in all five.
        switch (index) {
            case 0:
                binding.date1.setBackgroundResource(R.color.selected_date_bg_color);
                binding.date1.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.date2.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date2.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date3.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date3.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date4.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date4.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date5.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date5.setTextColor(getResources().getColor(R.color.light_grey_4));
                loadSleepForDate(dateLabels[index]);
                break;
            case 1:
                binding.date2.setBackgroundResource(R.color.selected_date_bg_color);
                binding.date2.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.date1.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date1.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date3.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date3.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date4.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date4.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date5.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date5.setTextColor(getResources().getColor(R.color.light_grey_4));
                loadSleepForDate(dateLabels[index]);
                break;
            case 2:
                binding.date3.setBackgroundResource(R.color.selected_date_bg_color);
                binding.date3.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.date1.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date1.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date2.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date2.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date4.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date4.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date5.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date5.setTextColor(getResources().getColor(R.color.light_grey_4));
                loadSleepForDate(dateLabels[index]);
                break;
            case 3:
                binding.date4.setBackgroundResource(R.color.selected_date_bg_color);
                binding.date4.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.date1.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date1.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date2.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date2.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date3.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date3.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date5.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date5.setTextColor(getResources().getColor(R.color.light_grey_4));
                loadSleepForDate(dateLabels[index]);
                break;
            case 4:
                binding.date5.setBackgroundResource(R.color.selected_date_bg_color);
                binding.date5.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.date1.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date1.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date2.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date2.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date3.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date3.setTextColor(getResources().getColor(R.color.light_grey_4));
                binding.date4.setBackgroundResource(R.color.unselected_date_bg_color);
                binding.date4.setTextColor(getResources().getColor(R.color.light_grey_4));
                loadSleepForDate(dateLabels[index]);
                break;
        }
    }

    /**
     * Animates the chart over 1000 ms.
     */
    private static void animateChartX(Chart c) {
        // Used for the sleep-stage bar; the hourly chart runs its own 2000 ms animation in
        // showSleepData.
        c.animateX(1000);
    }

    /**
     * Strips all viewport padding so the single stacked bar fills the view edge to edge, and fixes
     * the view height at 60 dp converted to pixels by CloveUtils.dpToPx. The height is written
     * into the existing layout params, so the view must already have them.
     */
    private void configureHorizontalChart(HorizontalBarChart chart) {
        chart.setViewPortOffsets(0f, 0f, 0f, 0f);
        chart.getLayoutParams().height = CloveUtils.dpToPx(60, getActivity());
    }

    /**
     * Draws the day whose key equals dateStr, ignoring case. It scans dailySleepList, which this
     * class reads but never assigns, and stops at the first match; with a null list or no match it
     * falls through to the empty state, which clears both charts, shows the no-data text and
     * zeroes every duration.
     */
    private void loadSleepForDate(String dateStr) {

        if (dailySleepList != null) {

            for (EntityDailyData entityDailyData : dailySleepList) {

                if (entityDailyData.getDate().equalsIgnoreCase(dateStr)) {
                    // Charts and totals are drawn before the header text, so if the stored date
                    // fails to parse, the header keeps its previous text while the charts already
                    // show the new day.
                    showSleepData(entityDailyData.getTimeLog(), entityDailyData.getDate());
                    Date date = null;
                    try {
                        date = df.parse(entityDailyData.getDate());
                        binding.selectedDate.setText(displayDateFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Returning here keeps the empty-state reset below from wiping what
                    // showSleepData just drew.
                    return;
                }
            }
        }

        // Empty state: reached when the list is null or holds no record for dateStr.
        binding.totalSleepDuration.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), "0", "0")));
        try {
            // clearValues works on the chart's current data object, so it is only called when one
            // exists; clear then drops the data so the no-data text is drawn on the next
            // invalidate.
            if (binding.sleepChart.getData() != null) {
                binding.sleepChart.clearValues();
            }
            binding.sleepChart.clear();
            binding.sleepChart.notifyDataSetChanged();
            binding.sleepChart.invalidate();
            binding.sleepChart.setNoDataText(getString(R.string.no_data_found));

            if (binding.sleepStagesChart.getData() != null) {
                binding.sleepStagesChart.clearValues();
            }
            binding.sleepStagesChart.clear();
            binding.sleepStagesChart.notifyDataSetChanged();
            binding.sleepStagesChart.invalidate();
            binding.sleepStagesChart.setNoDataText(getString(R.string.no_data_found));

            // The header still shows the requested day even though it has no data; a key that
            // fails to parse leaves the header unchanged.
            Date date = df.parse(dateStr);
            binding.selectedDate.setText(displayDateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // INVISIBLE rather than GONE keeps the labels' space in the layout, so the screen does not
        // shift between days with and without data.
        binding.sleepStartLabel.setVisibility(View.INVISIBLE);
        binding.sleepEndLabel.setVisibility(View.INVISIBLE);
        binding.sleepStartTime.setVisibility(View.INVISIBLE);
        binding.sleepEndTime.setVisibility(View.INVISIBLE);
        binding.sleepChart.setNoDataText(getString(R.string.no_data_found));

        binding.totalSleepDuration.setText("0hrs 0mins");
        binding.deepSleepDuration.setText("0hrs 0mins");
        binding.lightSleepDuration.setText("0hrs 0mins");
        binding.awakeDuration.setText("0hrs 0mins");
        binding.sleepStagesChart.setNoDataText(getString(R.string.no_data_found));
    }

    /**
     * Package-level access to the log tag, used by the log calls in this class and its anonymous
     * listeners.
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * Final styling of the hourly chart, called at the end of showSleepData after setData so the
     * viewport settings apply to the new data. Because it runs after showSleepData's own axis
     * setup, its setEnabled(true) on the left axis overrides the earlier setEnabled(false). size
     * is the hourly list's size as read by the caller.
     */
    private void setupSleepChart(int size) {

        binding.sleepChart.getAxisLeft().setDrawGridLines(false);

        binding.sleepChart.getXAxis().setDrawGridLines(false);

        binding.sleepChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.light_grey_7));
        binding.sleepChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_1));
        binding.sleepChart.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.light_grey_7));

        binding.sleepChart.getAxisRight().setEnabled(false);
        binding.sleepChart.getAxisLeft().setEnabled(true);
        binding.sleepChart.getAxisLeft().setDrawLabels(true);

        binding.sleepChart.setBorderColor(getResources().getColor(android.R.color.white));
        binding.sleepChart.getDescription().setEnabled(false);
        binding.sleepChart.getLegend().setEnabled(false);
        markerView = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        markerView.setChartView(binding.sleepChart); // For bounds control
        binding.sleepChart.setMarker(markerView);
        // Shows between 0 and 6 x units at once, so a night of more than six hourly bars must be
        // scrolled horizontally; with scaling and double-tap zoom off, scrolling is the only way
        // to reach the rest.
        binding.sleepChart.setVisibleXRange(0f, 6f);
        binding.sleepChart.setPinchZoom(false);
        binding.sleepChart.setScaleEnabled(false);

        binding.sleepChart.setDoubleTapToZoomEnabled(false);
        binding.sleepChart.invalidate();

        // Chooses the initial scroll position: for example, 20 entries start the view at x = 10,
        // showing roughly bars 10 to 16, while 12 or fewer start at the first bar.
        if (size > 12) {
            binding.sleepChart.moveViewToX(10f);

        } else {
            binding.sleepChart.moveViewToX(0f);

        }

        binding.sleepChart.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    /**
     * Fills the five date tabs with the given day and the four days before it.
     * Moves the calendar back by four days.
     *
     * @param calendar
     */
    private void updateDateLabels(Calendar calendar) {
        // The tabs show only the two-digit day of month, while the full key goes to dateLabels.
        // Calendar.add handles month and year boundaries, so a chosen third day of a month gives
        // tabs running from the last days of the previous month through 03. The caller's calendar
        // ends four days earlier than passed in.
        if (!isAdded())
            return;

        binding.date5.setText(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        dateLabels[4] = formatDate(calendar);

        calendar.add(Calendar.DATE, -1);
        binding.date4.setText(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        dateLabels[3] = formatDate(calendar);

        calendar.add(Calendar.DATE, -1);
        binding.date3.setText(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        dateLabels[2] = formatDate(calendar);

        calendar.add(Calendar.DATE, -1);
        binding.date2.setText(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        dateLabels[1] = formatDate(calendar);

        calendar.add(Calendar.DATE, -1);
        binding.date1.setText(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        dateLabels[0] = formatDate(calendar);
    }

    /**
     * Assigns one of the FontUtils typefaces to each text view: the date typeface for the tabs and
     * header, title for the screen title and compare button, heading for the total and the stage
     * labels, and value for the times, the end label and the stage durations. Needs binding, so it
     * runs in onCreateView after inflation.
     */
    private void applyTypefaces() {
        binding.date1.setTypeface(FontUtils.getDateTypeface(getActivity()));
        binding.date2.setTypeface(FontUtils.getDateTypeface(getActivity()));
        binding.date3.setTypeface(FontUtils.getDateTypeface(getActivity()));
        binding.date4.setTypeface(FontUtils.getDateTypeface(getActivity()));
        binding.date5.setTypeface(FontUtils.getDateTypeface(getActivity()));
        binding.selectedDate.setTypeface(FontUtils.getDateTypeface(getActivity()));
        binding.sleepTitle.setTypeface(FontUtils.getTitleTypeface(getActivity()));
        binding.sleepStartTime.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.sleepEndLabel.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.sleepEndTime.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.totalSleepDuration.setTypeface(FontUtils.getHeadingTypeface(getActivity()));
        binding.deepSleepDuration.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.deepSleepLabel.setTypeface(FontUtils.getHeadingTypeface(getActivity()));
        binding.lightSleepDuration.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.lightSleepLabel.setTypeface(FontUtils.getHeadingTypeface(getActivity()));
        binding.awakeDuration.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.awakeLabel.setTypeface(FontUtils.getHeadingTypeface(getActivity()));
        binding.compare.setTypeface(FontUtils.getTitleTypeface(getActivity()));
    }

    /**
     * Creates the date picker dialog, starting at today's date.
     */

    private void showDatePicker() {

        // The dialog starts at today's date but is not shown here; onClick caps its maximum date
        // and shows it. Picking a day makes it the newest of the five tabs and loads it through
        // selectDateTab(4).
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // newDate keeps the current time of day; only year, month and day come from the
                // picker, which are all that formatDate and updateDateLabels read.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                formatDate(newDate);
                updateDateLabels(newDate);
                selectDateTab(4);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Colors of the deep sleep, light sleep and awake stacks.
     */
    private int[] getChartColors() {

        // Order must match the stack order of the float arrays built in showSleepData (run, hike,
        // then bike minutes), since the chart hands these colors to stack values in turn.
        String[] MATERIAL_COLORS = new String[]{"#bc56f7", "#00aaff", "#ee3424"};

        int[] colors = new int[MATERIAL_COLORS.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(MATERIAL_COLORS[i]);
        }

        return colors;
    }

    /**
     * Builds the yyyy-MM-dd key used for dateLabels and for matching EntityDailyData dates.
     * Calendar.MONTH counts from 0, hence the + 1: MONTH 0 becomes "01". Formatting with
     * Locale.ENGLISH keeps ASCII digits in the key whatever the device language.
     */
    public String formatDate(Calendar calendar1) {
        return String.format(Locale.ENGLISH, "%04d", calendar1.get(Calendar.YEAR))
                + "-" + String.format(Locale.ENGLISH, "%02d", calendar1.get(Calendar.MONTH) + 1)
                + "-" + String.format(Locale.ENGLISH, "%02d", calendar1.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Stage totals summed over the displayed hours in showSleepData, where they are reset before
     * each redraw; selectedCount is only reset there.
     */
    private int deepSleepMinutes, lightSleepMinutes, awakeMinutes, selectedCount;

    /**
     * Picks the sleep day to show with a noon cut-off: at 09:00 the previous day is shown, at
     * 15:00 the current day. It then fills the tabs ending at that day and selects the newest.
     * onClick applies the same rule to cap the date picker.
     */
    public void showCurrentSleepDay() {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(System.currentTimeMillis());

        long timestamp = 0;
        int hour = calendar2.get(Calendar.HOUR_OF_DAY);
        if (hour >= 12) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        }

        calendar.setTimeInMillis(timestamp);

        calendar.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        String formattedDate = formatDate(calendar);
        updateDateLabels(calendar);
        selectDateTab(4);
    }

    /**
     * Builds the hourly stacked bar chart for one TimeLogBean. Hours are mapped onto a
     * noon-to-noon axis, missing evening and morning hours are padded with empty records, the list
     * is re-sorted and handed to showSleepStages, and each hour becomes one bar stacked from run,
     * hike and bike minutes. A null bean or an empty hourly list hides the chart and shows zero
     * durations.
     */
    public void showSleepData(final TimeLogBean timeLogBean, String dateStr) {
        Calendar calendar = Calendar.getInstance();
        ArrayList<BarEntry> values = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();

        if (timeLogBean != null && timeLogBean.getHourlyDataList() != null && timeLogBean.getHourlyDataList().size() > 0) {
            try {
                // mRestingdata is the list returned by getHourlyDataList; the padding below adds
                // to it and sorts it in place.
                List<EntityHourlyData> mRestingdata = timeLogBean.getHourlyDataList();

                // Ordered by the string from buildPrimaryKey, compared character by character.
                Collections.sort(mRestingdata, new Comparator<EntityHourlyData>() {
                    @Override
                    public int compare(EntityHourlyData lhs, EntityHourlyData rhs) {
                        return (lhs.buildPrimaryKey().compareTo(rhs.buildPrimaryKey()));
                    }
                });

                // hourArray has one slot per hour of a noon-to-noon night: slot 0 is 12:00, slot
                // 11 is 23:00, slot 12 is 00:00 and slot 23 is 11:00. mDeviceId ends as the last
                // record's device address and is reused for the padded records.
                String mDeviceId = "";
                boolean[] hourArray = new boolean[24];

                String dateStrSelected = "";
                String dateStrPrev = "";
                for (EntityHourlyData mSleepData : mRestingdata) {
                    mDeviceId = mSleepData.getDeviceAddress();
                    // startTime is read as "HH:..." text; a non-numeric hour throws
                    // NumberFormatException, caught at the end of the try block, which skips every
                    // remaining step in it, including showSleepStages and the bar entries.
                    String h = mSleepData.getStartTime().split(":")[0];
                    int hours = Integer.parseInt(h);
                    // Example: 22:00 goes to slot 10 and its date becomes the evening date; 03:00
                    // goes to slot 15 and its date becomes the morning date. With several records
                    // in one half, the last one in sorted order sets the date.
                    if (hours >= 12) {
                        hours = hours - 12;
                        hourArray[hours] = true;
                        dateStrSelected = mSleepData.getDate();
                    } else {
                        hours = hours + 12;
                        hourArray[hours] = true;
                        dateStrPrev = mSleepData.getDate();
                    }
                }

                // Evening hours belong to the day before the morning hours
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // When morning hours exist, the evening date is recomputed as the morning date
                // minus one day; otherwise the morning date is derived as the evening date plus
                // one.
                if (!BleUtils.isNullOrEmpty(dateStrPrev)) {
                    try {
                        calendar.setTime(sdf.parse(dateStrPrev));
                        calendar.add(Calendar.DATE, -1);
                        dateStrSelected = sdf.format(calendar.getTime());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (!BleUtils.isNullOrEmpty(dateStrSelected)) {
                    try {
                        calendar.setTime(sdf.parse(dateStrSelected));
                        calendar.add(Calendar.DATE, 1);
                        dateStrPrev = sdf.format(calendar.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                for (int i = 0; i < hourArray.length; i++) {
                    // Pads each empty slot with a record of zero run, hike and bike minutes and
                    // six stage values of 3, a code showSleepStages draws no segment for, so gaps
                    // add no time to the totals or to the stage bar.
                    if (!hourArray[i]) {
                        //add default hour entity
                        EntityHourlyData mSleepData = new EntityHourlyData();
                        mSleepData.setRunMinutes(0);
                        mSleepData.setHikeMinutes(0);
                        mSleepData.setBikeMinutes(0);
                        mSleepData.setDeviceAddress(mDeviceId);
                        ArrayList<Integer> deepCountList = new ArrayList<>();
                        deepCountList.add(3);
                        deepCountList.add(3);
                        deepCountList.add(3);
                        deepCountList.add(3);
                        deepCountList.add(3);
                        deepCountList.add(3);
                        mSleepData.setHourlyValues(deepCountList);
                        mSleepData.setUserId(ActivityType.SLEEP.toString());
                        // Slot i maps back to a start hour of i + 12 for slots below 12 and i − 12
                        // above, e.g. slot 7 gives "19:00:00", slot 12 gives "00:00:00" and slot
                        // 22 gives "10:00:00".
                        int nextTime = i + 12 + 1;
                        if (i == 23)
                            nextTime = 0;
                        String startTime = String.format("%02d", i + 12 > 23 ? i - 12 : i + 12) + ":00:00";
                        String endTime = String.format("%02d", nextTime) + ":00:00";
                        mSleepData.setStartTime(startTime);
                        mSleepData.setEndTime(endTime);
                        int hours = Integer.parseInt(mSleepData.getStartTime().split(":")[0]);
                        String dateId = "";

                        // Start hours from 12 get the evening date and earlier hours the morning
                        // date; the primary key concatenates device address, that date, the SLEEP
                        // type name and the start time.
                        if (hours >= 12) {
                            mSleepData.setDate(dateStrSelected);
                            dateId = mDeviceId + dateStrSelected + ActivityType.SLEEP.toString() + mSleepData.getStartTime();
                        } else {
                            mSleepData.setDate(dateStrPrev);
                            dateId = mDeviceId + dateStrPrev + ActivityType.SLEEP.toString() + mSleepData.getStartTime();
                        }

                        mSleepData.setPrimaryKey(dateId);

                        // Only slots 7 to 22 are added, so padding covers start hours 19:00
                        // through 10:00; empty hours from 11:00 to 18:00 stay absent.
                        if (i > 6 && i < 23)
                            mRestingdata.add(mSleepData);
                    }
                }

                LogHelper.logDebug(getLogTag(), mRestingdata.toString());
                // Sorted again so the padded records fall into place among the real ones before
                // the stage bar, the labels and the bars are built from the same order.
                Collections.sort(mRestingdata, new Comparator<EntityHourlyData>() {
                    @Override
                    public int compare(EntityHourlyData lhs, EntityHourlyData rhs) {
                        return (lhs.buildPrimaryKey().compareTo(rhs.buildPrimaryKey()));
                    }
                });

                // showSleepStages receives the padded, sorted list, so its start and end times and
                // its segment runs follow this order.
                showSleepStages(mRestingdata, dateStr);

                for (int i = 0; i < mRestingdata.size(); i++) {
                    // Axis label per bar from the start hour: "13" gives "1PM", "12" gives "12PM",
                    // "00" gives "12AM", and "09" keeps its leading zero as "09AM".
                    String h = mRestingdata.get(i).getStartTime().split(":")[0];

                    if (Integer.parseInt(h) > 12) {
                        h = (Integer.parseInt(h) - 12) + "PM";
                    } else if (Integer.parseInt(h) == 12) {
                        h = h + "PM";
                    } else if (h.equalsIgnoreCase("00")) {
                        h = "12AM";
                    } else {
                        h = h + "AM";
                    }
                    labels.add(h);
                    int index = calendar.get(Calendar.HOUR_OF_DAY);

                }

                // Totals restart at zero for each redraw; the total text is rewritten on every
                // pass, so after the loop it shows the full sum, e.g. 200 + 150 + 30 = 380 minutes
                // gives hours "6" and minutes "20" in the deepsleep_spannable string.
                selectedCount = 0;
                deepSleepMinutes = 0;
                lightSleepMinutes = 0;
                awakeMinutes = 0;
                for (int i = 0; i < mRestingdata.size(); i++) {
                    mRestingdata.get(i).getDate();
                    deepSleepMinutes = deepSleepMinutes + mRestingdata.get(i).getRunMinutes();
                    lightSleepMinutes = lightSleepMinutes + mRestingdata.get(i).getHikeMinutes();
                    awakeMinutes = awakeMinutes + mRestingdata.get(i).getBikeMinutes();
                    binding.totalSleepDuration
                            .setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), "" + ((lightSleepMinutes + deepSleepMinutes + awakeMinutes)) / 60, "" + (lightSleepMinutes + deepSleepMinutes + awakeMinutes) % 60)));

                    // Bar x is the list position i, which the x-axis labels also index; the stack
                    // order run, hike, bike matches getChartColors.
                    values.add(new BarEntry((float) i, new float[]{mRestingdata.get(i).getRunMinutes(), mRestingdata.get(i).getHikeMinutes(), mRestingdata.get(i).getBikeMinutes()}));
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        // Same condition as above, so a bean that had data is drawn even if parsing stopped early,
        // with whatever entries were built until then.
        if (timeLogBean != null && timeLogBean.getHourlyDataList() != null && timeLogBean.getHourlyDataList().size() > 0) {
            binding.sleepChart.setVisibility(View.VISIBLE);

            BarDataSet set1;

            set1 = new BarDataSet(values, " ");

            set1.setDrawValues(false);

            set1.setColor(getResources().getColor(R.color.sleep_chart_color));
            set1.setHighLightColor(getResources().getColor(R.color.sleep_chart_color));
            set1.setBarShadowColor(getResources().getColor(R.color.sleep_chart_color));

            set1.setValueTextColor(getResources().getColor(R.color.black_1));

            if (set1.getEntryCount() > 0) {
                int[] grays = new int[set1.getEntryCount()];
                for (int i = 0; i < grays.length; i++)
                    grays[i] = Color.parseColor("#CCCCCC");
                grays[grays.length - 1] = Color.parseColor("#FFFFFF");
                set1.setColors(grays);
            }
            // Stack colors come from getChartColors; with three colors and three values per bar,
            // each stack position keeps the same color in every bar.
            set1.setColors(getChartColors());

            BarData dataThirty = new BarData(set1);

            binding.sleepChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
            // The first test holds for any non-negative entry count (for 16 entries, 0.33 − 16 is
            // below 7), so the bar width comes out as 0.322 x units, leaving gaps between the
            // hourly bars.
            double tempCount = 0.46;
            float width = 0;

            if (0.33 - set1.getEntryCount() < 7) {
                tempCount = .322;
            } else {
                tempCount = 0.046 * set1.getEntryCount();
            }

            if (tempCount <= 0) {
                tempCount = 0.33;
            }

            width = (float) tempCount;

            dataThirty.setBarWidth(width);
            dataThirty.setDrawValues(false);

            binding.sleepChart.setData(dataThirty);
            binding.sleepChart.setFitBars(true);
            binding.sleepChart.setDrawValueAboveBar(false);
            binding.sleepChart.setDrawGridBackground(false);

            binding.sleepChart.setScaleEnabled(false);
            Description desc = new Description();
            desc.setText("");

            binding.sleepChart.setDescription(desc);
            dataThirty.setValueTextColor(getResources().getColor(R.color.sleep_chart_color));

            binding.sleepChart.getPaint(7).setColor(getResources().getColor(R.color.white_1));
            binding.sleepChart.setBackgroundColor(getResources().getColor(R.color.white_1));
            binding.sleepChart.setDrawBorders(false);
            binding.sleepChart.setAutoScaleMinMaxEnabled(false);

            YAxis leftAxis = binding.sleepChart.getAxisLeft();
            // Disabled here, but setupSleepChart, which runs after it at the end of this method,
            // enables it again.
            leftAxis.setEnabled(false);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisLineWidth(1.5f);
            leftAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));

            YAxis rightAxis = binding.sleepChart.getAxisRight();
            rightAxis.setEnabled(false);

            final XAxis xAxis = binding.sleepChart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setGranularityEnabled(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAxisLineWidth(1.5f);
            xAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));

            binding.sleepChart.getAxisLeft().setDrawZeroLine(true);
            binding.sleepChart.getAxisRight().setDrawZeroLine(true);
            binding.sleepChart.getAxisLeft().setTextColor(getResources().getColor(R.color.sleep_chart_color));
            binding.sleepChart.getXAxis().setTextColor(getResources().getColor(R.color.sleep_chart_color));
            binding.sleepChart.getLegend().setTextColor(getResources().getColor(R.color.sleep_chart_color));

            binding.sleepChart.getLegend().setEnabled(false);
            // Animates the hourly bars over 2000 ms; the stage bar uses animateChartX's 1000 ms.
            binding.sleepChart.animateX(2000);

            // Tapping a bar logs an analytics tap carrying the touched value and shows a toast
            // with that hour's minutes for the touched stack part.
            binding.sleepChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {

                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                            FirebaseEventParams.UiElementName.GRAPH_PANEL, null, e.getY() + "");

                    h.getY();
                    h.getX();
                    // e.getX() is the bar's list position i; the minutes are read from
                    // timeLogBean's hourly list at that position, and stack index 0, 1 or 2
                    // selects run, hike or bike minutes, in the same order the stacks were built.
                    EntityHourlyData entityHourlyData = timeLogBean.getHourlyDataList().get((int) e.getX());
                    if (h.getStackIndex() == 0) {//deep sleep
                        Toast.makeText(getActivity(), entityHourlyData.getRunMinutes() + " min", Toast.LENGTH_SHORT).show();
                    } else if (h.getStackIndex() == 1) {//light sleep
                        Toast.makeText(getActivity(), entityHourlyData.getHikeMinutes() + " min", Toast.LENGTH_SHORT).show();
                    } else if (h.getStackIndex() == 2) {//awake
                        Toast.makeText(getActivity(), entityHourlyData.getBikeMinutes() + " min", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });

            // Passes the hourly list's current size, which decides the initial scroll position.
            setupSleepChart(timeLogBean.getHourlyDataList().size());

        } else {
            // GONE removes the hourly chart from the layout; showSleepStages with an empty list
            // takes its own empty branch, hiding the times and clearing the stage bar.
            binding.sleepChart.setVisibility(View.GONE);
            showSleepStages(new ArrayList<EntityHourlyData>(), dateStr);
            binding.totalSleepDuration.setText("0hrs 0mins");
            binding.deepSleepDuration.setText("0hrs 0mins");
            binding.lightSleepDuration.setText("0hrs 0mins");
            binding.awakeDuration.setText("0hrs 0mins");
        }
    }

    /**
     * Draws one horizontal bar of consecutive sleep-stage runs for the given hours, shows the
     * sleep start and end times, and sets the deep, light and awake durations. Stage codes are 0
     * awake, 1 light and 2 deep; any other code, including 3 and null, is counted into runs but
     * never drawn. An empty list hides the times and clears the chart instead.
     */
    public void showSleepStages(List<EntityHourlyData> mSummaryData, String date) {

        // All four time views are made visible first and hidden again in the empty branch, so
        // their final state depends only on whether the list is empty.
        binding.sleepStagesChart.setVisibility(View.VISIBLE);
        binding.sleepStartTime.setVisibility(View.VISIBLE);
        binding.sleepEndTime.setVisibility(View.VISIBLE);
        binding.sleepStartLabel.setVisibility(View.VISIBLE);
        binding.sleepEndLabel.setVisibility(View.VISIBLE);

        binding.sleepStagesChart.notifyDataSetChanged();

        if (!mSummaryData.isEmpty()) {
            binding.sleepStartLabel.setVisibility(View.VISIBLE);
            binding.sleepEndLabel.setVisibility(View.VISIBLE);
            binding.sleepStartTime.setVisibility(View.VISIBLE);
            binding.sleepEndTime.setVisibility(View.VISIBLE);
            ArrayList<Float> values = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            int awakeColor = ContextCompat.getColor(getActivity(), R.color.awake_color);
            int darkBlue = ContextCompat.getColor(getActivity(), R.color.deep_sleep_color);
            int lightBlue = ContextCompat.getColor(getActivity(), R.color.light_sleep_color);
            int textColor = ContextCompat.getColor(getActivity(), R.color.navigation_text_color);
            String mSleepStartTime = "";
            String mSleepEndTime = "";
            Date mStartSLeepTime = null;
            Date mEndSLeepTime = null;

            try {
                // Hours that contain light or deep sleep
                ArrayList<Integer> index = new ArrayList<>();

                // index collects the positions of hours with at least one stage 1 or 2 value; the
                // first such hour's start and the last such hour's end bound the displayed night.
                for (int i = 0; i < mSummaryData.size(); i++) {
                    EntityHourlyData mDaySleepData = mSummaryData.get(i);

                    if (mDaySleepData.getHourlyValues() != null && mDaySleepData.getHourlyValues().size() > 0) {
                        for (int sleeStages : mDaySleepData.getHourlyValues()) {
                            if (sleeStages == 1 || sleeStages == 2) {
                                index.add(i);
                                break;
                            }
                        }
                    }
                }

                // With no light or deep hour, index.get(0) throws, and the catch falls back to the
                // first hour's start and the last hour's end.
                mSleepStartTime = mSummaryData.get(index.get(0)).getStartTime();

                if (index.get(index.size() - 1) == mSummaryData.size() - 1) {
                    mSleepEndTime = mSummaryData.get(mSummaryData.size() - 1).getEndTime();
                } else {
                    mSleepEndTime = mSummaryData.get(index.get(index.size() - 1)).getEndTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mSleepStartTime = mSummaryData.get(0).getStartTime();
                mSleepEndTime = mSummaryData.get(mSummaryData.size() - 1).getEndTime();
            }

            // K reads hours 0 to 11; with the default lenient parsing a larger hour carries over,
            // so "19:00:00" parses as 7 PM and later formats as "7:00 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("K:mm:ss", Locale.ENGLISH);

            try {
                mStartSLeepTime = sdf.parse(mSleepStartTime);
                mEndSLeepTime = sdf.parse(mSleepEndTime);

                Calendar c = Calendar.getInstance();
                c.setTime(mEndSLeepTime);

                // An end of 12:00:00 is set back one hour, so it shows as "11:00 AM".
                if (mEndSLeepTime.equals(sdf.parse("12:00:00"))) {
                    c.set(Calendar.HOUR, c.get(Calendar.HOUR) - 1);
                    c.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                    mEndSLeepTime.setTime(c.getTimeInMillis());
                }

                mSleepStartTime = new SimpleDateFormat("K:mm a", Locale.ENGLISH).format(mStartSLeepTime);
                mSleepEndTime = new SimpleDateFormat("K:mm a", Locale.ENGLISH).format(mEndSLeepTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            int hikeMinutes = 0, runningMinutes = 0, bikeMinutes = 0;

            // Merge consecutive minutes of the same stage into one stacked segment
            int lastValue = -1, minutsCount = 0;
            // Runs continue across hour boundaries, so the bar follows the whole night in list
            // order. Example: codes 2, 2, 1, 1, 1, 0 give segments of 2, 3 and 1, colored deep,
            // light and awake. A run of padded 3 codes is counted but never added, so it takes no
            // space in the bar.
            for (EntityHourlyData object : mSummaryData) {
                hikeMinutes = hikeMinutes + object.getHikeMinutes();
                runningMinutes = runningMinutes + object.getRunMinutes();
                bikeMinutes = bikeMinutes + object.getBikeMinutes();
                List<Integer> sleepStages = object.getHourlyValues();

                for (int j = 0; j < sleepStages.size(); j++) {

                    // lastValue starts at −1, so the first value seeds the run and is then counted
                    // as its first element.
                    if (lastValue == -1) {

                        if (sleepStages.get(j) != null) {
                            lastValue = sleepStages.get(j);
                        } else {
                            lastValue = 3;
                        }
                    }

                    if (lastValue == (sleepStages.get(j) != null ? sleepStages.get(j) : 3)) {
                        minutsCount = minutsCount + 1;
                    } else {

                        if (minutsCount == 0) {
                            minutsCount = 1;
                        }

                        if (lastValue == 0) {
                            values.add(Float.valueOf(minutsCount));
                            colors.add(awakeColor);
                        } else if (lastValue == 1) {
                            values.add(Float.valueOf(minutsCount));
                            colors.add(lightBlue);
                        } else if (lastValue == 2) {
                            values.add(Float.valueOf(minutsCount));
                            colors.add(darkBlue);
                        }

                        lastValue = sleepStages.get(j) != null ? sleepStages.get(j) : 3;
                        minutsCount = 1;
                    }
                }

            }

            // Emits the final run, which the loop never closes because no later value differs from
            // it.
            if (minutsCount > 0) {
                if (lastValue == 0) {
                    values.add(Float.valueOf(minutsCount));
                    colors.add(awakeColor);
                } else if (lastValue == 1) {
                    values.add(Float.valueOf(minutsCount));
                    colors.add(lightBlue);
                } else if (lastValue == 2) {
                    values.add(Float.valueOf(minutsCount));
                    colors.add(darkBlue);
                }
            }

            // The K pattern prints the midnight and noon hours as 0, so "0:30 AM" is rewritten as
            // "12:30 AM"; other times pass through with their AM/PM suffix, which stays inside the
            // second split part.
            String mSleepStartTimeTempArrat[] = mSleepStartTime.split(":");

            if (Integer.parseInt(mSleepStartTimeTempArrat[0]) == 0) {
                mSleepStartTime = "12:" + mSleepStartTimeTempArrat[1];
            } else {
                mSleepStartTime = mSleepStartTimeTempArrat[0] + ":" + mSleepStartTimeTempArrat[1];
            }

            binding.sleepStartTime.setText(mSleepStartTime);

            String mSleepEndTimeTempArrat[] = mSleepEndTime.split(":");

            if (Integer.parseInt(mSleepEndTimeTempArrat[0]) == 0) {
                mSleepEndTime = "12:" + mSleepEndTimeTempArrat[1];
            } else {
                mSleepEndTime = mSleepEndTimeTempArrat[0] + ":" + mSleepEndTimeTempArrat[1];
            }

            binding.sleepEndTime.setText(mSleepEndTime);

            // Durations come from summing hike, run and bike minutes over all listed hours, e.g.
            // 125 light minutes show as "2hrs 5mins"; the total is set separately in
            // showSleepData.
            binding.lightSleepDuration.setText(String.valueOf(hikeMinutes / 60) + "hrs " + String.valueOf(hikeMinutes % 60) + "mins");

            binding.deepSleepDuration.setText(String.valueOf(runningMinutes / 60) + "hrs " + String.valueOf(runningMinutes % 60) + "mins");
            binding.awakeDuration.setText(String.valueOf(bikeMinutes / 60) + "hrs " + String.valueOf(bikeMinutes % 60) + "mins");

            binding.sleepStagesChart.setDrawGridBackground(false);
            binding.sleepStagesChart.getDescription().setEnabled(false);
            binding.sleepStagesChart.setPinchZoom(false);
            binding.sleepStagesChart.setDrawBarShadow(false);
            binding.sleepStagesChart.setDrawValueAboveBar(false);
            binding.sleepStagesChart.setHighlightFullBarEnabled(false);
            binding.sleepStagesChart.getAxisLeft().setEnabled(false);
            binding.sleepStagesChart.getAxisRight().setEnabled(false);
            binding.sleepStagesChart.setViewPortOffsets(0f, 0f, 0f, 0f);
            binding.sleepStagesChart.getAxisRight().setDrawGridLines(false);
            XAxis xAxis = binding.sleepStagesChart.getXAxis();
            xAxis.setEnabled(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);

            // The whole night is one BarEntry at x = 1 whose stack values are the run lengths in
            // time order; values and colors are always appended together, so colors[k] paints
            // segment k.
            ArrayList<BarEntry> yVals = new ArrayList<>();
            yVals.add(new BarEntry(1, Floats.toArray(values)));

            BarDataSet set = new BarDataSet(yVals, "");
            set.setDrawValues(false);
            set.setColors(Ints.toArray(colors));

            BarData data = new BarData(set);
            binding.sleepStagesChart.setData(data);
            binding.sleepStagesChart.getDescription().setEnabled(false);
            binding.sleepStagesChart.getLegend().setEnabled(false);
            binding.sleepStagesChart.setPinchZoom(false);
            binding.sleepStagesChart.setDoubleTapToZoomEnabled(false);
            binding.sleepStagesChart.setScaleEnabled(false);
            binding.sleepStagesChart.setVisibleXRangeMaximum(1);
            binding.sleepStagesChart.getXAxis().setGranularityEnabled(false);

            // Returning true consumes every touch before the chart handles it, so the bar cannot
            // be dragged, zoomed or highlighted by the user.
            binding.sleepStagesChart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // Zero padding and the 60 dp height are applied after the data is set, then the bar
            // animates over 1000 ms.
            configureHorizontalChart(binding.sleepStagesChart);
            animateChartX(binding.sleepStagesChart);
            binding.sleepStagesChart.invalidate();

            binding.sleepStagesChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    BarEntry be = (BarEntry) e;
                    LogHelper.logInfo(getLogTag(), "Value: " + Math.abs(be.getYVals()[h.getStackIndex()]));
                }

                @Override
                public void onNothingSelected() {

                }
            });
        } else {
            // Empty list: placeholder times are set behind hidden views, and the stage chart is
            // cleared so its no-data text shows.
            binding.sleepStartTime.setText("" + "00:00" + " " + "pm");
            binding.sleepEndTime.setText("" + "00:00" + " " + "am");
            binding.sleepStartLabel.setVisibility(View.INVISIBLE);
            binding.sleepEndLabel.setVisibility(View.INVISIBLE);
            binding.sleepStartTime.setVisibility(View.INVISIBLE);
            binding.sleepEndTime.setVisibility(View.INVISIBLE);

            if (binding.sleepStagesChart.getData() != null) {
                binding.sleepStagesChart.clearValues();
            }
            binding.sleepStagesChart.clear();
            binding.sleepStagesChart.notifyDataSetChanged();
            binding.sleepStagesChart.invalidate();

            binding.sleepStagesChart.setNoDataText(getString(R.string.no_data_found));
            binding.sleepStartLabel.setVisibility(View.INVISIBLE);
            binding.sleepEndLabel.setVisibility(View.INVISIBLE);
            binding.sleepStartTime.setVisibility(View.INVISIBLE);
            binding.sleepEndTime.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Routes taps by view id: the calendar item opens the capped date picker, each day tab logs
     * its key and selects itself, and compare opens SleepHistoryActivity. Each tap sends one
     * analytics event with this screen and the home dashboard as parent.
     */
    @Override
    public void onClick(View v) {

        int index = 0;
        FirebaseEventParams.EventName mEventName = FirebaseEventParams.EventName.KH_TAP;
        FirebaseEventParams.ScreenName mScreenName = screenName;
        FirebaseEventParams.ScreenName mParentScreenName = FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD;
        FirebaseEventParams.UiElementName mUiElementName = FirebaseEventParams.UiElementName.DATE_SELECTOR;
        String label = "";

        // showDatePicker builds a fresh dialog first; the cap and show calls below need it.
        if (v.getId() == R.id.calendar_item) {
            showDatePicker();
            Calendar mCalendar = Calendar.getInstance();

            mCalendar.setTimeInMillis(System.currentTimeMillis());

            // Noon cut-off as in showCurrentSleepDay: before 12:00 the newest selectable day is
            // yesterday.
            long timeStamp = 0;
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 12) {
                timeStamp = System.currentTimeMillis();
            } else {
                timeStamp = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
            }

            // Uses the same noon cut-off as showCurrentSleepDay, plus one minute of slack, so today
            // can be picked only after noon.
            datePickerDialog.getDatePicker().setMaxDate(timeStamp + 60000);
            datePickerDialog.show();

            AnalyticUtils.sendAnalyticsEvent(mEventName, mScreenName, mParentScreenName, FirebaseEventParams.UiElementName.DATE_SELECTOR, FirebaseEventParams.Description.OPEN_DATE_PICKER, null);

        } else if (v.getId() == R.id.date1) {
            index = 0;
            // The analytics label is the tab's yyyy-MM-dd key, sent before the tab is selected and
            // its day loaded.
            label = dateLabels[0];
            AnalyticUtils.sendAnalyticsEvent(mEventName, mScreenName, mParentScreenName, mUiElementName, null, label);

            selectDateTab(index);
        } else if (v.getId() == R.id.date2) {
            index = 1;
            label = dateLabels[1];
            AnalyticUtils.sendAnalyticsEvent(mEventName, mScreenName, mParentScreenName, mUiElementName, null, label);
            selectDateTab(index);
        } else if (v.getId() == R.id.date3) {
            index = 2;
            label = dateLabels[2];
            AnalyticUtils.sendAnalyticsEvent(mEventName, mScreenName, mParentScreenName, mUiElementName, null, label);
            selectDateTab(index);
        } else if (v.getId() == R.id.date4) {
            index = 3;
            label = dateLabels[3];
            AnalyticUtils.sendAnalyticsEvent(mEventName, mScreenName, mParentScreenName, mUiElementName, null, label);
            selectDateTab(index);
        } else if (v.getId() == R.id.date5) {
            index = 4;
            label = dateLabels[4];
            AnalyticUtils.sendAnalyticsEvent(mEventName, mScreenName, mParentScreenName, mUiElementName, null, label);
            selectDateTab(index);
        } else if (v.getId() == R.id.compare) {
            AnalyticUtils.sendAnalyticsEvent(mEventName, mScreenName, mParentScreenName, FirebaseEventParams.UiElementName.COMPARE_BUTTON, FirebaseEventParams.Description.OPEN_SLEEP_COMPARE_SCREEN, null);
            startActivity(new Intent(getActivity(), SleepHistoryActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Analytics screen name for every event sent here; as an instance initializer it is set before
     * onCreateView and onClick read it.
     */
    FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.SLEEP_SCREEN;

    /**
     * Inflates the layout, sets fonts and click listeners, sends the screen-open event and draws
     * the current sleep day from whatever dailySleepList holds at that moment; later data arrives
     * through onResponseReceived.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sleep_dashboard, container, false);
        loadingDialog = new LoadingDialog(getActivity());

        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, null, null, null);

        // Must be set before showCurrentSleepDay below, which formats the selected date for display.
        displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        applyTypefaces();

        // All tab and button clicks go to this fragment's onClick, which tells them apart by view
        // id.
        binding.calendarItem.setOnClickListener(this);
        binding.date1.setOnClickListener(this);
        binding.date2.setOnClickListener(this);
        binding.date3.setOnClickListener(this);
        binding.date4.setOnClickListener(this);
        binding.date5.setOnClickListener(this);
        binding.compare.setOnClickListener(this);

        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, FirebaseEventParams.UiElementName.DATE_SELECTOR, null, dateLabels[4]);

        showCurrentSleepDay();

        return binding.getRoot();
    }

    /**
     * Called for each ResponseEvent delivered by the Otto bus. It logs the weekly, monthly and
     * daily lists, which this class reads but never assigns, and redraws from dailySleepList
     * rather than from the event. Only a non-empty list with the newest tab selected triggers a
     * redraw, so an older tab's chart stays as it is.
     */
    @Subscribe
    public void onResponseReceived(ResponseEvent mResponse) {
        if (weeklySleepData != null)
            LogHelper.logDebug(logTag, weeklySleepData.toString());

        if (monthlySleepData != null)
            LogHelper.logDebug(logTag, monthlySleepData.toString());

        if (dailySleepList != null) {
            LogHelper.logDebug(logTag, "sleep event" + dailySleepList.toString());

            if (dailySleepList != null && dailySleepList.size() > 0 && selectedPosition == 4) {
                loadSleepForDate(dateLabels[4]);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reapplies, each time the fragment resumes, the zero viewport offsets that
     * configureHorizontalChart sets on the stage chart.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (binding.sleepStagesChart != null)
            binding.sleepStagesChart.setViewPortOffsets(0f, 0f, 0f, 0f);
    }
}
