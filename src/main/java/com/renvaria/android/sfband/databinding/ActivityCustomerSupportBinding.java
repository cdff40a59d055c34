/*
 * Keeps a final public reference to each view of the customer support layout. The protected
 * constructor sets each reference once, from the views a generated subclass finds and casts. The
 * binding declares no variables, so any text in these views comes from the layout or from code
 * holding the binding.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.View;

/**
 * View handles for the customer support screen: the contact texts and the toolbar with back and title.
 */
public abstract class ActivityCustomerSupportBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView careEmailText;

  @NonNull
  public final TextView contactSubtitleText;

  @NonNull
  public final TextView contactTitleText;

  @NonNull
  public final TextView supportEmailText;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tollFreeText;

  @NonNull
  public final CardView toolbar;

  /**
   * The order of these arguments must match the casts in ActivityCustomerSupportBindingImpl.
   */
  protected ActivityCustomerSupportBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton backButton, TextView careEmailText, TextView contactSubtitleText, TextView contactTitleText, TextView supportEmailText, TextView toolbarTitle, TextView tollFreeText, CardView toolbar) {
    // _localFieldCount is passed to ViewDataBinding as given; the subclass passes 0 because it
    // watches no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.careEmailText = careEmailText;
    this.contactSubtitleText = contactSubtitleText;
    this.contactTitleText = contactTitleText;
    this.supportEmailText = supportEmailText;
    this.toolbarTitle = toolbarTitle;
    this.tollFreeText = tollFreeText;
    this.toolbar = toolbar;
  }
}
