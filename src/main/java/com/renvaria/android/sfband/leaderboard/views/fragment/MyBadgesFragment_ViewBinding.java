/*
 * Assigns the badges list and the no-badges text from the inflated layout into MyBadgesFragment,
 * which uses them for both cached and fetched results, and nulls them on unbind. A second unbind
 * throws, because the target reference is cleared on the first.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class MyBadgesFragment_ViewBinding implements Unbinder {
  private MyBadgesFragment target;

  @UiThread
  public MyBadgesFragment_ViewBinding(MyBadgesFragment target, View source) {
    this.target = target;

    // The layout id is spelled myBagesRecyclerView and must match the layout exactly, or binding
    // fails here.
    target.mMyBadgesRecyclerView = Utils.findRequiredViewAsType(source, R.id.myBagesRecyclerView, "field 'mMyBadgesRecyclerView'", RecyclerView.class);
    target.mNoBadgesMsg = Utils.findRequiredViewAsType(source, R.id.noBadgesMsg, "field 'mNoBadgesMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBadgesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyBadgesRecyclerView = null;
    target.mNoBadgesMsg = null;
  }
}
