/*
 * Binds the onboarding activity's pager and tab fields to views found by id in source, failing at
 * once if either view is missing or of the wrong type; unbind clears both fields and detaches the
 * activity.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class LeaderBoardOnboardingActivity_ViewBinding implements Unbinder {
  private LeaderBoardOnboardingActivity target;

  @UiThread
  public LeaderBoardOnboardingActivity_ViewBinding(LeaderBoardOnboardingActivity target,
      View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardOnboardingActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call hits the check above.
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
