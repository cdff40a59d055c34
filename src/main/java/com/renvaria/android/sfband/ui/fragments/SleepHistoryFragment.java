/*
 * Shows sleep history as stacked bar charts on Day, Week and Month tabs, with a header of hours
 * and minutes for one entry. The `period` field (0, 1 or 2) picks the tab. onCreateView and
 * onClick set it and call updateTabStyles, which restyles the tabs and runs the matching populate
 * method. Each populate method sorts its inherited list, fills the header from the last element,
 * builds the chart, adds a bar-selection listener that refills the header, and ends with
 * configureChart, which scrolls to the newest bar. Bus events redraw the current tab, and
 * shareSleepData reads the header text back for sharing.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.FragmentSleepHistoryBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.leaderboard.model.MyMarkerView;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfNavigator;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.entities.TimeLogBean;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.helper.BaseFragment;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements View.OnClickListener so the three tab views share one handler, onClick, which tells
 * them apart by view id.
 */
public class SleepHistoryFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SleepHistoryFragment.class.getSimpleName();
    /**
     * Set in onCreateView and read by every other method to reach the views, so each of them needs
     * onCreateView to have run first.
     */
    private FragmentSleepHistoryBinding binding;
    /**
     * Selected tab: 0 is day, 1 is week, 2 is month. updateTabStyles, onResponseReceived,
     * shareSleepData and the delayed scroll in configureChart branch on it. Any other value makes
     * them draw nothing or keep their defaults.
     */
    private int period;
    /**
     * Replaced by a new MyMarkerView on every configureChart call and attached to the chart as its
     * marker.
     */
    private MyMarkerView markerView;
    /**
     * Sent as the current screen with the open and tab-tap analytics events. shareSleepData names
     * the same screen directly and does not read this field.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName
            .SLEEP_COMPARE_SCREEN;

    /**
     * Gives the selected tab navigation_text_color text on a white background. The other two get
     * white_1 text on a blue drawable or a navigation_text_color background. The outer tabs use
     * curved drawables and the middle tab a plain colour. A period outside 0 to 2 matches no case,
     * so nothing is restyled or drawn.
     */
    private void updateTabStyles() {
        switch (period) {
            case 0:
                binding.dailyTv.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.weeklyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.monthlyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.dailyTv.setBackgroundResource(R.drawable.left_curve_button_white);
                binding.weeklyTv.setBackgroundResource(R.color.navigation_text_color);
                binding.monthlyTv.setBackgroundResource(R.drawable.right_curve_button_blue);

                // Each case ends by rebuilding its chart, so tapping the tab that is already
                // selected sorts the list again and replays the animation.
                populateDailyChart();
                break;

            case 1:
                binding.dailyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.weeklyTv.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.monthlyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.dailyTv.setBackgroundResource(R.drawable.left_curve_button_blue);
                binding.weeklyTv.setBackgroundResource(R.color.white_1);
                binding.monthlyTv.setBackgroundResource(R.drawable.right_curve_button_blue);

                populateWeeklyChart();
                break;

            case 2:
                binding.dailyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.weeklyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.monthlyTv.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.dailyTv.setBackgroundResource(R.drawable.left_curve_button_blue);
                binding.weeklyTv.setBackgroundResource(R.color.navigation_text_color);
                binding.monthlyTv.setBackgroundResource(R.drawable.right_curve_button_white);

                populateMonthlyChart();
                break;
        }
    }

    /**
     * Daily tab. After sorting by date, the last element is the newest day. It fills the header,
     * and its index is where the chart is scrolled. Durations are minutes: text shows hours and
     * leftover minutes, and bars use hours. A null or empty list shows zero totals and today's
     * title. That path hides the chart.
     */
    private void populateDailyChart() {
        if (dailySleepList != null) {
            if (dailySleepList.size() > 0) {
                // Sorts the inherited list in place, ascending by the natural order of getDate().
                // The bar positions, the selection listener and configureChart's scroll all index
                // this same list, so all three rely on this order.
                Collections.sort(dailySleepList, new Comparator<EntityDailyData>() {
                    @Override
                    public int compare(EntityDailyData activityDailyData,
                                       EntityDailyData activityDailyData1) {
                        return activityDailyData.getDate().compareTo(activityDailyData1.getDate());
                    }
                });

                // Only the newest day's time log feeds the header. A missing time log or hourly
                // list leaves all three totals at 0.
                TimeLogBean hourlySleepBean = dailySleepList.get(dailySleepList.size() - 1).getTimeLog();
                int deepMinutes = 0;
                int lightMinutes = 0;
                int awakeMinutes = 0;
                if (hourlySleepBean != null) {
                    if (hourlySleepBean.getHourlyDataList() != null) {
                        List<EntityHourlyData> hourlySleepDataList = hourlySleepBean.getHourlyDataList();
                        for (int i = 0; i < hourlySleepDataList.size(); i++) {
                            hourlySleepDataList.get(i).getStartTime();
                            // The run, hike and bike minutes hold the deep, light and awake minutes.
                            deepMinutes = deepMinutes + hourlySleepDataList.get(i).getRunMinutes();
                            lightMinutes = lightMinutes + hourlySleepDataList.get(i).getHikeMinutes();
                            awakeMinutes = awakeMinutes + hourlySleepDataList.get(i).getBikeMinutes();
                        }
                    }
                }

                // Example: 135 deep minutes give 135 / 60 = 2 and 135 % 60 = 15. Both are passed
                // as strings to deepsleep_spannable as its two format arguments, and Html.fromHtml
                // renders the result. The same resource formats the light and awake totals.
                binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        deepMinutes / 60 + "", deepMinutes % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        lightMinutes / 60 + "", lightMinutes % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        awakeMinutes / 60 + "", awakeMinutes % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                // The title shows the date of the same entry the totals came from. The selection
                // listener later rewrites the title and totals together.
                binding.dateTv.setText(CloveUtils.formatDayMonthNameYear(dailySleepList.
                        get(dailySleepList.size() - 1).getDate()));

                onDataUpdated();
                Calendar.getInstance();

                int deepSleep = 0;
                int lightSleep = 0;
                int awakeDura = 0;


                // barEntries and strings grow in step, so bar i and x label i both describe
                // dailySleepList.get(i).
                ArrayList<BarEntry> barEntries = new ArrayList<>();
                ArrayList<String> strings = new ArrayList<>();
                if (dailySleepList != null && dailySleepList.size() > 0) {
                    try {
                        for (int i = 0; i < dailySleepList.size(); i++) {
                            TimeLogBean timeLogBean = dailySleepList.get(i).getTimeLog();
                            if (timeLogBean != null) {
                                if (timeLogBean.getHourlyDataList() != null) {
                                    List<EntityHourlyData> hourlySleepDataList = timeLogBean.getHourlyDataList();
                                    for (int j = 0; j < hourlySleepDataList.size(); j++) {
                                        // Each stack holds the day's run, hike and bike minutes in
                                        // that order, which the header reads as deep, light and
                                        // awake. The segments therefore line up with
                                        // getChartColors' three colours in the same order,
                                        // whatever the local variable names say.
                                        awakeDura = awakeDura + hourlySleepDataList.get(j).getRunMinutes();
                                        lightSleep = lightSleep + hourlySleepDataList.get(j).getHikeMinutes();
                                        deepSleep = deepSleep + hourlySleepDataList.get(j).getBikeMinutes();
                                    }
                                }
                            }

                            strings.add(CloveUtils.formatDayMonth(dailySleepList.get(i).getDate()));
                            // Converts minutes to fractional hours. Example: 90 run, 240 hike and
                            // 30 bike minutes give the stack {1.5, 4.0, 0.5} at x = i.
                            barEntries.add(new BarEntry(i, new float[]{awakeDura / 60f, lightSleep / 60f, deepSleep / 60f}));

                            // Resets the sums before the next day so each bar holds one day's
                            // minutes only.
                            deepSleep = 0;
                            lightSleep = 0;
                            awakeDura = 0;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Makes the chart visible again, since an earlier call on the null or empty path
                // may have set it to GONE.
                binding.sleepBarChart.setVisibility(View.VISIBLE);
                // The dataset label is a single space. The legend is disabled further down, so the
                // label is never shown.
                BarDataSet barDataSet = new BarDataSet(barEntries, " ");
                barDataSet.setDrawValues(false);
                barDataSet.setColor(getResources().getColor(R.color
                        .sleep_chart_color));
                barDataSet.setHighLightColor(getResources().getColor(R.color.sleep_chart_color));
                barDataSet.setBarShadowColor(getResources().getColor(R.color.sleep_chart_color));
                barDataSet.setValueTextColor(getResources().getColor(R.color.black_1));
                if (barDataSet.getEntryCount() > 0) {
                    int[] colors = new int[barDataSet.getEntryCount()];
                    for (int i = 0; i < colors.length; i++) {
                        colors[i] = Color.parseColor("#CCCCCC");
                    }
                    colors[colors.length - 1] = Color.parseColor("#FFFFFF");
                    barDataSet.setColors(colors);
                }
                // Sets the dataset to the three colours from getChartColors. The chart applies
                // them to the stack segments by segment index.
                barDataSet.setColors(getChartColors());

                BarData barData = new BarData(barDataSet);
                // IndexAxisValueFormatter maps x value i to strings.get(i), so each bar is
                // labelled with its own day.
                binding.sleepBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(strings));
                double width = 0.33 - barDataSet.getEntryCount();
                if (width < 7) {
                    width = 0.322;
                } else {
                    width = 0.046 * barDataSet.getEntryCount();
                }

                barData.setBarWidth(width <= 0 ? 0.33f : (float) width);
                barData.setDrawValues(false);
                binding.sleepBarChart.setData(barData);
                // Fit-bars pads the x range by half a bar width at each end, so the first and last
                // bars are not clipped at the chart edges.
                binding.sleepBarChart.setFitBars(true);
                binding.sleepBarChart.setDrawValueAboveBar(false);
                binding.sleepBarChart.setDrawGridBackground(false);
                // Scaling is turned off here and again in configureChart, so the 6-unit visible
                // window set there keeps its size.
                binding.sleepBarChart.setScaleEnabled(false);
                Description description = new Description();
                description.setText("");
                binding.sleepBarChart.setDescription(description);
                barData.setValueTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getPaint(7).setColor(getResources().getColor(R.color.white_1));
                binding.sleepBarChart.setBackgroundColor(getResources().getColor(R.color.white_1));
                binding.sleepBarChart.setDrawBorders(false);
                // With auto min/max scaling off, the y range comes from all entries rather than
                // only the bars currently in view, so bar heights stay comparable while dragging.
                binding.sleepBarChart.setAutoScaleMinMaxEnabled(false);
                // Fixing the axis minimum at 0 stops the automatic range from starting above zero,
                // so bar heights stay proportional to hours.
                YAxis leftAxis = binding.sleepBarChart.getAxisLeft();
                leftAxis.setEnabled(true);
                leftAxis.setAxisMinimum(0f);
                leftAxis.setDrawAxisLine(false);
                leftAxis.setDrawGridLines(false);
                leftAxis.setAxisLineWidth(1.5f);
                leftAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));
                YAxis rightAxis = binding.sleepBarChart.getAxisRight();
                rightAxis.setEnabled(false);

                final XAxis xAxis = binding.sleepBarChart.getXAxis();
                xAxis.setEnabled(true);
                // Granularity keeps the x labels on whole indexes, so no label falls between two
                // bars.
                xAxis.setGranularityEnabled(true);

                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisLineWidth(1.5f);
                // configureChart runs after this and replaces this axis line colour with
                // light_grey_7. It also replaces the left axis text colour with black_1.
                xAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getAxisLeft().setDrawZeroLine(true);
                binding.sleepBarChart.getAxisLeft().setAxisMinimum(0f);
                binding.sleepBarChart.getAxisRight().setDrawZeroLine(true);
                binding.sleepBarChart.getAxisLeft().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getXAxis().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getLegend().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getLegend().setEnabled(false);
                // Replays a 2000 ms reveal every time this method runs, including redraws
                // triggered by bus events.
                binding.sleepBarChart.animateX(2000);
                // Tapping a bar refills the title and totals for that bar's day. x is the list
                // index because the entries were created at x = i.
                binding.sleepBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(final Entry entry, final Highlight highlight) {
                        // The size check skips an x that no longer indexes the list. The float x
                        // is truncated to an int index.
                        if (dailySleepList.size() > entry.getX()) {
                            binding.dateTv.setText(CloveUtils.formatDayMonthNameYear(dailySleepList.get((int) entry.getX()).getDate()));
                            TimeLogBean hourlySleepBean = dailySleepList.
                                    get((int) entry.getX()).getTimeLog();
                            // Uses the same summing as the header code above, so tapping the
                            // newest bar shows the totals the screen opened with.
                            int deepMinutes = 0;
                            int lightMinutes = 0;
                            int awakeMinutes = 0;
                            if (hourlySleepBean != null) {
                                if (hourlySleepBean.getHourlyDataList() != null) {
                                    List<EntityHourlyData> hourlySleepDataList = hourlySleepBean.getHourlyDataList();
                                    for (int i = 0; i < hourlySleepDataList.size(); i++) {
                                        deepMinutes = deepMinutes + hourlySleepDataList.get(i).getRunMinutes();
                                        lightMinutes = lightMinutes + hourlySleepDataList.get(i).getHikeMinutes();
                                        awakeMinutes = awakeMinutes + hourlySleepDataList.get(i).getBikeMinutes();
                                    }
                                }
                            }

                            binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    deepMinutes / 60 + "", deepMinutes % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                            binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    lightMinutes / 60 + "", lightMinutes % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                            binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    awakeMinutes / 60 + "", awakeMinutes % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                        }
                    }

                    // Clearing the selection leaves the header on the last tapped entry. The
                    // weekly and monthly listeners behave the same way.
                    @Override
                    public void onNothingSelected() {

                    }
                });

                // Runs after all of this method's chart setup, so configureChart's axis, marker
                // and visible-range settings take effect last.
                configureChart();
                // Returns early so the two lines at the end of the method, which set today's date
                // and hide the chart, never run after a successful draw.
                return;
            } else {
                // Empty list: all three totals show zero hours and zero minutes. Control then
                // falls through to the fallback title and the hide line at the end.
                binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
                binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
                binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
            }
        } else {
            // A null list gets the same zeros as an empty one and reaches the same final lines.
            binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
            binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
            binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
        }
        // Reached only when no daily chart was drawn. The title falls back to today's date, and
        // GONE removes the chart from the layout.
        binding.dateTv.setText(CloveUtils.formatDayMonthNameYear(CloveUtils.getTodayDate()));
        binding.sleepBarChart.setVisibility(View.GONE);
    }

    /**
     * Week tab. It has the same shape as the daily path, but each WeeklyData already carries deep,
     * light and awake minutes, so no hourly summing is needed. Null or empty data shows zeros, the
     * current week range and a hidden chart.
     */
    private void populateWeeklyChart() {
        if (weeklySleepData != null) {
            if (weeklySleepData.size() > 0) {
                // Sorts by getYear() alone. Collections.sort is stable, so weeks within the same
                // year keep the order they arrived in. The last element is the one used by the
                // header and by configureChart's scroll.
                Collections.sort(weeklySleepData, new Comparator<WeeklyData>() {
                    @Override
                    public int compare(WeeklyData activityWeeklyData0,
                                       WeeklyData activityWeeklyData1) {
                        return activityWeeklyData0.getYear().compareTo(activityWeeklyData1.getYear());
                    }
                });
                // Example: a getDeepSleep() of 425 minutes shows as 7 and 5, from 425 / 60 and 425
                // % 60.
                binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        weeklySleepData.get(weeklySleepData.size() - 1).getDeepSleep() / 60 + "", weeklySleepData.get(weeklySleepData.size() - 1).getDeepSleep() % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        weeklySleepData.get(weeklySleepData.size() - 1).getLightSleep() / 60 + "", weeklySleepData.get(weeklySleepData.size() - 1).getLightSleep() % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        weeklySleepData.get(weeklySleepData.size() - 1).getAwake() / 60 + "", weeklySleepData.get(weeklySleepData.size() - 1).getAwake() % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                // The title uses formatWeekRange on the week number and year. The x labels below
                // use formatWeekDayRange instead.
                binding.dateTv.setText(CloveUtils.formatWeekRange(weeklySleepData.
                        get(weeklySleepData.size() - 1).getWeek(), weeklySleepData.get(weeklySleepData.size() - 1).getYear()));

                Calendar.getInstance();

                // Bar i and label i both come from weeklySleepData.get(i) after sorting.
                ArrayList<BarEntry> barEntries = new ArrayList<>();
                ArrayList<String> strings = new ArrayList<>();

                try {
                    for (int i = 0; i < weeklySleepData.size(); i++) {
                        LogHelper.logInfo(TAG, "Weekly data  week ++++ " + weeklySleepData.get(i).getWeek()
                                + " year is ++ " + weeklySleepData.get(i).getYear() + "awake data is ++ " +
                                weeklySleepData.get(i).getAwake() + "ds data is ++ " + weeklySleepData.get(i).getDeepSleep() +
                                "ls data is ++ " + weeklySleepData.get(i).getLightSleep());
                        strings.add(CloveUtils.formatWeekDayRange(weeklySleepData.get(i).getWeek(), weeklySleepData.get(i).getYear()));
                        weeklySleepData.get(i).getTotalSteps();
                        // The stack order is deep, light, awake, each as minutes / 60. Example:
                        // 420, 60 and 30 minutes give {7.0, 1.0, 0.5}.
                        barEntries.add(new BarEntry(i, new float[]{weeklySleepData.get(i).getDeepSleep() / 60f,
                                weeklySleepData.get(i).getLightSleep() / 60f, weeklySleepData.get(i).getAwake() / 60f}));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Makes the chart visible again, since a null or empty call may have hidden it.
                binding.sleepBarChart.setVisibility(View.VISIBLE);
                BarDataSet barDataSet = new BarDataSet(barEntries, " ");
                barDataSet.setDrawValues(false);
                barDataSet.setColor(getResources().getColor(R.color
                        .sleep_chart_color));
                barDataSet.setHighLightColor(getResources().getColor(R.color.sleep_chart_color));
                barDataSet.setBarShadowColor(getResources().getColor(R.color.sleep_chart_color));
                barDataSet.setValueTextColor(getResources().getColor(R.color.black_1));
                if (barDataSet.getEntryCount() > 0) {
                    int[] colors = new int[barDataSet.getEntryCount()];
                    for (int i = 0; i < colors.length; i++) {
                        colors[i] = Color.parseColor("#CCCCCC");
                    }
                    colors[colors.length - 1] = Color.parseColor("#FFFFFF");
                    barDataSet.setColors(colors);
                }
                barDataSet.setColors(getChartColors());

                BarData barData = new BarData(barDataSet);
                binding.sleepBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(strings));
                double width = 0.33 - barDataSet.getEntryCount();
                if (width < 7) {
                    width = 0.322;
                } else {
                    width = 0.046 * barDataSet.getEntryCount();
                }
                barData.setBarWidth(width <= 0 ? 0.33f : (float) width);
                barData.setDrawValues(false);
                binding.sleepBarChart.setData(barData);
                binding.sleepBarChart.setFitBars(true);
                binding.sleepBarChart.setDrawValueAboveBar(false);
                binding.sleepBarChart.setDrawGridBackground(false);
                binding.sleepBarChart.setScaleEnabled(false);
                Description description = new Description();
                description.setText("");
                binding.sleepBarChart.setDescription(description);
                barData.setValueTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getPaint(7).setColor(getResources().getColor(R.color.white_1));
                binding.sleepBarChart.setBackgroundColor(getResources().getColor(R.color.white_1));
                binding.sleepBarChart.setDrawBorders(false);
                YAxis leftAxis = binding.sleepBarChart.getAxisLeft();
                // Disabled here, but configureChart enables the left axis again with labels, so
                // weekly charts still show it.
                leftAxis.setEnabled(false);
                leftAxis.setAxisMinimum(0f);

                leftAxis.setDrawAxisLine(true);
                leftAxis.setDrawGridLines(false);
                leftAxis.setAxisLineWidth(1.5f);
                leftAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.setAutoScaleMinMaxEnabled(false);
                YAxis rightAxis = binding.sleepBarChart.getAxisRight();
                rightAxis.setEnabled(false);

                final XAxis xAxis = binding.sleepBarChart.getXAxis();
                xAxis.setEnabled(true);
                xAxis.setGranularityEnabled(true);

                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisLineWidth(1.5f);
                xAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getAxisLeft().setDrawZeroLine(true);
                binding.sleepBarChart.getAxisRight().setDrawZeroLine(true);
                binding.sleepBarChart.getAxisLeft().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getXAxis().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getLegend().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getLegend().setEnabled(false);
                binding.sleepBarChart.animateX(2000);
                binding.sleepBarChart.invalidate();
                // Reads highlight.getX() where the other tabs read entry.getX(). For these bars
                // both hold the bar index i.
                binding.sleepBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(final Entry entry, final Highlight highlight) {
                        // The title and all three totals come from the same selected week,
                        // truncated from the float x.
                        if (weeklySleepData.size() > highlight.getX()) {
                            binding.dateTv.setText(CloveUtils.formatWeekRange(weeklySleepData.get((int) highlight.getX()).getWeek(), weeklySleepData.get((int) highlight.getX()).getYear()));
                            binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    weeklySleepData.get((int) highlight.getX()).getDeepSleep() / 60 + "", weeklySleepData.get((int) highlight.getX()).getDeepSleep() % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                            binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    weeklySleepData.get((int) highlight.getX()).getLightSleep() / 60 + "", weeklySleepData.get((int) highlight.getX()).getLightSleep() % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                            binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    weeklySleepData.get((int) highlight.getX()).getAwake() / 60 + "", weeklySleepData.get((int) highlight.getX()).getAwake() % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                        }
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
                // Applied last so the shared styling and the scroll to the newest week win over
                // the settings above.
                configureChart();
                return;
            } else {
                // Empty weekly list: the totals show zero, then control falls through to the
                // current-week title and the hide line.
                binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
                binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
                binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
            }

        } else {
            binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
            binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
            binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
        }
        // Used only on the null or empty path. The title becomes the current week's range and the
        // chart is hidden.
        binding.dateTv.setText(CloveUtils.getCurrentWeekRange());
        binding.sleepBarChart.setVisibility(View.GONE);
    }

    /**
     * Month tab. It works like the weekly path, with month names as labels and a month name
     * followed by the year as the title. Null or empty data shows zeros, the current month and
     * year, and a hidden chart.
     */
    private void populateMonthlyChart() {
        if (monthlySleepData != null) {
            ArrayList<Entry> yVals = new ArrayList<>();
            ArrayList<Entry> monthSleepDeepVals = new ArrayList<>();
            ArrayList<Entry> monthSleepLigtVals = new ArrayList<>();

            if (monthlySleepData.size() > 0) {
                // Also ordered by year alone. The stable sort keeps the incoming order of months
                // within the same year.
                Collections.sort(monthlySleepData, new Comparator<MonthlyData>() {
                    @Override
                    public int compare(MonthlyData activityMonthlyData0,
                                       MonthlyData activityMonthlyData1) {
                        return activityMonthlyData0.getYear().compareTo(activityMonthlyData1.getYear());
                    }
                });


                // The header shows the last month's minutes split into whole hours and leftover
                // minutes.
                binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        monthlySleepData.get(monthlySleepData.size() - 1).getDeepSleep() / 60 + "", monthlySleepData.get(monthlySleepData.size() - 1).getDeepSleep() % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        monthlySleepData.get(monthlySleepData.size() - 1).getLightSleep() / 60 + "", monthlySleepData.get(monthlySleepData.size() - 1).getLightSleep() % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        monthlySleepData.get(monthlySleepData.size() - 1).getAwake() / 60 + "", monthlySleepData.get(monthlySleepData.size() - 1).getAwake() % 60 + "")),
                        TextView.BufferType.SPANNABLE);
                // The title is the month name of the last entry followed directly by its year. A
                // null month falls back to the current month. Calendar.MONTH is 0-based, so adding
                // 1 gives 1 to 12; for example, March gives "3" before parsing.
                binding.dateTv.setText(CloveUtils.getMonthName(Integer.parseInt(monthlySleepData.get(monthlySleepData.size() - 1).getMonth() != null ? monthlySleepData.get(monthlySleepData.size() - 1).getMonth() : String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1))) +
                        monthlySleepData.get(monthlySleepData.size() - 1).getYear());

                ArrayList<BarEntry> barEntries = new ArrayList<>();
                ArrayList<String> strings = new ArrayList<>();

                // Labels and bars come from separate passes over the same sorted list, so label i
                // and bar i both describe monthlySleepData.get(i).
                try {
                    for (int i = 0; i < monthlySleepData.size(); i++) {
                        strings.add(CloveUtils.getMonthAbbreviation(monthlySleepData.get(i).getMonth()));
                    }
                    for (int i = 0; i < monthlySleepData.size(); i++) {
                        monthlySleepData.get(i).getTotalSteps();
                        // The stack is deep, light and awake minutes in hours. Example: 600 deep
                        // minutes give a segment of 10.0.
                        barEntries.add(new BarEntry(i, new float[]{monthlySleepData.get(i).getDeepSleep() / 60f,
                                monthlySleepData.get(i).getLightSleep() / 60f, monthlySleepData.get(i).getAwake() / 60f}));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Makes the chart visible again, since a null or empty call may have hidden it.
                binding.sleepBarChart.setVisibility(View.VISIBLE);
                BarDataSet barDataSet = new BarDataSet(barEntries, " ");
                barDataSet.setDrawValues(false);
                barDataSet.setColor(getResources().getColor(R.color
                        .sleep_chart_color));
                barDataSet.setHighLightColor(getResources().getColor(R.color.sleep_chart_color));
                barDataSet.setBarShadowColor(getResources().getColor(R.color.sleep_chart_color));
                barDataSet.setValueTextColor(getResources().getColor(R.color.black_1));
                if (barDataSet.getEntryCount() > 0) {
                    int[] colors = new int[barDataSet.getEntryCount()];
                    for (int i = 0; i < colors.length; i++) {
                        colors[i] = Color.parseColor("#CCCCCC");
                    }
                    colors[colors.length - 1] = Color.parseColor("#FFFFFF");
                    barDataSet.setColors(colors);
                }
                barDataSet.setColors(getChartColors());

                BarData barData = new BarData(barDataSet);
                binding.sleepBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(strings));
                double width = 0.33 - barDataSet.getEntryCount();
                if (width < 7) {
                    width = 0.322;
                } else {
                    width = 0.046 * barDataSet.getEntryCount();
                }

                barData.setBarWidth(width <= 0 ? 0.33f : (float) width);
                barData.setDrawValues(false);
                binding.sleepBarChart.setData(barData);
                binding.sleepBarChart.setFitBars(true);
                binding.sleepBarChart.setDrawValueAboveBar(false);
                binding.sleepBarChart.setDrawGridBackground(false);
                binding.sleepBarChart.setScaleEnabled(false);
                Description description = new Description();
                description.setText("");
                binding.sleepBarChart.setDescription(description);
                barData.setValueTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getPaint(7).setColor(getResources().getColor(R.color.white_1));
                binding.sleepBarChart.setBackgroundColor(getResources().getColor(R.color.white_1));
                binding.sleepBarChart.setDrawBorders(false);
                binding.sleepBarChart.setAutoScaleMinMaxEnabled(false);
                YAxis leftAxis = binding.sleepBarChart.getAxisLeft();
                // As in the weekly chart, configureChart enables this axis again.
                leftAxis.setEnabled(false);
                leftAxis.setAxisMinimum(0f);

                leftAxis.setDrawAxisLine(true);
                leftAxis.setDrawGridLines(false);
                leftAxis.setAxisLineWidth(1.5f);
                leftAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));
                YAxis rightAxis = binding.sleepBarChart.getAxisRight();
                rightAxis.setEnabled(false);

                final XAxis xAxis = binding.sleepBarChart.getXAxis();
                xAxis.setEnabled(true);
                xAxis.setGranularityEnabled(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisLineWidth(1.5f);
                xAxis.setAxisLineColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getAxisLeft().setDrawZeroLine(true);
                binding.sleepBarChart.getAxisRight().setDrawZeroLine(true);
                binding.sleepBarChart.getAxisLeft().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getXAxis().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getLegend().setTextColor(getResources().getColor(R.color.sleep_chart_color));
                binding.sleepBarChart.getLegend().setEnabled(false);
                binding.sleepBarChart.animateX(2000);
                binding.sleepBarChart.invalidate();
                // Tapping a bar rewrites the title and totals from the tapped month, using
                // entry.getX() as the list index.
                binding.sleepBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(final Entry entry, final Highlight highlight) {
                        // As in the header, a null month in the tapped entry falls back to the
                        // current month number.
                        if (monthlySleepData.size() > entry.getX()) {
                            binding.dateTv.setText(CloveUtils.getMonthName(Integer.parseInt(monthlySleepData.get((int) entry.getX()).getMonth() != null ? monthlySleepData.get((int) entry.getX()).getMonth() : String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1))) +
                                    monthlySleepData.get((int) entry.getX()).getYear());
                            binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    monthlySleepData.get((int) entry.getX()).getDeepSleep() / 60 + "", monthlySleepData.get((int) entry.getX()).getDeepSleep() % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                            binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    monthlySleepData.get((int) entry.getX()).getLightSleep() / 60 + "", monthlySleepData.get((int) entry.getX()).getLightSleep() % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                            binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                                    monthlySleepData.get((int) entry.getX()).getAwake() / 60 + "", monthlySleepData.get((int) entry.getX()).getAwake() % 60 + "")),
                                    TextView.BufferType.SPANNABLE);
                        }

                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
                // Shared final styling and the delayed scroll to the newest month.
                configureChart();
                return;
            } else {
                // Empty monthly list: the totals show zero, then control falls through to the
                // current month title and the hide line.
                binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
                binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
                binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                        "0", "0")),
                        TextView.BufferType.SPANNABLE);
            }
        } else {
            binding.deepSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
            binding.lightSleepTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
            binding.awakeTv.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable),
                    "0", "0")),
                    TextView.BufferType.SPANNABLE);
        }
        // Used only on the null or empty path. The title becomes CloveUtils' current month and
        // year, and the chart is hidden.
        binding.dateTv.setText(CloveUtils.getCurrentMonthYear());
        binding.sleepBarChart.setVisibility(View.GONE);
    }

    /**
     * Sets three typeface groups: the default typeface for the title and tabs, the value typeface
     * for the three totals, and the label typeface for their captions. onCreateView calls it once,
     * before the first chart is drawn.
     */
    private void applyTypefaces() {

        binding.dateTv.setTypeface(FontUtils.getDefaultTypeface(getActivity()));
        binding.dailyTv.setTypeface(FontUtils.getDefaultTypeface(getActivity()));
        binding.weeklyTv.setTypeface(FontUtils.getDefaultTypeface(getActivity()));
        binding.monthlyTv.setTypeface(FontUtils.getDefaultTypeface(getActivity()));

        binding.deepSleepTv.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.lightSleepTv.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.awakeTv.setTypeface(FontUtils.getValueTypeface(getActivity()));

        binding.deepSleepLabelTv.setTypeface(FontUtils.getLabelTypeface(getActivity()));
        binding.lightSleepLabelTv.setTypeface(FontUtils.getLabelTypeface(getActivity()));
        binding.awakeLabelTv.setTypeface(FontUtils.getLabelTypeface(getActivity()));
    }

    /**
     * Shared styling for all three tabs. It runs after the populate methods' own settings, so its
     * values replace theirs: grey axis lines, black left-axis labels, no right axis, no
     * description or legend, zoom off, and a 6-unit visible x window. It then attaches a new
     * marker and posts a scroll to the newest entry.
     */
    private void configureChart() {
        binding.sleepBarChart.getAxisLeft().setDrawGridLines(false);
        binding.sleepBarChart.getXAxis().setDrawGridLines(false);
        // Replaces the sleep_chart_color axis line and text colours that the populate methods set
        // just before.
        binding.sleepBarChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.light_grey_7));

        binding.sleepBarChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_1));
        binding.sleepBarChart.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.light_grey_7));

        binding.sleepBarChart.getAxisRight().setEnabled(false);
        // Enables the left axis that the weekly and monthly paths turn off, so all tabs show it
        // with labels.
        binding.sleepBarChart.getAxisLeft().setEnabled(true);

        binding.sleepBarChart.getAxisLeft().setDrawLabels(true);
        binding.sleepBarChart.setBorderColor(getResources().getColor(android.R.color.white));

        binding.sleepBarChart.getDescription().setEnabled(false);

        binding.sleepBarChart.getLegend().setEnabled(false);
        // Creates a new marker on each call and makes it the chart's marker in place of the
        // previous one.
        markerView = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        markerView.setChartView(binding.sleepBarChart);
        binding.sleepBarChart.setMarker(markerView);
        // At most 6 x units are visible at once. With more entries, only a window of bars shows
        // and the rest are reached by dragging.
        binding.sleepBarChart.setVisibleXRange(0f, 6f);
        // Pinch, scale and double-tap zoom are all off, so the visible window keeps its size.
        binding.sleepBarChart.setPinchZoom(false);
        binding.sleepBarChart.setScaleEnabled(false);
        binding.sleepBarChart.setDoubleTapToZoomEnabled(false);
        binding.sleepBarChart.invalidate();
        // Runs 500 ms later and reads period at that moment, so a tab change in between scrolls
        // for the new tab. The target is the last index, size - 1. For example, 10 days give x =
        // 9, and a null or empty list gives 0.
        binding.sleepBarChart.postDelayed(new Runnable() {
            @Override
            public void run() {
                // scroll the chart to the latest entry of the selected period
                if (period == 0) {
                    binding.sleepBarChart.moveViewToX((dailySleepList != null && dailySleepList.size() > 0) ? (float) (dailySleepList.size() - 1) : 0f);
                } else if (period == 1) {
                    binding.sleepBarChart.moveViewToX((weeklySleepData != null && weeklySleepData.size() > 0) ? (float) (weeklySleepData.size() - 1) : 0f);
                } else if (period == 2) {
                    binding.sleepBarChart.moveViewToX((monthlySleepData != null && monthlySleepData.size() > 0) ? (float) (monthlySleepData.size() - 1) : 0f);
                }
            }
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before applyTypefaces and updateTabStyles, because both read
        // views from it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sleep_history, container, false);
        View view = binding.getRoot();

        // Logs the screen opening, with the sleep screen as the previous screen.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN,
                screenName,
                FirebaseEventParams.ScreenName.SLEEP_SCREEN,
                null,
                null,
                null);

        applyTypefaces();
        // Every new view starts on the Day tab. The tap event logged next records it as if the Day
        // button had been pressed.
        period = 0;
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                screenName, FirebaseEventParams.ScreenName.SLEEP_SCREEN,
                FirebaseEventParams.UiElementName.DAY_BUTTON,
                FirebaseEventParams.Description.OPEN_DAY_GRAPH,
                null);
        // Draws the Day tab with whatever daily data the inherited list holds at this point.
        updateTabStyles();

        binding.dailyTv.setOnClickListener(this);
        binding.weeklyTv.setOnClickListener(this);
        binding.monthlyTv.setOnClickListener(this);
        // Returns the root view to the framework. The binding field keeps the references the other
        // methods use.
        return view;
    }

    /**
     * Otto calls this for each ResponseEvent posted on a bus the fragment is registered with. The
     * event itself is not read. Each non-null list is logged, and a chart is redrawn only when its
     * list belongs to the current tab, so at most one populate call runs per event.
     */
    @Subscribe
    public void onResponseReceived(ResponseEvent eventt) {
        if (weeklySleepData != null) {
            LogHelper.logInfo(TAG, weeklySleepData.toString());
            if (period == 1) {
                populateWeeklyChart();
            }
        }

        if (monthlySleepData != null) {
            LogHelper.logInfo(TAG, monthlySleepData.toString());
            if (period == 2) {
                populateMonthlyChart();
            }
        }

        if (dailySleepList != null) {
            LogHelper.logInfo(TAG, "Sleep value ++ " + dailySleepList.toString());
            if (period == 0) {
                populateDailyChart();
            }
        }
    }

    /**
     * Builds a new array of three ARGB colours on every call, one per stack segment, in the order
     * the bar entries list their values.
     */
    private int[] getChartColors() {
        String[] barColors = new String[]{
                "#bc56f7",
                "#00aaff",
                "#ee3424"
        };
        // Color.parseColor turns each hex string into its int colour at the same index.
        int colors[] = new int[barColors.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(barColors[i]);
        }
        return colors;
    }

    /**
     * Builds a ShareData from preferences and the current header text, then opens the share screen
     * with the "sleep" tag. The sleep values travel in other fields: message holds the user name,
     * title the image URL preference, url the period's share string, imagePath the title text,
     * subject, email and phone the deep, light and awake text, and score the hours in the period.
     * It reads what is on screen, so it reflects the last tapped bar.
     */
    public void shareSleepData() {
        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.SLEEP_COMPARE_SCREEN)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.SLEEP_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.SHARE_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_SHARE_SCREEN));

        ShareData shareData = new ShareData();
        // Both preferences default to an empty string when unset.
        shareData.setMessage(PreferenceManager.getStringPreference(getActivity(), PreferenceNames
                .USER_NAME.getKey(), ""));
        shareData.setTitle(PreferenceManager.getStringPreference(getActivity(), PreferenceNames
                .USER_IMAGE_URL.getKey(), ""));
        // A period outside 0 to 2 leaves the url unset.
        if (this.period == 0) {
            shareData.setUrl(getString(R.string.share_daily));
        } else if (this.period == 1) {
            shareData.setUrl(getString(R.string.share_weekly));
        } else if (this.period == 2) {
            shareData.setUrl(getString(R.string.share_monthly));
        }

        shareData.setImagePath(binding.dateTv.getText().toString());
        // Removes only the literal words hrs and mins from the rendered text. Any other characters
        // in the displayed string stay in place.
        String deepSleepText = binding.deepSleepTv.getText().toString().replace("hrs", "").replace("mins", "");
        String lightSleepText = binding.lightSleepTv.getText().toString().replace("hrs", "").replace("mins", "");
        String awakeText = binding.awakeTv.getText().toString().replace("hrs", "").replace("mins", "");

        // The subject, email and phone fields carry the deep, light and awake text respectively.
        shareData.setSubject(deepSleepText);
        shareData.setEmail(lightSleepText);
        shareData.setPhone(awakeText);

        // Sets the hours in the period: 24 for a day and 7 × 24 = 168 for a week. For a month it
        // is 31 × 24 = 744, 30 × 24 = 720, or 29 × 24 = 696 for February. The month comes from a
        // case-insensitive check that the title starts with a three-letter English month
        // abbreviation; a title matching none keeps 24.
        int noOfHrs = 24;

        if (this.period == 0) {
            noOfHrs = 24;
        } else if (this.period == 1) {
            noOfHrs = 168;
        } else if (this.period == 2) {
            if (shareData.getImagePath().toLowerCase().startsWith("JAN".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("MAR".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("MAY".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("JUL".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("AUG".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("OCT".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("DEC".toLowerCase())) {
                noOfHrs = 744;
            } else if (shareData.getImagePath().toLowerCase().startsWith("FEB".toLowerCase())) {
                noOfHrs = 696;
            } else if (shareData.getImagePath().toLowerCase().startsWith("APR".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("JUN".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("SEP".toLowerCase())
                    || shareData.getImagePath().toLowerCase().startsWith("NOV".toLowerCase())) {
                noOfHrs = 720;
            }
        }
        // The score field carries the period's hour count, not a sleep value.
        shareData.setScore(noOfHrs);
        SfNavigator.openShareScreen(getActivity(), shareData, "sleep");
    }

    public void onDataUpdated() {

    }

    /**
     * Maps the tapped view id to a period and logs a tap event for that tab.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.daily_tv) {
            period = 0;
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                    screenName, FirebaseEventParams.ScreenName.SLEEP_SCREEN,
                    FirebaseEventParams.UiElementName.DAY_BUTTON,
                    FirebaseEventParams.Description.OPEN_DAY_GRAPH,
                    null);
        } else if (view.getId() == R.id.weekly_tv) {
            period = 1;
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                    screenName, FirebaseEventParams.ScreenName.SLEEP_SCREEN,
                    FirebaseEventParams.UiElementName.WEEK_BUTTON,
                    FirebaseEventParams.Description.OPEN_WEEK_GRAPH,
                    null);
        } else if (view.getId() == R.id.monthly_tv) {
            period = 2;
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                    screenName, FirebaseEventParams.ScreenName.SLEEP_SCREEN,
                    FirebaseEventParams.UiElementName.MONTH_BUTTON,
                    FirebaseEventParams.Description.OPEN_MONTH_GRAPH,
                    null);
        } else {
            // An unknown view id returns here, before any period change or redraw.
            return;
        }
        // Known ids always redraw, even when the period did not change.
        updateTabStyles();
    }
}
