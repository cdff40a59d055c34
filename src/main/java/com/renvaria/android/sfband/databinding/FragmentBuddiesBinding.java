package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View handles for the manage-buddies tab: the expandable list, its empty state and the add
 * button.
 */
public abstract class FragmentBuddiesBinding extends ViewDataBinding {
  @NonNull
  public final TextView addBuddiesButton;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ExpandableListView listView;

  /**
   * The order of these arguments must match the casts in FragmentBuddiesBindingImpl.
   */
  protected FragmentBuddiesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView addBuddiesButton, LinearLayout emptyLayout, TextView emptyText, ExpandableListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addBuddiesButton = addBuddiesButton;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.listView = listView;
  }
}
