/*
 * Holds final, non-null typed references to the fitness dashboard's views, so callers reach them
 * without looking them up by id. The subclass casts each view from its bindings array and passes
 * it to the constructor.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;

/**
 * View handles for the fitness day dashboard: day tabs, the day's totals and the hourly chart.
 */
public abstract class FragmentFitnessDashboardBinding extends ViewDataBinding {
  /**
   * An MPAndroidChart line chart, taken from slot 1 of the bindings array.
   */
  @NonNull
  public final LineChart activityChart;

  @NonNull
  public final ImageView calendarItem;

  @NonNull
  public final TextView caloriesText;

  @NonNull
  public final TextView compare;

  /**
   * date1 to date5 come from slots 5 to 9 in that order.
   */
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
  public final TextView distanceText;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView selectedDateText;

  @NonNull
  public final TextView stepsText;

  /**
   * The arguments arrive in the subclass's slot order, 1 to 13. Reordering them without the
   * matching casts there would put views into the wrong fields or throw ClassCastException.
   */
  protected FragmentFitnessDashboardBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LineChart activityChart, ImageView calendarItem, TextView caloriesText, TextView compare, TextView date1, TextView date2, TextView date3, TextView date4, TextView date5, TextView distanceText, TextView headingText, TextView selectedDateText, TextView stepsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityChart = activityChart;
    this.calendarItem = calendarItem;
    this.caloriesText = caloriesText;
    this.compare = compare;
    this.date1 = date1;
    this.date2 = date2;
    this.date3 = date3;
    this.date4 = date4;
    this.date5 = date5;
    this.distanceText = distanceText;
    this.headingText = headingText;
    this.selectedDateText = selectedDateText;
    this.stepsText = stepsText;
  }
}
