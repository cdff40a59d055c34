/*
 * Binds LeaderBoardFTUFragment's badges text view and routes clicks on the badges view and the
 * skip view to the fragment's two handlers. Both views are kept in fields so unbind can remove
 * their listeners. unbind also nulls the target first, which makes a repeated call throw.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class LeaderBoardFTUFragment_ViewBinding implements Unbinder {
  private LeaderBoardFTUFragment target;

  private View learnAboutBadgesView;

  private View skipView;

  @UiThread
  public LeaderBoardFTUFragment_ViewBinding(final LeaderBoardFTUFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.learnAboutBadges, "field 'mLearnAboutBadges' and method 'onLearnAboutBadgeClick'");
    target.mLearnAboutBadges = Utils.castView(view, R.id.learnAboutBadges, "field 'mLearnAboutBadges'", TextView.class);
    learnAboutBadgesView = view;
    // DebouncingOnClickListener passes a click on only when no other debounced click is pending. A
    // quick double tap therefore does not run the handler, with its navigation and finish, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLearnAboutBadgeClick();
      }
    });
    // Skip has a click handler but no field, so the lookup uses findRequiredView without a cast.
    view = Utils.findRequiredView(source, R.id.skip, "method 'onSkipClick'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardFTUFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLearnAboutBadges = null;

    learnAboutBadgesView.setOnClickListener(null);
    learnAboutBadgesView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
