/*
 * ButterKnife binding for LeaderBoardNotificationActivity that looks up the required FrameLayout
 * notification_container and stores it in the activity's notificationContainer field. unbind sets
 * that field to null, and a second unbind throws.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class LeaderBoardNotificationActivity_ViewBinding implements Unbinder {
  private LeaderBoardNotificationActivity target;

  @UiThread
  public LeaderBoardNotificationActivity_ViewBinding(LeaderBoardNotificationActivity target,
      View source) {
    this.target = target;

    // Fails with an exception naming notificationContainer if the view is missing or is not a
    // FrameLayout.
    target.notificationContainer = Utils.findRequiredViewAsType(source, R.id.notification_container, "field 'notificationContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationContainer = null;
  }
}
