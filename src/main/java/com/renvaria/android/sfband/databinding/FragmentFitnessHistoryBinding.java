/*
 * Holds final, non-null typed references to the fitness history screen's views, so callers use
 * them directly instead of looking them up by id. The subclass casts each view from its bindings
 * array and passes it to the constructor.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;

/**
 * View handles for the fitness history: period tabs, the period's totals and the steps chart.
 */
public abstract class FragmentFitnessHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView caloriesLabelTv;

  @NonNull
  public final TextView caloriesTv;

  @NonNull
  public final TextView dailyTv;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView distanceLabelTv;

  @NonNull
  public final TextView distanceTv;

  /**
   * The only non-TextView field; it comes from slot 7 and is an MPAndroidChart LineChart.
   */
  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView monthlyTv;

  @NonNull
  public final TextView stepsLabelTv;

  @NonNull
  public final TextView stepsTv;

  @NonNull
  public final TextView weeklyTv;

  /**
   * Argument order matches the subclass's slots 1 to 11. A mismatch would put views into the wrong
   * fields or fail on a cast.
   */
  protected FragmentFitnessHistoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView caloriesLabelTv, TextView caloriesTv, TextView dailyTv, TextView dateTv, TextView distanceLabelTv, TextView distanceTv, LineChart lineChart, TextView monthlyTv, TextView stepsLabelTv, TextView stepsTv, TextView weeklyTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.caloriesLabelTv = caloriesLabelTv;
    this.caloriesTv = caloriesTv;
    this.dailyTv = dailyTv;
    this.dateTv = dateTv;
    this.distanceLabelTv = distanceLabelTv;
    this.distanceTv = distanceTv;
    this.lineChart = lineChart;
    this.monthlyTv = monthlyTv;
    this.stepsLabelTv = stepsLabelTv;
    this.stepsTv = stepsTv;
    this.weeklyTv = weeklyTv;
  }
}
