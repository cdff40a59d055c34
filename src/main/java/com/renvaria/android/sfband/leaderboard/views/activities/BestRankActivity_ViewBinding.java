/*
 * ButterKnife binding for BestRankActivity. The constructor looks up each required view in the
 * source view, casts it, and stores it in the target's fields, and it wires the close view to
 * onCloseClick. unbind clears those fields and the click listener, and a second unbind throws
 * IllegalStateException.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class BestRankActivity_ViewBinding implements Unbinder {
  private BestRankActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View closeView;

  @UiThread
  public BestRankActivity_ViewBinding(final BestRankActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // string names the field in that error.
    target.mToppersRecyclerView = Utils.findRequiredViewAsType(source, R.id.toppersRecyclerview, "field 'mToppersRecyclerView'", RecyclerView.class);
    target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'mNoDataTv'", TextView.class);
    target.mBestRank = Utils.findRequiredViewAsType(source, R.id.myRank, "field 'mBestRank'", TextView.class);
    target.mTotalUsers = Utils.findRequiredViewAsType(source, R.id.totalUsers, "field 'mTotalUsers'", TextView.class);
    target.mSteps = Utils.findRequiredViewAsType(source, R.id.steps, "field 'mSteps'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    // DebouncingOnClickListener drops further clicks on bound views until the next frame, so a
    // double tap calls onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BestRankActivity target = this.target;
    // A null target means unbind already ran, so repeated calls fail loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToppersRecyclerView = null;
    target.mNoDataTv = null;
    target.mBestRank = null;
    target.mTotalUsers = null;
    target.mSteps = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
