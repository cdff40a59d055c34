/*
 * Shows the user's step history as a line chart with daily, weekly and monthly tabs, plus step,
 * calorie and distance totals and a date label for the newest period or for a tapped point. A tab
 * tap in onClick sets selectedTab, logs an analytics event and calls updateTabStyles, which
 * restyles the three tab views and calls the matching show*Chart method. Each of those sorts its
 * list and fills the summary views from the last element. It then builds one LineDataSet whose x
 * values are list indexes, and setupChart applies shared chart settings and scrolls to the newest
 * point. The lists dailyWalkList, weeklyWalkData and monthlyWalkData are inherited from
 * BaseFragment, and onResponseReceived redraws the visible tab whenever a ResponseEvent arrives.
 * shareWalkData packs the currently displayed texts into a ShareData for the share screen.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.FragmentFitnessHistoryBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.leaderboard.model.MyMarkerView;
import com.renvaria.android.sfband.leaderboard.model.WalkDataChartModel;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfNavigator;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.helper.BaseFragment;
import com.renvaria.sdk.ble.utils.BleUtils;
import com.renvaria.sdk.ble.utils.RemoveDuplicateDailyDataComparator;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements View.OnClickListener itself, so the three tab views share one onClick that tells them
 * apart by view id.
 */
public class FitnessHistoryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Which tab is showing: 0 daily, 1 weekly, 2 monthly. updateTabStyles, the delayed scroll in
     * setupChart, onResponseReceived and shareWalkData all branch on it, so any new tab needs a
     * new value handled in each of them.
     */
    private int selectedTab;
    private FragmentFitnessHistoryBinding binding;
    private static final String logTag = "FitnessHistoryFragment";
    /**
     * Sent as the current screen in every analytics event from this fragment; onClick copies it
     * into a local of the same name, so it is read there as this.screenName.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.FITNESS_COMPARE_SCREEN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container; the
        // binding is kept in a field for every later method.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fitness_history, container, false);
        View view = binding.getRoot();

        // Logged once per view creation, with the fitness screen as the previous screen.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.FITNESS_SCREEN, null, null, null);

        applyTypefaces();
        // The view always starts on the daily tab, so a recreated view does not restore a
        // previously chosen tab.
        selectedTab = 0;
        // The day tab opens without a tap, so a tap event for the day button is logged here to
        // match what onClick would log.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.FITNESS_SCREEN, FirebaseEventParams.UiElementName.DAY_BUTTON, FirebaseEventParams.Description.OPEN_DAY_GRAPH, null);
        // Must run after the binding is set, because it styles the tab views and draws the first
        // chart straight away.
        updateTabStyles();
        // Listeners are attached only after the first chart is drawn, so a tap cannot arrive
        // before the initial render.
        binding.dailyTv.setOnClickListener(this);
        binding.weeklyTv.setOnClickListener(this);
        binding.monthlyTv.setOnClickListener(this);
        return view;
    }

    /**
     * The selected tab gets navigation_text_color text on a white background, and the other two
     * get white_1 text on a blue or navigation_text_color background. Each case ends by drawing
     * its chart, so calling this is also how a chart is refreshed after selectedTab changes. A
     * value outside 0 to 2 restyles nothing and draws nothing.
     */
    private void updateTabStyles() {
        switch (selectedTab) {
            case 0:
                binding.dailyTv.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.weeklyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.monthlyTv.setTextColor(getResources().getColor(R.color.white_1));
// Button Background Color
                binding.dailyTv.setBackgroundResource(R.drawable.left_curve_button_white);
                // The middle tab uses a plain colour rather than a curved drawable, since only the
                // outer tabs have rounded ends.
                binding.weeklyTv.setBackgroundResource(R.color.navigation_text_color);
                binding.monthlyTv.setBackgroundResource(R.drawable.right_curve_button_blue);
                showDailyChart();
                break;
            case 1:
                binding.dailyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.weeklyTv.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.monthlyTv.setTextColor(getResources().getColor(R.color.white_1));
// Button Background Color
                binding.dailyTv.setBackgroundResource(R.drawable.left_curve_button_blue);
                binding.weeklyTv.setBackgroundResource(R.color.white_1);
                binding.monthlyTv.setBackgroundResource(R.drawable.right_curve_button_blue);
                showWeeklyChart();
                break;
            case 2:
                binding.dailyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.weeklyTv.setTextColor(getResources().getColor(R.color.white_1));
                binding.monthlyTv.setTextColor(getResources().getColor(R.color.navigation_text_color));
                binding.dailyTv.setBackgroundResource(R.drawable.left_curve_button_blue);
                binding.weeklyTv.setBackgroundResource(R.color.navigation_text_color);
                binding.monthlyTv.setBackgroundResource(R.drawable.right_curve_button_white);
                showMonthlyChart();
                break;
        }
    }

    /**
     * Fills the summary views and chart from dailyWalkList. The list is replaced by a sorted,
     * de-duplicated copy, so later readers, including the tap listener and the scroll in
     * setupChart, see that copy. With a null or empty list it shows zeros, today's date and a
     * cleared chart.
     */
    private void showDailyChart() {
        if (dailyWalkList != null && dailyWalkList.size() > 0) {
            // Sorts by getDate() in place. The raw Comparator needs the casts, and a null date
            // throws from compareTo.
            Collections.sort(dailyWalkList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    EntityDailyData p1 = (EntityDailyData) o1;
                    EntityDailyData p2 = (EntityDailyData) o2;
                    return p1.getDate().compareTo(p2.getDate());
                }
            });

            // The TreeSet keeps one element for each group the comparator calls equal. TreeSet.add
            // does not replace an element already present, so the first one met in the date-sorted
            // list is kept. The rebuilt list follows the comparator's order, not the date sort
            // above.
            Set<EntityDailyData> ts = new TreeSet<EntityDailyData>(new RemoveDuplicateDailyDataComparator());
            ts.addAll(dailyWalkList);
            dailyWalkList = new ArrayList<EntityDailyData>(ts);

            // The summary shows the last element after sorting, which is taken as the newest day.
            // With two entries left, index 1 is used.
            binding.stepsTv.setText(String.valueOf(dailyWalkList.get(dailyWalkList.size() - 1).getSteps()));
            binding.caloriesTv.setText(String.valueOf(BleUtils.calculateCalories(dailyWalkList.get(dailyWalkList.size() - 1).getSteps(), getActivity())));
            String kiloStr = String.valueOf(BleUtils.calculateDistance(dailyWalkList.get(dailyWalkList.size() - 1).getSteps(), getActivity()));
            // Cuts the distance text to four characters without rounding. For example, "3.14159"
            // becomes "3.14" and "12.3456" becomes "12.3", while "2.5" stays as it is.
            binding.distanceTv.setText(kiloStr.length() > 4 ? kiloStr.substring(0, 4) : kiloStr);
            binding.dateTv.setText(CloveUtils.formatDayMonthYear(dailyWalkList.get(dailyWalkList.size() - 1).getDate()));
            ArrayList<WalkDataChartModel> walkDataList = new ArrayList<>();
            // Each point's x is its list index, so point 0 is the first day and the tap listener
            // can map x back to a list element.
            for (int i = 0; i < dailyWalkList.size(); i++) {

                WalkDataChartModel model = new WalkDataChartModel(i, dailyWalkList.get(i).getSteps());
                walkDataList.add(model);
            }
            List<Entry> entries = new ArrayList<>();
            ArrayList<String> xAxisValues = new ArrayList<>();
            for (int i = 0; i < walkDataList.size(); i++) {
                // Labels are added in the same index order as the entries, so
                // IndexAxisValueFormatter shows label i under x = i.
                xAxisValues.add(CloveUtils.formatDayMonth(dailyWalkList.get(i).getDate()));
                entries.add(new Entry(walkDataList.get(i).getX(), walkDataList.get(i).getY()));
            }
            // Hardware acceleration is turned off only below API 21. On newer versions the chart's
            // default is left untouched.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                binding.lineChart.setHardwareAccelerationEnabled(false);
            }
            LineDataSet set1 = new LineDataSet(entries, "");
            // Setting line chart styles
            set1.setColor(getResources().getColor(R.color.navigation_text_color));
            set1.setLineWidth(4.5f);
            set1.setCircleRadius(3f);
            set1.setCircleColor(getResources().getColor(R.color.navigation_text_color));
            set1.setFillDrawable(getResources().getDrawable(R.drawable.fitness_fill_bg));
            set1.setCircleHoleRadius(1f);
            set1.setDrawFilled(true);
            set1.setHighLightColor(getResources().getColor(R.color.light_grey_7));
            set1.setValueTextColor(getResources().getColor(R.color.light_grey_7));
            // The later setDrawCircles(true) and the repeated setDrawFilled(true) below are the
            // calls in effect, so circles and the gradient fill are both drawn.
            set1.setDrawCircles(false);
            set1.setHighlightEnabled(true);
            set1.setDrawCircleHole(false);

            set1.setDrawValues(false);
            set1.setDrawCircles(true);
            set1.setDrawHighlightIndicators(true);
            set1.setDrawFilled(true);


            // create a data object with the data sets
            LineData data = new LineData(set1);

            // The formatter gets a fresh label list on every redraw, so switching tabs also
            // switches the axis labels.
            binding.lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
            binding.lineChart.setData(data);
            binding.lineChart.setGridBackgroundColor(getResources().getColor(R.color.light_grey_7));
            binding.lineChart.setNoDataTextColor(getResources().getColor(R.color.navigation_text_color));
            data.setValueTextColor(getResources().getColor(R.color.light_grey_7));

            XAxis xAxis = binding.lineChart.getXAxis();
            xAxis.setGranularityEnabled(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAxisLineWidth(1.5f);
            xAxis.setTextColor(getResources().getColor(R.color.black_1));
            xAxis.setAxisLineColor(getResources().getColor(R.color.light_grey_7));
            YAxis leftAxis = binding.lineChart.getAxisLeft();
            leftAxis.setAxisLineWidth(1.5f);

            leftAxis.setDrawAxisLine(true);
            // The y axis starts at zero, so a day with few steps is not drawn as if it were near
            // the top.
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawZeroLine(true);
            leftAxis.setDrawLabels(true);
            leftAxis.setTextColor(getResources().getColor(R.color.black_1));
            leftAxis.setAxisLineColor(getResources().getColor(R.color.light_grey_7));
            leftAxis.setTextColor(getResources().getColor(R.color.black_1));

            // Replaces any listener set by an earlier redraw or tab, so taps always read the list
            // of the chart on screen. The list field is read when the tap happens, not when the
            // listener is made.
            binding.lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // The steps text comes from the highlighted y value cut to an int, while
                    // calories and distance are recomputed from the list element's own steps.
                    String Summary = String.valueOf((int) h.getY());

                    // Keeps the cast index inside the list. For example, with 3 entries a tap at x
                    // = 2 is shown and x = 3 is ignored.
                    if (dailyWalkList.size() > e.getX()) {
                        binding.dateTv.setText(CloveUtils.formatDayMonthYear(dailyWalkList.get((int) e.getX()).getDate()));
                        binding.stepsTv.setText("" + Summary);
                        binding.caloriesTv.setText(String.valueOf(BleUtils.calculateCalories(dailyWalkList.get((int) e.getX()).getSteps(), getActivity())));
                        String kiloStr = String.valueOf(BleUtils.calculateDistance(dailyWalkList.get((int) e.getX()).getSteps(), getActivity()));
                        binding.distanceTv.setText(kiloStr.length() > 4 ? kiloStr.substring(0, 4) : "" + kiloStr);
                    }


                }

                @Override
                public void onNothingSelected() {

                }
            });

            // Runs after setData so the shared settings, the marker and the scroll apply to the
            // new data.
            setupChart();
        }else{
            // With no daily data the totals read zero, the date shows today and the chart is
            // cleared.
            binding.lineChart.clear();
            binding.stepsTv.setText("0");
            binding.caloriesTv.setText("0");
            binding.distanceTv.setText("0");
            binding.dateTv.setText(CloveUtils.formatDayMonthYear(CloveUtils.getTodayDate()));
        }
    }


    /**
     * Works like showDailyChart but for weeklyWalkData, with week-range labels and no
     * de-duplication. A null list and an empty list both show zeros and the current week range.
     */
    private void showWeeklyChart() {

        if (weeklyWalkData != null) {
            ArrayList<WalkDataChartModel> walkDataList = new ArrayList<>();

            List<Entry> entries = new ArrayList<>();
            ArrayList<String> xAxisValues = new ArrayList<>();
            if (weeklyWalkData.size() > 0) {
                // Orders by year only. Collections.sort is stable, so weeks within the same year
                // keep the order they arrived in, and the last element is whatever ends up last
                // after that.
                Collections.sort(weeklyWalkData, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        WeeklyData p1 = (WeeklyData) o1;
                        WeeklyData p2 = (WeeklyData) o2;
                        return p1.getYear().compareTo(p2.getYear());
                    }
                });

                binding.stepsTv.setText(String.valueOf(weeklyWalkData.get(weeklyWalkData.size() - 1).getSteps()));
                binding.caloriesTv.setText(String.valueOf(BleUtils.calculateCalories(weeklyWalkData.get(weeklyWalkData.size() - 1).getSteps(), getActivity())));
                String kiloStr = String.valueOf(BleUtils.calculateDistance(weeklyWalkData.get(weeklyWalkData.size() - 1).getSteps(), getActivity()));
                binding.distanceTv.setText(kiloStr.length() > 4 ? kiloStr.substring(0, 4) : "" + kiloStr);
                // The date label is a range built from the week number and year of the last
                // element.
                binding.dateTv.setText(CloveUtils.formatWeekRange(weeklyWalkData.get(weeklyWalkData.size() - 1).getWeekNumber(), weeklyWalkData.get(weeklyWalkData.size() - 1).getYear()));
                for (int i = 0; i < weeklyWalkData.size(); i++) {

                    WalkDataChartModel model = new WalkDataChartModel(i, weeklyWalkData.get(i).getSteps());
                    walkDataList.add(model);
                }
                for (int i = 0; i < walkDataList.size(); i++) {
                    // Axis labels use a day-range format for the same week number and year, one
                    // per point at its index.
                    xAxisValues.add(CloveUtils.formatWeekDayRange(weeklyWalkData.get(i).getWeekNumber(), weeklyWalkData.get(i).getYear()));
                    entries.add(new Entry(walkDataList.get(i).getX(), walkDataList.get(i).getY()));
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    binding.lineChart.setHardwareAccelerationEnabled(false);
                }
                LineDataSet set1 = new LineDataSet(entries, "");
                // Setting line chart styles
                set1.setColor(getResources().getColor(R.color.navigation_text_color));
                set1.setLineWidth(4.5f);
                set1.setCircleRadius(3f);
                set1.setCircleColor(getResources().getColor(R.color.navigation_text_color));
                set1.setFillDrawable(getResources().getDrawable(R.drawable.fitness_fill_bg));
                set1.setCircleHoleRadius(1f);
                set1.setDrawFilled(true);
                set1.setHighLightColor(getResources().getColor(R.color.light_grey_7));
                set1.setValueTextColor(getResources().getColor(R.color.light_grey_7));
                set1.setDrawCircles(false);
                set1.setHighlightEnabled(true);
                set1.setDrawCircleHole(false);
                set1.setDrawValues(false);
                set1.setDrawCircles(true);
                set1.setDrawHighlightIndicators(true);
                set1.setDrawFilled(true);


                // create a data object with the data sets
                LineData data = new LineData(set1);

                binding.lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
                binding.lineChart.setData(data);
                binding.lineChart.setGridBackgroundColor(getResources().getColor(R.color.light_grey_7));
                binding.lineChart.setNoDataTextColor(getResources().getColor(R.color.navigation_text_color));
                data.setValueTextColor(getResources().getColor(R.color.light_grey_7));

                XAxis xAxis = binding.lineChart.getXAxis();
                xAxis.setGranularityEnabled(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisLineWidth(1.5f);
                xAxis.setTextColor(getResources().getColor(R.color.black_1));
                xAxis.setAxisLineColor(getResources().getColor(R.color.light_grey_7));
                YAxis leftAxis = binding.lineChart.getAxisLeft();
                leftAxis.setAxisLineWidth(1.5f);
                leftAxis.setDrawAxisLine(true);

                leftAxis.setAxisMinimum(0f);
                leftAxis.setDrawZeroLine(true);

                leftAxis.setDrawLabels(true);
                leftAxis.setTextColor(getResources().getColor(R.color.black_1));
                leftAxis.setAxisLineColor(getResources().getColor(R.color.light_grey_7));
                leftAxis.setTextColor(getResources().getColor(R.color.black_1));

                binding.lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        String Summary = String.valueOf((int) h.getY());

                        // Same bounds check as the daily listener, against the weekly list as it
                        // stands at tap time.
                        if (weeklyWalkData.size() > e.getX()) {
                            binding.dateTv.setText(CloveUtils.formatWeekRange(weeklyWalkData.get((int) e.getX()).getWeekNumber(), weeklyWalkData.get((int) e.getX()).getYear()));
                            binding.stepsTv.setText("" + Summary);
                            binding.caloriesTv.setText(String.valueOf(BleUtils.calculateCalories(weeklyWalkData.get((int) e.getX()).getSteps(), getActivity())));
                            String kiloStr = String.valueOf(BleUtils.calculateDistance(weeklyWalkData.get((int) e.getX()).getSteps(), getActivity()));
                            binding.distanceTv.setText(kiloStr.length() > 4 ? kiloStr.substring(0, 4) : "" + kiloStr);
                        }


                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });

                // Only reached with data, so setupChart and its delayed scroll never run for an
                // empty weekly list.
                setupChart();
            } else {
                // The empty-list and null-list branches do the same thing, so the zero display
                // does not depend on which of the two arrived.
                binding.stepsTv.setText("0");
                binding.caloriesTv.setText("0");
                binding.distanceTv.setText("0");
                binding.dateTv.setText(CloveUtils.getCurrentWeekRange());

            }
        } else {
            binding.stepsTv.setText("0");
            binding.caloriesTv.setText("0");
            binding.distanceTv.setText("0");
            binding.dateTv.setText(CloveUtils.getCurrentWeekRange());

        }
    }

    /**
     * Works like showWeeklyChart for monthlyWalkData, with month names as labels and a month name
     * joined to the year as the date text. Months are sorted by year only, so within a year the
     * incoming order is kept.
     */
    private void showMonthlyChart() {

        if (monthlyWalkData != null) {
            ArrayList<WalkDataChartModel> walkDataList = new ArrayList<>();
            List<Entry> entries = new ArrayList<>();
            ArrayList<String> xAxisValues = new ArrayList<>();
            if (monthlyWalkData.size() > 0) {
                Collections.sort(monthlyWalkData, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        MonthlyData p1 = (MonthlyData) o1;
                        MonthlyData p2 = (MonthlyData) o2;
                        return p1.getYear().compareTo(p2.getYear());
                    }
                });
                binding.stepsTv.setText(String.valueOf(monthlyWalkData.get(monthlyWalkData.size() - 1).getSteps()));
                binding.caloriesTv.setText(String.valueOf(BleUtils.calculateCalories(monthlyWalkData.get(monthlyWalkData.size() - 1).getSteps(), getActivity())));
                String kiloStr = String.valueOf(BleUtils.calculateDistance(monthlyWalkData.get(monthlyWalkData.size() - 1).getSteps(), getActivity()));
                binding.distanceTv.setText(kiloStr.length() > 4 ? kiloStr.substring(0, 4) : kiloStr);
                // A null month falls back to the current month. Calendar.MONTH counts from 0, so
                // the +1 turns January into "1" before parsing. A month string that is not a
                // number makes Integer.parseInt throw NumberFormatException. The year is appended
                // directly after the month name with no separator added here.
                binding.dateTv.setText(CloveUtils.getMonthName(Integer.parseInt(monthlyWalkData.get(monthlyWalkData.size() - 1).getMonth()!=null ? monthlyWalkData.get(monthlyWalkData.size() - 1).getMonth() : String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1)
                ))+ monthlyWalkData.get(monthlyWalkData.size() - 1).getYear());
                for (int i = 0; i < monthlyWalkData.size(); i++) {

                    WalkDataChartModel model = new WalkDataChartModel(i, monthlyWalkData.get(i).getSteps());
                    walkDataList.add(model);
                }
                for (int i = 0; i < walkDataList.size(); i++) {
                    // The short month name for each point uses the same null fallback, so a null
                    // month is labelled as the current month.
                    xAxisValues.add(CloveUtils.getShortMonthName(Integer.parseInt(monthlyWalkData.get(i).getMonth()!=null ? monthlyWalkData.get(i).getMonth() : String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1))));
                    entries.add(new Entry(walkDataList.get(i).getX(), walkDataList.get(i).getY()));
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    binding.lineChart.setHardwareAccelerationEnabled(false);
                }
                LineDataSet set1 = new LineDataSet(entries, "");
                // Setting line chart styles
                set1.setColor(getResources().getColor(R.color.navigation_text_color));
                set1.setLineWidth(4.5f);
                set1.setCircleRadius(3f);
                set1.setCircleColor(getResources().getColor(R.color.navigation_text_color));
                set1.setFillDrawable(getResources().getDrawable(R.drawable.fitness_fill_bg));
                set1.setCircleHoleRadius(1f);
                set1.setDrawFilled(true);
                set1.setHighLightColor(getResources().getColor(R.color.light_grey_7));
                set1.setValueTextColor(getResources().getColor(R.color.light_grey_7));
                set1.setDrawCircles(false);
                set1.setHighlightEnabled(true);
                set1.setDrawCircleHole(false);
                set1.setDrawValues(false);
                set1.setDrawCircles(true);
                set1.setDrawHighlightIndicators(true);
                set1.setDrawFilled(true);

                // create a data object with the data sets
                LineData data = new LineData(set1);

                binding.lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
                binding.lineChart.setData(data);
                binding.lineChart.setGridBackgroundColor(getResources().getColor(R.color.light_grey_7));
                binding.lineChart.setNoDataTextColor(getResources().getColor(R.color.navigation_text_color));
                data.setValueTextColor(getResources().getColor(R.color.light_grey_7));

                XAxis xAxis = binding.lineChart.getXAxis();
                xAxis.setGranularityEnabled(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisLineWidth(1.5f);
                xAxis.setTextColor(getResources().getColor(R.color.black_1));
                xAxis.setAxisLineColor(getResources().getColor(R.color.light_grey_7));
                YAxis leftAxis = binding.lineChart.getAxisLeft();
                leftAxis.setAxisLineWidth(1.5f);
                leftAxis.setDrawAxisLine(true);
                leftAxis.setGranularityEnabled(true);
                leftAxis.setAxisMinimum(0f);
                leftAxis.setDrawZeroLine(true);
                // setupChart later calls setDrawLabels(true) on the same axis, so the monthly
                // chart still shows y labels in the end.
                leftAxis.setDrawLabels(false);
                leftAxis.setTextColor(getResources().getColor(R.color.black_1));
                leftAxis.setAxisLineColor(getResources().getColor(R.color.light_grey_7));
                leftAxis.setTextColor(getResources().getColor(R.color.black_1));


                binding.lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        String Summary = String.valueOf((int) h.getY());

                        // Checks the highlight's x against the list size before indexing by the
                        // entry's x.
                        if (monthlyWalkData.size() > h.getX()) {
                            binding.dateTv.setText(CloveUtils.getMonthName(Integer.parseInt(monthlyWalkData.get((int) e.getX()).getMonth()!=null ? monthlyWalkData.get((int) e.getX()).getMonth() : String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1)
                            ))+ monthlyWalkData.get((int) e.getX()).getYear());
                            binding.stepsTv.setText("" + Summary);
                            binding.caloriesTv.setText(String.valueOf(BleUtils.calculateCalories(monthlyWalkData.get((int) e.getX()).getSteps(), getActivity())));
                            String kiloStr = String.valueOf(BleUtils.calculateDistance(monthlyWalkData.get((int) e.getX()).getSteps(), getActivity()));
                            binding.distanceTv.setText(kiloStr.length() > 4 ? kiloStr.substring(0, 4) : "" + kiloStr);
                        }


                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });

                setupChart();
            } else {
                binding.stepsTv.setText("0");
                binding.caloriesTv.setText("0");
                binding.distanceTv.setText("0");
                binding.dateTv.setText(CloveUtils.getCurrentMonthYear());

            }
        }else {
            binding.stepsTv.setText("0");
            binding.caloriesTv.setText("0");
            binding.distanceTv.setText("0");
            binding.dateTv.setText(CloveUtils.getCurrentMonthYear());

        }
    }

    /**
     * Settings shared by all three tabs. It runs after each show*Chart has set its data and axis
     * styles, so anything set here wins over those, such as left-axis labels being turned on.
     */
    private void setupChart() {
        binding.lineChart.getAxisLeft().setDrawGridLines(false);
        binding.lineChart.getXAxis().setDrawGridLines(false);
        binding.lineChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.light_grey_7));
        binding.lineChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_1));
        binding.lineChart.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.light_grey_7));
        // Only the left y axis is shown.
        binding.lineChart.getAxisRight().setEnabled(false);
        binding.lineChart.getAxisLeft().setDrawLabels(true);
        binding.lineChart.setBorderColor(getResources().getColor(android.R.color.white));

        binding.lineChart.getDescription().setEnabled(false);
        binding.lineChart.getLegend().setEnabled(false);


        // create a custom MarkerView (extend MarkerView) and specify the layout to use for it
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        // The marker needs the chart view to place itself next to the tapped point.
        mv.setChartView(binding.lineChart);
        binding.lineChart.setMarker(mv);
        // Shows at most 5 x units at once. With more points the chart scrolls sideways, which is
        // why the delayed move below is needed to show the newest ones.
        binding.lineChart.setVisibleXRange(0f, 5f);

        // Zooming is fully disabled, so a fixed window is the only view and horizontal dragging is
        // the only way to move through it.
        binding.lineChart.setPinchZoom(false);
        binding.lineChart.setScaleEnabled(false);
        binding.lineChart.setDoubleTapToZoomEnabled(false);
        binding.lineChart.invalidate();
        // scroll all the way right
        binding.lineChart.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after posting and reads selectedTab and the lists at that moment,
                // not at posting time. A tab switch within that delay scrolls to the end of the
                // new tab's list.
                if (selectedTab == 0) {
                    // Moves the view so the last index is in view, for example x = 6 for seven
                    // days. An empty or null list gives x = 0.
                    binding.lineChart.moveViewToX((float) (dailyWalkList != null && dailyWalkList.size() > 0 ? dailyWalkList.size() - 1 : 0));
                } else if (selectedTab == 1) {
                    binding.lineChart.moveViewToX((float) (weeklyWalkData != null && weeklyWalkData.size() > 0 ? weeklyWalkData.size() - 1 : 0));
                } else if (selectedTab == 2) {
                    binding.lineChart.moveViewToX((float) (monthlyWalkData != null && monthlyWalkData.size() > 0 ? monthlyWalkData.size() - 1 : 0));
                } else {
                    return;
                }
            }
        }, 500);

    }


    /**
     * Date and tab views use the text typeface, the three totals the value typeface, and their
     * captions the label typeface.
     */
    private void applyTypefaces() {

        binding.dateTv.setTypeface(FontUtils.getTextTypeface(getActivity()));
        binding.dailyTv.setTypeface(FontUtils.getTextTypeface(getActivity()));
        binding.weeklyTv.setTypeface(FontUtils.getTextTypeface(getActivity()));
        binding.monthlyTv.setTypeface(FontUtils.getTextTypeface(getActivity()));
        binding.stepsTv.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.caloriesTv.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.distanceTv.setTypeface(FontUtils.getValueTypeface(getActivity()));
        binding.stepsLabelTv.setTypeface(FontUtils.getLabelTypeface(getActivity()));
        binding.caloriesLabelTv.setTypeface(FontUtils.getLabelTypeface(getActivity()));
        binding.distanceLabelTv.setTypeface(FontUtils.getLabelTypeface(getActivity()));

    }

    /**
     * Otto calls this for each posted ResponseEvent. The event itself is not read: it logs every
     * list that is not null and redraws only the tab in view. At most one redraw runs, since
     * selectedTab holds a single value.
     */
    @Subscribe
    public void onResponseReceived(ResponseEvent event) {
        if (weeklyWalkData != null) {
            LogHelper.logInfo(logTag, weeklyWalkData.toString());
            if (selectedTab == 1)
                showWeeklyChart();
        }
        if (monthlyWalkData != null) {
            LogHelper.logInfo(logTag, monthlyWalkData.toString());
            if (selectedTab == 2)
                showMonthlyChart();
        }

        if (dailyWalkList != null) {
            LogHelper.logInfo(logTag, dailyWalkList.toString());
            if (selectedTab == 0)
                showDailyChart();
        }
    }

    @Override
    public void onClick(View v) {
        FirebaseEventParams.EventName eventName;
        FirebaseEventParams.ScreenName prevScreen, screenName;
        FirebaseEventParams.UiElementName uiElementName;
        FirebaseEventParams.Description description;
        // Each branch sets the tab index and its analytics fields. The id decides the tab, so the
        // tab views' ids must stay daily_tv, weekly_tv and monthly_tv.
        if (v.getId() == R.id.daily_tv) {
            selectedTab = 0;
            eventName = FirebaseEventParams.EventName.KH_TAP;
            screenName = this.screenName;
            prevScreen = FirebaseEventParams.ScreenName.FITNESS_SCREEN;
            uiElementName = FirebaseEventParams.UiElementName.DAY_BUTTON;
            description = FirebaseEventParams.Description.OPEN_DAY_GRAPH;

        } else if (v.getId() == R.id.weekly_tv) {
            selectedTab = 1;
            eventName = FirebaseEventParams.EventName.KH_TAP;
            screenName = this.screenName;
            prevScreen = FirebaseEventParams.ScreenName.FITNESS_SCREEN;
            uiElementName = FirebaseEventParams.UiElementName.WEEK_BUTTON;
            description = FirebaseEventParams.Description.OPEN_WEEK_GRAPH;
        } else if (v.getId() == R.id.monthly_tv) {
            selectedTab = 2;
            eventName = FirebaseEventParams.EventName.KH_TAP;
            screenName = this.screenName;
            prevScreen = FirebaseEventParams.ScreenName.FITNESS_SCREEN;
            uiElementName = FirebaseEventParams.UiElementName.MONTH_BUTTON;
            description = FirebaseEventParams.Description.OPEN_MONTH_GRAPH;
        } else {
            // An unknown id leaves the tab unchanged and logs nothing.
            return;
        }
        // The event is logged before the redraw, so it is sent even if drawing the chart later
        // throws.
        AnalyticUtils.sendAnalyticsEvent(eventName, screenName, prevScreen, uiElementName, description, null);
        updateTabStyles();
    }

    /**
     * Builds a ShareData from what is on screen at the moment. If a point was tapped, the totals
     * and date shared are that point's, not the newest period's. The ShareData fields are filled
     * with different kinds of values than their names say, so the share screen must read them the
     * same way.
     */
    public void shareWalkData() {
        //Analytics
        FirebaseLog firebaseLog = new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP).putScreenName(FirebaseEventParams.ScreenName.FITNESS_COMPARE_SCREEN)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.FITNESS_SCREEN).putUiElementName(FirebaseEventParams.UiElementName.SHARE_BUTTON).putDescription(FirebaseEventParams.Description.OPEN_SHARE_SCREEN);
        AnalyticUtils.sendFirebaseLog(firebaseLog);

        ShareData shareData = new ShareData();
        // The user's name goes into message, and the image URL preference goes into title. Both
        // default to an empty string when not set.
        shareData.setMessage(PreferenceManager.getStringPreference(getActivity(),
                PreferenceNames.USER_NAME.getKey(), ""));
        shareData.setTitle(PreferenceManager.getStringPreference(getActivity(),
                PreferenceNames.USER_IMAGE_URL.getKey(), ""));
        // The walk target goes into score and defaults to 10000 when the preference is missing.
        shareData.setScore(PreferenceManager.getIntPreference(getActivity(), PreferenceNames.USER_WALK_TARGET.getKey(), 10000));
        // Steps, calories and distance are read as displayed text, so the share gets the already
        // cut distance string with units added here.
        shareData.setShareText(binding.stepsTv.getText().toString());
        shareData.setShareLink(binding.caloriesTv.getText().toString() + " Cal");

        shareData.setShareImage(binding.distanceTv.getText().toString() + " Km");

        // selectedTab is always 0, 1 or 2, so exactly one of these sets the URL to the matching
        // share string resource.
        if (selectedTab == 0)
            shareData.setUrl(getString(R.string.share_daily));
        if (selectedTab == 1)
            shareData.setUrl(getString(R.string.share_weekly));
        if (selectedTab == 2)
            shareData.setUrl(getString(R.string.share_monthly));
        // The date label text goes into imagePath.
        shareData.setImagePath(binding.dateTv.getText().toString());

        // The "walk" argument is passed to the navigator along with the data.
        SfNavigator.openShareScreen(getActivity(), shareData, "walk");

    }

}
