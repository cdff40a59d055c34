/*
 * Binds a RankingFragment's views from an inflated layout and routes three selector clicks to its
 * handlers, then undoes both on unbind. The constructor looks up each required view by id, casts
 * it to the field's type and stores it in the fragment. For the three selectors it also keeps the
 * raw View so unbind can later detach its listener. unbind may run once; a second call throws.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;
import com.github.mikephil.charting.charts.LineChart;

public class RankingFragment_ViewBinding implements Unbinder {
  private RankingFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment's typed field is cleared
   * separately.
   */
  private View daysSelectorView;

  private View weeksSelectorView;

  private View monthsSelectorView;

  @UiThread
  public RankingFragment_ViewBinding(final RankingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the string names the field in that error.
    target.mToppersRecyclerView = Utils.findRequiredViewAsType(source, R.id.toppersRecyclerview, "field 'mToppersRecyclerView'", RecyclerView.class);
    target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'mNoDataTv'", TextView.class);
    target.mRankChart = Utils.findRequiredViewAsType(source, R.id.rankChart, "field 'mRankChart'", LineChart.class);
    target.mMyRank = Utils.findRequiredViewAsType(source, R.id.myRank, "field 'mMyRank'", TextView.class);
    target.mMySteps = Utils.findRequiredViewAsType(source, R.id.mySteps, "field 'mMySteps'", TextView.class);
    target.mMyName = Utils.findRequiredViewAsType(source, R.id.myName, "field 'mMyName'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", TextView.class);
    target.mLocLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'mLocLayout'", LinearLayout.class);
    View view;
    // Looked up as a plain View first because it serves both the typed field and the click
    // binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.daysSelector, "field 'mDaysSelector' and method 'onDaysSelectorClicked'");
    target.mDaysSelector = Utils.castView(view, R.id.daysSelector, "field 'mDaysSelector'", TextView.class);
    daysSelectorView = view;
    // The debouncing listener suppresses rapid repeat clicks, so quick double taps on a selector
    // reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDaysSelectorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.weeksSelector, "field 'mWeeksSelector' and method 'onWeeksSelectorClicked'");
    target.mWeeksSelector = Utils.castView(view, R.id.weeksSelector, "field 'mWeeksSelector'", TextView.class);
    weeksSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeeksSelectorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.monthsSelector, "field 'mMonthsSelector' and method 'onMonthsSelectorClicked'");
    target.mMonthsSelector = Utils.castView(view, R.id.monthsSelector, "field 'mMonthsSelector'", TextView.class);
    monthsSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMonthsSelectorClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RankingFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToppersRecyclerView = null;
    target.mNoDataTv = null;
    target.mRankChart = null;
    target.mMyRank = null;
    target.mMySteps = null;
    target.mMyName = null;
    target.mLocation = null;
    target.mLocLayout = null;
    target.mDaysSelector = null;
    target.mWeeksSelector = null;
    target.mMonthsSelector = null;

    // Removing the listener drops the anonymous class that captures target, so the view no longer
    // keeps the fragment reachable.
    daysSelectorView.setOnClickListener(null);
    daysSelectorView = null;
    weeksSelectorView.setOnClickListener(null);
    weeksSelectorView = null;
    monthsSelectorView.setOnClickListener(null);
    monthsSelectorView = null;
  }
}
