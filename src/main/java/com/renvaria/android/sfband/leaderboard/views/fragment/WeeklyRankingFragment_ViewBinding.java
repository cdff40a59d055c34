/*
 * Binds the fragment's list view and no-data text view from an inflated layout, and clears them
 * again. The constructor looks up both views by id and casts them to their field types. unbind
 * nulls the same two fields and works only once per binding.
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

public class WeeklyRankingFragment_ViewBinding implements Unbinder {
  private WeeklyRankingFragment target;

  @UiThread
  public WeeklyRankingFragment_ViewBinding(WeeklyRankingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, and its message names the field.
    target.mDaillyRecyclerView = Utils.findRequiredViewAsType(source, R.id.weeklyRecyclerview, "field 'mDaillyRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'mNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyRankingFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws here instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDaillyRecyclerView = null;
    target.mNoData = null;
  }
}
