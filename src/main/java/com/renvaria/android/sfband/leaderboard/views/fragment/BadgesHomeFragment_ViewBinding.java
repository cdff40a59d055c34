/*
 * Binds the badges home layout's views into a BadgesHomeFragment's fields and releases them again,
 * following Butter Knife's Unbinder contract. The constructor finds each required view by id in
 * the source view and casts it to the field's type. Three of the views also get debounced click
 * listeners that forward to fragment methods. Those three views are kept in this object so unbind
 * can detach their listeners. unbind may run once after construction; a second call finds the
 * target already cleared and throws.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.customviews.CircularProgressBar;

public class BadgesHomeFragment_ViewBinding implements Unbinder {
  private BadgesHomeFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the same holds for the two
   * fields below.
   */
  private View newRankWithinLocalityView;

  private View viewAllLayoutView;

  private View topRankLayoutView;

  @UiThread
  public BadgesHomeFragment_ViewBinding(final BadgesHomeFragment target, View source) {
    this.target = target;

    // If the id is missing from source or the view has the wrong type, findRequiredViewAsType
    // throws with the quoted field name in the message. A layout change therefore fails here
    // rather than at a later use of the field.
    target.mBadges = Utils.findRequiredViewAsType(source, R.id.myBadges, "field 'mBadges'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mNoRankingLayout = Utils.findRequiredViewAsType(source, R.id.noRankingLayout, "field 'mNoRankingLayout'", LinearLayout.class);
    View view;
    // Looked up once as a plain View so the same instance can be cast into the field and also
    // given a click listener; the description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.newRankWithinLocalityLayout, "field 'mNewRankingLayout' and method 'OnNewRankWithinLocalityClick'");
    target.mNewRankingLayout = Utils.castView(view, R.id.newRankWithinLocalityLayout, "field 'mNewRankingLayout'", RelativeLayout.class);
    newRankWithinLocalityView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them, so a
    // quick double tap calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnNewRankWithinLocalityClick();
      }
    });
    target.mRankProgressBar = Utils.findRequiredViewAsType(source, R.id.rank_progress_bar, "field 'mRankProgressBar'", CircularProgressBar.class);
    target.mNewRank = Utils.findRequiredViewAsType(source, R.id.newRank, "field 'mNewRank'", TextView.class);
    target.mSteps = Utils.findRequiredViewAsType(source, R.id.steps, "field 'mSteps'", TextView.class);
    target.mBestRankText = Utils.findRequiredViewAsType(source, R.id.bestRankText, "field 'mBestRankText'", TextView.class);
    target.mNewLocation = Utils.findRequiredViewAsType(source, R.id.newLocation, "field 'mNewLocation'", TextView.class);
    target.mNewBestRank = Utils.findRequiredViewAsType(source, R.id.newBestRank, "field 'mNewBestRank'", TextView.class);
    target.mProgressStatusIv = Utils.findRequiredViewAsType(source, R.id.progressStatusIv, "field 'mProgressStatusIv'", ImageView.class);
    target.mProgressStatusTv = Utils.findRequiredViewAsType(source, R.id.progressStatusTv, "field 'mProgressStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewAllLayout, "field 'mViewAllLayout' and method 'viewAllLayoutClick'");
    target.mViewAllLayout = Utils.castView(view, R.id.viewAllLayout, "field 'mViewAllLayout'", TextView.class);
    viewAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewAllLayoutClick();
      }
    });
    target.mBadgesCount = Utils.findRequiredViewAsType(source, R.id.myBadgesCount, "field 'mBadgesCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.topRankLayout, "field 'mTopRankLayout' and method 'bestRankLayoutClick'");
    target.mTopRankLayout = Utils.castView(view, R.id.topRankLayout, "field 'mTopRankLayout'", LinearLayout.class);
    topRankLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bestRankLayoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgesHomeFragment target = this.target;
    // Because target is cleared first, any later unbind call throws here before it touches a
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected while the fragment instance
    // itself lives on.
    target.mBadges = null;
    target.mScrollView = null;
    target.mNoRankingLayout = null;
    target.mNewRankingLayout = null;
    target.mRankProgressBar = null;
    target.mNewRank = null;
    target.mSteps = null;
    target.mBestRankText = null;
    target.mNewLocation = null;
    target.mNewBestRank = null;
    target.mProgressStatusIv = null;
    target.mProgressStatusTv = null;
    target.mViewAllLayout = null;
    target.mBadgesCount = null;
    target.mTopRankLayout = null;

    // The anonymous listeners capture the fragment, so they are removed to stop the views holding
    // it.
    newRankWithinLocalityView.setOnClickListener(null);
    newRankWithinLocalityView = null;
    viewAllLayoutView.setOnClickListener(null);
    viewAllLayoutView = null;
    topRankLayoutView.setOnClickListener(null);
    topRankLayoutView = null;
  }
}
