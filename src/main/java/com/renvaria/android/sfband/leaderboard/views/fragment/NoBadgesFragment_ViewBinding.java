/*
 * Wires NoBadgesFragment to its layout. The constructor finds the badges text, the update-location
 * layout and the location icon in the source view, assigns the fragment's fields and attaches
 * debouncing click listeners that call the fragment's handlers. unbind reverses this by nulling
 * the fields and detaching the listeners.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class NoBadgesFragment_ViewBinding implements Unbinder {
  private NoBadgesFragment target;

  private View badgesView;

  private View locationIconView;

  @UiThread
  public NoBadgesFragment_ViewBinding(final NoBadgesFragment target, View source) {
    this.target = target;

    View view;
    // The badges view is both a bound field and a click source, so it is kept in badgesView for
    // unbind to detach.
    view = Utils.findRequiredView(source, R.id.badges, "field 'mBadges' and method 'onBadgeClick'");
    target.mBadges = Utils.castView(view, R.id.badges, "field 'mBadges'", TextView.class);
    badgesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBadgeClick();
      }
    });
    target.updateLocationLayout = Utils.findRequiredViewAsType(source, R.id.update_location_ll, "field 'updateLocationLayout'", LinearLayout.class);
    // The location icon has no field on the fragment; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.location_icon, "method 'onLocationClicked'");
    locationIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLocationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NoBadgesFragment target = this.target;
    // target is cleared on the first unbind, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBadges = null;
    target.updateLocationLayout = null;

    badgesView.setOnClickListener(null);
    badgesView = null;
    locationIconView.setOnClickListener(null);
    locationIconView = null;
  }
}
