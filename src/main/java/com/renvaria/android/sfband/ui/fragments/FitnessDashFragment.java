/*
 * Drives a fitness dashboard screen that shows one day's step count, calories, distance and an
 * hourly step line chart, chosen from a strip of five consecutive day tabs. setDateLabels fills
 * selectedDates with yyyy-MM-dd strings for the newest day and the four before it. selectTab
 * highlights one tab and hands its date to showDailyData, which looks the date up in dailyWalkList
 * and, on a match, passes that day's time log to showHourlyChart. The strip is built from today in
 * onCreateView and rebuilt from any day picked in the date picker, and both paths end on the
 * newest tab. When a ResponseEvent arrives over the Otto bus, the view refreshes only if the
 * newest tab is the selected one.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.FragmentFitnessDashboardBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.leaderboard.model.MyMarkerView;
import com.renvaria.android.sfband.leaderboard.model.WalkDataChartModel;
import com.renvaria.android.sfband.ui.activities.FitnessHistoryActivity;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.entities.TimeLogBean;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.helper.BaseFragment;
import com.renvaria.sdk.ble.utils.BleUtils;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Owns the view binding and the tab state; binding is assigned in onCreateView, so the methods
 * that touch it depend on the view having been created first.
 */
public class FitnessDashFragment extends BaseFragment implements View.OnClickListener {

  private static final String logTag = FitnessDashFragment.class.getSimpleName();

  FragmentFitnessDashboardBinding binding;

  private LoadingDialog loadingDialog;
  private DatePickerDialog datePickerDialog;
  /**
   * Dates of the five tabs as yyyy-MM-dd strings, oldest at index 0 and newest at index 4; the
   * index matches tab positions date1 to date5, and these values are what showDailyData searches
   * for.
   */
  private String[] selectedDates = new String[5];
  /**
   * Index of the highlighted tab; it starts at 4 so the newest day counts as selected, and
   * onResponseReceived redraws only while it is 4.
   */
  private int selectedIndex = 4;
  /**
   * Long heading format (day, full English month name, year); assigned in onCreateView before
   * showToday first needs it.
   */
  private SimpleDateFormat displayDateFormat;
  /**
   * Date format yyyy-MM-dd
   */

  private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

  /**
   * Screen name sent with every analytics event raised from this fragment.
   */
  private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.FITNESS_SCREEN;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // Inflated with attachToRoot false because the fragment manager adds the returned root view to
    // the container itself.
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fitness_dashboard, container, false);
    View view = binding.getRoot();

    loadingDialog = new LoadingDialog(getActivity());

    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, null, null, null);

    // Must be set before showToday below, which formats the heading date through showDailyData or
    // showHourlyChart.
    displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);

    applyTypefaces();
    // Fills selectedDates and shows today's data before any tab can be clicked, since the click
    // listeners are attached only after this call.
    showToday();
    binding.calendarItem.setOnClickListener(this);
    binding.date1.setOnClickListener(this);
    binding.date2.setOnClickListener(this);
    binding.date3.setOnClickListener(this);
    binding.date4.setOnClickListener(this);
    binding.date5.setOnClickListener(this);
    binding.compare.setOnClickListener(this);
    return view;

  }

  /**
   * Highlights tab selIndex (0 to 4), greys the other four, records the index in selectedIndex and
   * shows the data for selectedDates[selIndex]. The isAdded check avoids resolving colours and
   * resources while the fragment is detached from its activity.
   */
  private void selectTab(int selIndex) {

    if (!isAdded()) return;
    String currentDate = "";
    switch (selIndex) {

      case 0:
        selectedIndex = selIndex;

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
        currentDate = selectedDates[selIndex];

        break;

      case 1:
        selectedIndex = selIndex;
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
        currentDate = selectedDates[selIndex];

        break;

      case 2:
        selectedIndex = selIndex;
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
        currentDate = selectedDates[selIndex];

        break;

      case 3:
        selectedIndex = selIndex;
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
        currentDate = selectedDates[selIndex];

        break;

      case 4:
        selectedIndex = selIndex;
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
        currentDate = selectedDates[selIndex];

        break;

      // Any index outside 0 to 4 leaves selectedIndex and the display unchanged and skips
      // showDailyData.
      default:
        return;
    }
    // show the daily data of the selected date
    showDailyData(currentDate);
  }

  /**
   * Plots one point per EntityHourlyData in the time log, with x as its list position and y as its
   * steps, so the first entry sits at x 0 whatever its start time; the axis formatter maps x back
   * to each entry's start time. A null log or a null hourly list empties the chart, zeroes the
   * totals and puts today's date in the heading.
   */
  private void showHourlyChart(final TimeLogBean timeLogBean) {

    if(timeLogBean == null || timeLogBean.getHourlyDataList() == null){

      try {
          // clearValues is called only when data is present; clear, notifyDataSetChanged and
          // invalidate then reset the chart so the no-data text is drawn.
          if (binding.activityChart.getLineData() != null)
            binding.activityChart.clearValues();

        binding.activityChart.clear();
        binding.activityChart.notifyDataSetChanged();

        binding.activityChart.invalidate();


      } catch (Exception e) {
      }
      binding.activityChart.setNoDataText(getString(R.string.no_data_found));


      binding.stepsText.setText("0");
      binding.caloriesText.setText("0 Cal");
      binding.distanceText.setText("0 Km");
      try {
        // CloveUtils.getTodayDate is parsed with the yyyy-MM-dd format; if parsing fails, the
        // heading keeps its old text and the exception is only printed.
        Date date = isoDateFormat.parse(CloveUtils.getTodayDate());
        CharSequence ss = displayDateFormat.format(date);
        binding.selectedDateText.setText(ss);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      binding.distanceText.setText("0");
      return;
    }

    final List<EntityHourlyData> hourlyList = timeLogBean.getHourlyDataList();

    // Two passes turn hourly entries into WalkDataChartModel points and then into chart Entry
    // objects; a list whose third entry has 420 steps yields Entry(2, 420).
    ArrayList<WalkDataChartModel> mChartData = new ArrayList<WalkDataChartModel>();
    for (int index = 0; index < hourlyList.size(); index++) {
      mChartData.add(new WalkDataChartModel(index, hourlyList.get(index).getSteps()));
    }

    List<Entry> entries = new ArrayList<Entry>();

    for (int i = 0; i < mChartData.size(); i++) {
      entries.add(new Entry(mChartData.get(i).getX(), mChartData.get(i).getY()));
    }
    // Below Lollipop the chart is drawn in software instead of with hardware acceleration.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
      binding.activityChart.setHardwareAccelerationEnabled(false);
    }

    // The empty label is never shown, because setupChart disables the legend.
    LineDataSet dataSet = new LineDataSet(entries, ""); // add entries to dataset

    dataSet.setColor(getResources().getColor(R.color.navigation_text_color));
    dataSet.setLineWidth(4.5f);
    dataSet.setCircleRadius(3f);
    dataSet.setCircleColor(getResources().getColor(R.color.navigation_text_color));
    dataSet.setFillDrawable(getResources().getDrawable(R.drawable.fitness_fill_bg));
    dataSet.setCircleHoleRadius(1f);
    dataSet.setDrawFilled(true);
    dataSet.setHighLightColor(getResources().getColor(R.color.light_grey_7));
    dataSet.setValueTextColor(getResources().getColor(R.color.light_grey_7));
    dataSet.setDrawCircles(false);
    dataSet.setHighlightEnabled(true);
    dataSet.setDrawCircleHole(false);
    dataSet.setDrawValues(false);
    dataSet.setDrawCircles(true);
    dataSet.setDrawHighlightIndicators(true);
    dataSet.setDrawFilled(true);
    // Setting a new LineData holding this single dataset replaces whatever day was plotted before.
    LineData lineData = new LineData(dataSet);
    binding.activityChart.setData(lineData);

    binding.activityChart.setGridBackgroundColor(getResources().getColor(R.color.light_grey_7));
    binding.activityChart.setNoDataTextColor(getResources().getColor(R.color.navigation_text_color));

    lineData.setValueTextColor(getResources().getColor(R.color.light_grey_7));

    IAxisValueFormatter formatter = new IAxisValueFormatter() {

      @Override
      public String getFormattedValue(float value, AxisBase axis) {
        // Values at or past the list size get an empty label; other values are cut to an int
        // index. The hour text before the first colon of getStartTime is turned into 12-hour form:
        // "15:00" gives 3PM, "12:30" gives 12PM, "00:00" gives 12AM, and "09:00" gives 09AM,
        // because morning hours keep the original text with its leading zero. A first part that is
        // not an integer throws NumberFormatException.
        if (value < hourlyList.size()) {
          String str = hourlyList.get((int) value).getStartTime();
          // hour part of the time, shown in 12 hour form
          String hour = str.split(":")[0];
          String xAxisString = "";
          if (Integer.parseInt(hour) > 12) {
            xAxisString = Integer.parseInt(hour) - 12 + "PM";
          } else if (Integer.parseInt(hour) == 12) {
            xAxisString = hour + "PM";
          } else if (Integer.parseInt(hour) == 0) {
            xAxisString = "12AM";
          } else
            xAxisString = hour + "AM";
          return xAxisString;
        }
        return "";
      }
    };

    XAxis xAxis = binding.activityChart.getXAxis();
    // One label per hour entry; granularity keeps labels on whole x values rather than on
    // fractions between entries.
    xAxis.setLabelCount(hourlyList.size());
    xAxis.setGranularityEnabled(true);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setAxisLineWidth(1.5f);
    xAxis.setValueFormatter(formatter);
    xAxis.setAvoidFirstLastClipping(false);
    xAxis.setTextColor(getResources().getColor(R.color.black_1));
    xAxis.setAxisLineColor(getResources().getColor(R.color.light_grey_7));

    // Configures the left axis to start at zero steps with labels hidden here; setupChart, called
    // later, turns its labels back on.
    YAxis yAxisRight = binding.activityChart.getAxisLeft();
    yAxisRight.setAxisLineWidth(1.5f);
    yAxisRight.setDrawAxisLine(true);
    yAxisRight.setAxisMinimum(0f);
    yAxisRight.setDrawZeroLine(true);
    yAxisRight.setDrawLabels(false);
    yAxisRight.setTextColor(getResources().getColor(R.color.black_1));
    yAxisRight.setAxisLineColor(getResources().getColor(R.color.light_grey_7));
    yAxisRight.setTextColor(getResources().getColor(R.color.black_1));

    binding.activityChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
      @Override
      public void onValueSelected(Entry e, Highlight h) {
        // The highlighted y is cut to a whole step count, so 420.0 becomes "420", and that value
        // is both sent to analytics and shown in a short toast.
        int steps = ((int) h.getY());
        String stepsValue = String.valueOf(steps);
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, FirebaseEventParams.UiElementName.GRAPH_PANEL, null, stepsValue);
        Toast.makeText(getActivity(), stepsValue, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onNothingSelected() {

      }
    });
    // setupChart runs after setData so that its five-unit visible x range applies to the new data,
    // which moveViewToX below relies on.
    setupChart();

    // With more than six entries the viewport is moved so x 6 sits at its left edge; with 24
    // hourly entries, about x 6 to 11 are visible first.
    if (hourlyList.size() > 6) {

      binding.activityChart.moveViewToX(6f);

    }
  }

  /**
   * Looks up selectedDate in dailyWalkList by case-insensitive string comparison, shows the first
   * matching entry's steps, calories, hourly chart, heading date and distance, and then returns.
   * If the list is null or has no match, every total reads zero, the chart is emptied and the
   * heading still shows selectedDate.
   */
  private void showDailyData(String selectedDate) {
    boolean isDateFound = false;


    if (dailyWalkList != null) {

      for (EntityDailyData dailyData : dailyWalkList) {

        if (dailyData.getDate().equalsIgnoreCase(selectedDate)) {
          isDateFound = true;
          binding.stepsText.setText(String.valueOf(dailyData.getSteps()));
          // Calories are derived from the step count by BleUtils.getCalories, with the activity as
          // context.
          binding.caloriesText.setText(BleUtils.getCalories(dailyData.getSteps(), getActivity()) + " Cal");

          // The heading and distance set below come after this call, so they replace whatever
          // showHourlyChart wrote to those views.
          showHourlyChart(dailyData.getTimeLog());

          try {

            String date = selectedDate;
            Date currDate = isoDateFormat.parse(date);
            CharSequence ss = displayDateFormat.format(currDate);
            binding.selectedDateText.setText(ss);

            String str_miles = "";
            // limit the distance text to four characters
            String value = String.valueOf(BleUtils.getDistance(dailyData.getSteps(), getActivity()));
            // The distance text is cut to its first four characters: "3.14159" becomes "3.14",
            // "12.345" becomes "12.3", and "0.5" is kept whole.
            if (value.length() > 4) {
              str_miles = value.substring(0, 4);
            } else {
              str_miles = value;
            }
            binding.distanceText.setText(str_miles + " Km");
          } catch (ParseException e) {
            // When the date fails to parse, the heading keeps its old text and the full,
            // untruncated distance is shown.
            binding.distanceText.setText(String.valueOf(BleUtils.getDistance(dailyData.getSteps(), getActivity())) + " Km");
            e.printStackTrace();
          } catch (StringIndexOutOfBoundsException e) {
            binding.distanceText.setText(String.valueOf(BleUtils.getDistance(dailyData.getSteps(), getActivity())) + " Km");
          }
          return;
        }
      }
    }

    // Reached only when dailyWalkList is null or holds no entry for selectedDate, because a match
    // returns above.
    if (!isDateFound) {
      binding.stepsText.setText("0");
      binding.caloriesText.setText("0 Cal");
      binding.distanceText.setText("0.0 Km");
      if (binding.activityChart.getLineData() != null)
        binding.activityChart.clearValues();

      binding.activityChart.clear();
      binding.activityChart.notifyDataSetChanged();

      binding.activityChart.invalidate();
      binding.activityChart.setNoDataText(getString(R.string.no_data_found));
      try {
        // Unlike the null-log path in showHourlyChart, the heading here shows the requested date
        // rather than today.
        Date date = isoDateFormat.parse(selectedDate);
        CharSequence ss = displayDateFormat.format(date);
        binding.selectedDateText.setText(ss);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Loads fonts from FontUtils: bold for the tabs, heading date and totals, a condensed bold face
   * for the step count, medium for the title and semi-bold for the compare button.
   */
  private void applyTypefaces() {

    binding.date1.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.date2.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.date3.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.date4.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.date5.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.selectedDateText.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.stepsText.setTypeface(FontUtils.loadDinCondensedBoldTypeface(getActivity()));
    binding.headingText.setTypeface(FontUtils.loadMediumTypeface(getActivity()));
    binding.caloriesText.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.distanceText.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
    binding.compare.setTypeface(FontUtils.loadSemiBoldTypeface(getActivity()));

  }

  /**
   * Writes the newest day into date5 and selectedDates[4], then steps the calendar back one day at
   * a time for the tabs before it. The tabs show only a two-digit day of month, while
   * selectedDates keeps the full yyyy-MM-dd date. The passed calendar is changed in place and ends
   * four days earlier. Calendar.add rolls the month and year, so if the newest day is the 1st, the
   * tab before it shows the last day of the previous month, such as 31 or 30.
   */
  private void setDateLabels(Calendar calendar){

    if(!isAdded()) return;

    int date = calendar.get(Calendar.DAY_OF_MONTH);
    // %02d pads single-digit days, so day 5 shows as "05".
    binding.date5.setText(String.format("%02d", date));
    selectedDates[4] = formatDate(calendar);

    calendar.add(Calendar.DATE, -1);
    date = calendar.get(Calendar.DAY_OF_MONTH);
    binding.date4.setText(String.format("%02d", date));
    selectedDates[3] = formatDate(calendar);

    calendar.add(Calendar.DATE, -1);
    date = calendar.get(Calendar.DAY_OF_MONTH);
    binding.date3.setText(String.format("%02d", date));
    selectedDates[2] = formatDate(calendar);

    calendar.add(Calendar.DATE, -1);
    date = calendar.get(Calendar.DAY_OF_MONTH);
    binding.date2.setText(String.format("%02d", date));
    selectedDates[1] = formatDate(calendar);

    calendar.add(Calendar.DATE, -1);
    date = calendar.get(Calendar.DAY_OF_MONTH);
    binding.date1.setText(String.format("%02d", date));
    selectedDates[0] = formatDate(calendar);
  }

  /**
   * Builds a fresh dialog that opens on today; the caller must set the max date and show it. On
   * confirmation, the picked date becomes the newest of the five tabs, and that tab is selected.
   */
  private void createDatePicker() {
    Calendar calendar = Calendar.getInstance();

    datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendarNew = Calendar.getInstance();
        // The picker's month is zero-based, as Calendar.set expects, so it is passed through
        // unchanged.
        calendarNew.set(year, month, dayOfMonth);
        formatDate(calendarNew);
        setDateLabels(calendarNew);
        // finally show the data of the selected date
        selectTab(4);
      }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Applies the shared chart look: no grid lines, no right axis, no description or legend,
   * left-axis labels on, a marker view for highlighted points, a 2-second x animation, and no zoom
   * by pinch, scale or double tap. The visible x range is capped at 5 units, so at most six hourly
   * points fit at once and the rest lie outside the viewport until it is moved.
   */
  private void setupChart() {

    binding.activityChart.getAxisLeft().setDrawGridLines(false);
    binding.activityChart.getXAxis().setDrawGridLines(false);
    binding.activityChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.light_grey_7));
    binding.activityChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_1));
    binding.activityChart.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.light_grey_7));

    binding.activityChart.getAxisRight().setEnabled(false);
    binding.activityChart.getAxisLeft().setDrawLabels(true);
    binding.activityChart.setBorderColor(getResources().getColor(android.R.color.white));

    binding.activityChart.getDescription().setEnabled(false);
    binding.activityChart.getLegend().setEnabled(false);
    binding.activityChart.animateX(2000);

    MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
    mv.setChartView(binding.activityChart);
    binding.activityChart.setMarker(mv);
    binding.activityChart.setVisibleXRange(0f, 5f);
    binding.activityChart.setPinchZoom(false);
    binding.activityChart.setScaleEnabled(false);
    binding.activityChart.setDoubleTapToZoomEnabled(false);
    binding.activityChart.invalidate();
    binding.activityChart.postDelayed(new Runnable() {
      @Override
      public void run() {
      }
    }, 500);

  }

  /**
   * Builds a yyyy-MM-dd string in the English locale, adding one to the zero-based Calendar month:
   * month 0 with day 5 gives "-01-05" after the four-digit padded year. This is the key that
   * showDailyData compares against each daily entry's getDate.
   */
  public String formatDate(Calendar calendar) {
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    String dateString = String.format(Locale.ENGLISH, "%04d", year) + "-" + String.format(Locale.ENGLISH, "%02d", month + 1) + "-" + String.format(Locale.ENGLISH, "%02d", day);
    return dateString;
  }

  /**
   * Rebuilds the tab strip so it ends on the current day and selects the newest tab. setDateLabels
   * must run before the analytics call, because the event carries selectedDates[4], which only
   * setDateLabels fills.
   */
  public void showToday() {
    Calendar calendar = Calendar.getInstance();

    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    formatDate(calendar);
    setDateLabels(calendar);

    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, FirebaseEventParams.UiElementName.DATE_SELECTOR, FirebaseEventParams.Description.OPEN_DATE_PICKER, selectedDates[4]);
    selectTab(4); // finally show the data of the selected date
  }

  /**
   * Dispatches clicks from the calendar item, the five date tabs and the compare button. A tab
   * click changes selectedDateIndex from its default of -1, which leads to one analytics event
   * with that tab's date and then selectTab; the calendar and compare branches leave it at -1 and
   * skip that step.
   */
  @Override
  @RequiresApi
  public void onClick(View v) {

    String currentDate = null;
    int selectedDateIndex = -1;
    FirebaseEventParams.EventName eventName = FirebaseEventParams.EventName.KH_TAP;
    FirebaseEventParams.UiElementName elementName = FirebaseEventParams.UiElementName.DATE_SELECTOR;

    if (v.getId() == R.id.calendar_item) {
      createDatePicker();
      //Restricting user to click future date
      datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 60000);
      datePickerDialog.show();

      AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, FirebaseEventParams.UiElementName.DATE_SELECTOR, FirebaseEventParams.Description.OPEN_DATE_PICKER, null);

    } else if (v.getId() == R.id.date1) {
      selectedDateIndex = 0;
      currentDate = selectedDates[0];


    } else if (v.getId() == R.id.date2) {
      selectedDateIndex = 1;
      currentDate = selectedDates[1];

    } else if (v.getId() == R.id.date3) {
      selectedDateIndex = 2;
      currentDate = selectedDates[2];
    } else if (v.getId() == R.id.date4) {
      selectedDateIndex = 3;
      currentDate = selectedDates[3];
    } else if (v.getId() == R.id.date5) {
      selectedDateIndex = 4;
      currentDate = selectedDates[4];
    } else if (v.getId() == R.id.compare) {

      AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, FirebaseEventParams.UiElementName.COMPARE_BUTTON, FirebaseEventParams.Description.OPEN_FITNESS_COMPARE_SCREEN, null);
      startActivity(new Intent(getActivity(), FitnessHistoryActivity.class));


    }
    if (selectedDateIndex != -1) {
      AnalyticUtils.sendAnalyticsEvent(eventName, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, elementName, null, currentDate);
      selectTab(selectedDateIndex); // finally show the data of the selected date
    }
  }

  /**
   * Otto subscriber for ResponseEvent; the event itself is not read. It logs weeklyWalkData,
   * monthlyWalkData and dailyWalkList when present. It redraws only when dailyWalkList is
   * non-empty and the newest tab is selected, so data that arrives while an older tab is open does
   * not replace what is on screen.
   */
  @Subscribe
  public void onResponseReceived(ResponseEvent event) {

    if (weeklyWalkData != null) {
      LogHelper.logInfo(logTag, weeklyWalkData.toString());
    }

    if (monthlyWalkData != null) {
      LogHelper.logInfo(logTag, monthlyWalkData.toString());

    }

    if (dailyWalkList != null) {
      LogHelper.logInfo(logTag, dailyWalkList.toString());
      if (dailyWalkList != null && dailyWalkList.size() > 0) {
        if (selectedIndex == 4)
          showDailyData(selectedDates[4]);
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
