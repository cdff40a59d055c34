/*
 * Assigns the monthly list and the no-data text from the inflated layout into
 * MonthlyRankingFragment, whose load callbacks toggle them, and nulls both on unbind. The first
 * unbind clears the target reference, so a second call throws.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class MonthlyRankingFragment_ViewBinding implements Unbinder {
  private MonthlyRankingFragment target;

  @UiThread
  public MonthlyRankingFragment_ViewBinding(MonthlyRankingFragment target, View source) {
    this.target = target;

    // The list is found under the monthly list id but stored in the field named
    // mDaillyRecyclerView.
    target.mDaillyRecyclerView = Utils.findRequiredViewAsType(source, R.id.monthlyRecyclerview, "field 'mDaillyRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'mNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthlyRankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDaillyRecyclerView = null;
    target.mNoData = null;
  }
}
