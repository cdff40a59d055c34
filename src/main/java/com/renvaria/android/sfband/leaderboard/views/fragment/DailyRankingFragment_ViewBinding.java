/*
 * Assigns the daily list and the no-data text from the inflated layout into DailyRankingFragment,
 * which switches their visibility, and clears both fields on unbind. A second unbind throws,
 * because the first one clears the target reference.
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

public class DailyRankingFragment_ViewBinding implements Unbinder {
  private DailyRankingFragment target;

  @UiThread
  public DailyRankingFragment_ViewBinding(DailyRankingFragment target, View source) {
    this.target = target;

    // If the layout lacks this id, binding fails here with the quoted field name.
    target.mDaillyRecyclerView = Utils.findRequiredViewAsType(source, R.id.dailyRecyclerview, "field 'mDaillyRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'mNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyRankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDaillyRecyclerView = null;
    target.mNoData = null;
  }
}
