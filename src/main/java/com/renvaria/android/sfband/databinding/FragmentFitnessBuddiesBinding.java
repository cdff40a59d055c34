package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

/**
 * View handles for the buddies hub: the three tab labels and the two unread badges. The
 * child fragments go into R.id.fragment_container, which the fragment manager finds by id.
 */
public abstract class FragmentFitnessBuddiesBinding extends ViewDataBinding {
  @NonNull
  public final TextView buddies;

  @NonNull
  public final TextView buddiesCount;

  @NonNull
  public final TextView messages;

  @NonNull
  public final TextView messagesCount;

  @NonNull
  public final TextView notifications;

  /**
   * The order of these arguments must match the casts in FragmentFitnessBuddiesBindingImpl.
   */
  protected FragmentFitnessBuddiesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView buddies, TextView buddiesCount, TextView messages, TextView messagesCount, TextView notifications) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buddies = buddies;
    this.buddiesCount = buddiesCount;
    this.messages = messages;
    this.messagesCount = messagesCount;
    this.notifications = notifications;
  }
}
