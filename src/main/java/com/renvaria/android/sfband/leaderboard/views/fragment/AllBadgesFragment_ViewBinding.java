/*
 * Connects AllBadgesFragment's four view fields and its show-my-badges click to views found in the
 * inflated layout, then clears them again. The constructor fills the fields and installs a click
 * listener that calls showMyBadgesClick. unbind nulls the fields and the listener and may run
 * once.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class AllBadgesFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks the binding as already cleared.
   */
  private AllBadgesFragment target;

  /**
   * The button is kept here so that unbind can detach its listener.
   */
  private View showMyBadgesView;

  @UiThread
  public AllBadgesFragment_ViewBinding(final AllBadgesFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, and the quoted text names the field in that error.
    target.mBadgesRecyclerView = Utils.findRequiredViewAsType(source, R.id.badgesRecyclerView, "field 'mBadgesRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.showMyBadges, "field 'mShowMyBadges' and method 'showMyBadgesClick'");
    target.mShowMyBadges = Utils.castView(view, R.id.showMyBadges, "field 'mShowMyBadges'", Button.class);
    showMyBadgesView = view;
    // The debouncing listener filters out rapid repeat taps, so one burst opens the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showMyBadgesClick();
      }
    });
    target.mNoBadgesMsg = Utils.findRequiredViewAsType(source, R.id.noBadgesMsg, "field 'mNoBadgesMsg'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllBadgesFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBadgesRecyclerView = null;
    target.mShowMyBadges = null;
    target.mNoBadgesMsg = null;
    target.mProgressBar = null;

    showMyBadgesView.setOnClickListener(null);
    showMyBadgesView = null;
  }
}
