/*
 * Keeps final references to the badges screen's back button, title text and toolbar card, stored
 * by the constructor after ViewDataBinding has been set up with the binding component, root and
 * field count.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public abstract class ActivityBadgesBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CardView toolbar;

  protected ActivityBadgesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton backButton, TextView titleView, CardView toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleView = titleView;
    this.toolbar = toolbar;
  }
}
