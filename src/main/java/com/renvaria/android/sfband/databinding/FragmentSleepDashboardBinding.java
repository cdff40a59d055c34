/*
 * Holds typed, non-null references to the views of the sleep dashboard layout, so code reaches
 * them without lookups by id. This abstract class only declares and stores the views.
 * FragmentSleepDashboardBindingImpl finds them in the inflated view tree and passes them into the
 * constructor, which copies each into a final field. None of these fields is reassigned, so a
 * reference taken once stays the same for the life of the binding.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;

/**
 * View handles for the sleep day dashboard: night tabs, start/end, stage totals and both charts.
 */
public abstract class FragmentSleepDashboardBinding extends ViewDataBinding {
  @NonNull
  public final TextView awakeDuration;

  @NonNull
  public final TextView awakeLabel;

  @NonNull
  public final ImageView calendarItem;

  @NonNull
  public final TextView compare;

  @NonNull
  public final TextView date1;

  @NonNull
  public final TextView date2;

  @NonNull
  public final TextView date3;

  @NonNull
  public final TextView date4;

  @NonNull
  public final TextView date5;

  @NonNull
  public final TextView deepSleepDuration;

  @NonNull
  public final TextView deepSleepLabel;

  @NonNull
  public final TextView lightSleepDuration;

  @NonNull
  public final TextView lightSleepLabel;

  @NonNull
  public final TextView selectedDate;

  /**
   * The day chart is a vertical BarChart, while sleepStagesChart is a HorizontalBarChart. The Impl
   * casts each slot to exactly these types, so a view class changed in the layout must be changed
   * here as well.
   */
  @NonNull
  public final BarChart sleepChart;

  @NonNull
  public final TextView sleepEndLabel;

  @NonNull
  public final TextView sleepEndTime;

  @NonNull
  public final HorizontalBarChart sleepStagesChart;

  @NonNull
  public final TextView sleepStartLabel;

  @NonNull
  public final TextView sleepStartTime;

  @NonNull
  public final TextView sleepTitle;

  @NonNull
  public final TextView totalSleepDuration;

  /**
   * The parameters after _localFieldCount are positional: the Impl passes bindings[1] through
   * bindings[22] in this order. A reordered or inserted parameter puts views into the wrong fields
   * or fails a cast. _localFieldCount goes to ViewDataBinding as the number of observed fields,
   * and the Impl passes 0.
   */
  protected FragmentSleepDashboardBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView awakeDuration, TextView awakeLabel, ImageView calendarItem, TextView compare, TextView date1, TextView date2, TextView date3, TextView date4, TextView date5, TextView deepSleepDuration, TextView deepSleepLabel, TextView lightSleepDuration, TextView lightSleepLabel, TextView selectedDate, BarChart sleepChart, TextView sleepEndLabel, TextView sleepEndTime, HorizontalBarChart sleepStagesChart, TextView sleepStartLabel, TextView sleepStartTime, TextView sleepTitle, TextView totalSleepDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awakeDuration = awakeDuration;
    this.awakeLabel = awakeLabel;
    this.calendarItem = calendarItem;
    this.compare = compare;
    this.date1 = date1;
    this.date2 = date2;
    this.date3 = date3;
    this.date4 = date4;
    this.date5 = date5;
    this.deepSleepDuration = deepSleepDuration;
    this.deepSleepLabel = deepSleepLabel;
    this.lightSleepDuration = lightSleepDuration;
    this.lightSleepLabel = lightSleepLabel;
    this.selectedDate = selectedDate;
    this.sleepChart = sleepChart;
    this.sleepEndLabel = sleepEndLabel;
    this.sleepEndTime = sleepEndTime;
    this.sleepStagesChart = sleepStagesChart;
    this.sleepStartLabel = sleepStartLabel;
    this.sleepStartTime = sleepStartTime;
    this.sleepTitle = sleepTitle;
    this.totalSleepDuration = totalSleepDuration;
  }
}
