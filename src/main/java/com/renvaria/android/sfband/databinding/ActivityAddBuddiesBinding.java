/*
 * Gives typed, final references to the views of the add-buddies screen: back, refresh and send
 * controls, the search box and its layout, the contact list, the title and the toolbar card. A
 * subclass finds the views and passes them to the constructor, which hands the binding component,
 * root and observable-field count to ViewDataBinding before storing each view.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ActivityAddBuddiesBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TextView sendButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CardView toolbar;

  protected ActivityAddBuddiesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton backButton, RecyclerView contactsList,
      ImageButton refreshButton, SearchView searchView, LinearLayout searchLayout,
      TextView sendButton, TextView titleView, CardView toolbar) {
    // ViewDataBinding must be initialised first; the @NonNull marks are not checked here, so an
    // argument is stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.contactsList = contactsList;
    this.refreshButton = refreshButton;
    this.searchView = searchView;
    this.searchLayout = searchLayout;
    this.sendButton = sendButton;
    this.titleView = titleView;
    this.toolbar = toolbar;
  }
}
