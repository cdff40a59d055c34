/*
 * Binds the ranking history activity's views by id: three plain fields, three text views that are
 * both fields and click targets, and two click-only views. Each clickable view is kept in a field
 * here so unbind can remove its listener. unbind then nulls the activity's fields and this
 * binding's references, and a second call throws.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class RankingHistoryActivity_ViewBinding implements Unbinder {
  private RankingHistoryActivity target;

  /**
   * This field and the four after it exist only to let unbind detach the listeners set in the
   * constructor.
   */
  private View daysView;

  private View weeksView;

  private View monthsView;

  private View sortByView;

  private View filterByView;

  @UiThread
  public RankingHistoryActivity_ViewBinding(final RankingHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'mFragmentContainer'", FrameLayout.class);
    // The view is found once as a plain View, then cast for the field, so one lookup serves both
    // the field and the click binding.
    view = Utils.findRequiredView(source, R.id.days_tv, "field 'mDaysTv' and method 'onDaySelected'");
    target.mDaysTv = Utils.castView(view, R.id.days_tv, "field 'mDaysTv'", TextView.class);
    daysView = view;
    // Each debounced listener forwards a tap to the matching selection method on the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.weeks_tv, "field 'mWeeksTv' and method 'onWeekSelected'");
    target.mWeeksTv = Utils.castView(view, R.id.weeks_tv, "field 'mWeeksTv'", TextView.class);
    weeksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeekSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.months_tv, "field 'mMonthsTv' and method 'onMonthSelected'");
    target.mMonthsTv = Utils.castView(view, R.id.months_tv, "field 'mMonthsTv'", TextView.class);
    monthsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthSelected();
      }
    });
    // Bound only for its click; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.sortBy, "method 'onSortByClick'");
    sortByView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortByClick();
      }
    });
    // Like sortBy, a click-only binding, here routed to onFilterClick.
    view = Utils.findRequiredView(source, R.id.filterBy, "method 'onFilterClick'");
    filterByView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingHistoryActivity target = this.target;
    // A repeated unbind fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before listeners so the activity holds no view references once unbinding
    // ends.
    target.tabLayout = null;
    target.viewPager = null;
    target.mFragmentContainer = null;
    target.mDaysTv = null;
    target.mWeeksTv = null;
    target.mMonthsTv = null;

    // Each listener is removed before its reference is dropped, since the view itself may outlive
    // this binding.
    daysView.setOnClickListener(null);
    daysView = null;
    weeksView.setOnClickListener(null);
    weeksView = null;
    monthsView.setOnClickListener(null);
    monthsView = null;
    sortByView.setOnClickListener(null);
    sortByView = null;
    filterByView.setOnClickListener(null);
    filterByView = null;
  }
}
