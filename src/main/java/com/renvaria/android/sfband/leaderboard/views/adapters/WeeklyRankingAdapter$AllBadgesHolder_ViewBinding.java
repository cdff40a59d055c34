/*
 * Looks up the four views that a WeeklyRankingAdapter.AllBadgesHolder needs in its row view and
 * stores them in the holder's fields, and clears them again on unbind. The constructor does all
 * the lookups at once, and unbind can succeed only once per binding.
 */
package com.renvaria.android.sfband.leaderboard.views.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class WeeklyRankingAdapter$AllBadgesHolder_ViewBinding implements Unbinder {
  private WeeklyRankingAdapter.AllBadgesHolder target;

  @UiThread
  public WeeklyRankingAdapter$AllBadgesHolder_ViewBinding(WeeklyRankingAdapter.AllBadgesHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view is not the requested
    // class; the quoted field name is used in that error.
    target.mRankObtainedDate = Utils.findRequiredViewAsType(source, R.id.rankObtainedDate, "field 'mRankObtainedDate'", TextView.class);
    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.baseLayout, "field 'mBaseLayout'", RelativeLayout.class);
    target.mMinUser = Utils.findRequiredViewAsType(source, R.id.min, "field 'mMinUser'", TextView.class);
    target.mMaxUser = Utils.findRequiredViewAsType(source, R.id.max, "field 'mMaxUser'", TextView.class);
  }

  @Override
  public void unbind() {
    WeeklyRankingAdapter.AllBadgesHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so a second unbind hits the check above
    // instead of nulling fields again.
    this.target = null;

    target.mRankObtainedDate = null;
    target.mBaseLayout = null;
    target.mMinUser = null;
    target.mMaxUser = null;
  }
}
