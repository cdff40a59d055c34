/*
 * Attaches debounced click listeners to the two actions of the badge notification layout and
 * forwards each click to MultipleBadgeNotificationFragment. No fragment fields are assigned. The
 * two clicked views are kept here only so unbind can remove their listeners.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class MultipleBadgeNotificationFragment_ViewBinding implements Unbinder {
  private MultipleBadgeNotificationFragment target;

  private View myBadgesView;

  private View closeView;

  @UiThread
  public MultipleBadgeNotificationFragment_ViewBinding(final MultipleBadgeNotificationFragment target,
      View source) {
    this.target = target;

    View view;
    // The description names the bound method for the error raised if the layout lacks this id.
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
  @CallSuper
  public void unbind() {
    target = null;


    // Removing the listeners drops the references to the fragment that they hold through the
    // captured target.
    myBadgesView.setOnClickListener(null);
    myBadgesView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
