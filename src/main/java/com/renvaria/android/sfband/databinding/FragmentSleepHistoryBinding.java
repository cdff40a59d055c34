/*
 * Holds typed, non-null references to the eleven views of the sleep history layout: ten TextViews
 * and one BarChart. FragmentSleepHistoryBindingImpl locates them in the inflated view tree and
 * passes them positionally into the constructor, which stores each in a final field that is never
 * reassigned.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import com.github.mikephil.charting.charts.BarChart;

/**
 * View handles for the sleep history: period tabs, deep/light/awake time and the stacked chart.
 */
public abstract class FragmentSleepHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView awakeLabelTv;

  @NonNull
  public final TextView awakeTv;

  @NonNull
  public final TextView dailyTv;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView deepSleepLabelTv;

  @NonNull
  public final TextView deepSleepTv;

  @NonNull
  public final TextView lightSleepLabelTv;

  @NonNull
  public final TextView lightSleepTv;

  @NonNull
  public final TextView monthlyTv;

  @NonNull
  public final BarChart sleepBarChart;

  @NonNull
  public final TextView weeklyTv;

  /**
   * The arguments after _localFieldCount arrive as bindings[1] to bindings[11] in this order.
   * Reordering them shifts views into the wrong fields or fails the Impl's casts. The Impl passes
   * 0 for the observed-field count.
   */
  protected FragmentSleepHistoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView awakeLabelTv, TextView awakeTv, TextView dailyTv, TextView dateTv, TextView deepSleepLabelTv, TextView deepSleepTv, TextView lightSleepLabelTv, TextView lightSleepTv, TextView monthlyTv, BarChart sleepBarChart, TextView weeklyTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awakeLabelTv = awakeLabelTv;
    this.awakeTv = awakeTv;
    this.dailyTv = dailyTv;
    this.dateTv = dateTv;
    this.deepSleepLabelTv = deepSleepLabelTv;
    this.deepSleepTv = deepSleepTv;
    this.lightSleepLabelTv = lightSleepLabelTv;
    this.lightSleepTv = lightSleepTv;
    this.monthlyTv = monthlyTv;
    this.sleepBarChart = sleepBarChart;
    this.weeklyTv = weeklyTv;
  }
}
