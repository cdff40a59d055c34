/*
 * Wires OneBadgeNotificationFragment to its layout. The constructor looks up the title, badge
 * image, badge name, message and description views by id and assigns them to the fragment's
 * fields. It then attaches debouncing click listeners to the My Badges and close views, which call
 * onMyBadgesClick and onCloseClick. unbind clears the fields and the listeners and throws if it is
 * called twice.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class OneBadgeNotificationFragment_ViewBinding implements Unbinder {
  private OneBadgeNotificationFragment target;

  private View myBadgesView;

  private View closeView;

  @UiThread
  public OneBadgeNotificationFragment_ViewBinding(final OneBadgeNotificationFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is typed to the field it fills, so the view with that id has to be a TextView or
    // an ImageView to match.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBadgeIv = Utils.findRequiredViewAsType(source, R.id.badgeIv, "field 'mBadgeIv'", ImageView.class);
    target.mBadgeName = Utils.findRequiredViewAsType(source, R.id.badgeName, "field 'mBadgeName'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // My Badges and close are bound only as click sources, so their views are kept here for unbind
    // and not on the fragment.
    view = Utils.findRequiredView(source, R.id.myBadges, "method 'onMyBadgesClick'");
    myBadgesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMyBadgesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    OneBadgeNotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail the check above.
    this.target = null;

    target.mTitle = null;
    target.mBadgeIv = null;
    target.mBadgeName = null;
    target.message = null;
    target.description = null;

    myBadgesView.setOnClickListener(null);
    myBadgesView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
