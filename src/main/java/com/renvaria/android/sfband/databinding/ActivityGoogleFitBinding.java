/*
 * Holds the four view handles of the Google Fit layout as final public fields. Each is set once by
 * the constructor from the view a subclass passes at the matching parameter position.
 * ViewDataBinding receives the component, root and observable field count first.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * View handles for the Google Fit screen: toolbar back and title, the message and the connect button.
 */
public abstract class ActivityGoogleFitBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton backButton;

  @NonNull
  public final android.widget.TextView connectButton;

  @NonNull
  public final android.widget.TextView fitMessage;

  @NonNull
  public final android.widget.TextView toolbarTitle;

  protected ActivityGoogleFitBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageButton backButton,
      android.widget.TextView connectButton,
      android.widget.TextView fitMessage,
      android.widget.TextView toolbarTitle) {
    // _localFieldCount is forwarded as given; ActivityGoogleFitBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.connectButton = connectButton;
    this.fitMessage = fitMessage;
    this.toolbarTitle = toolbarTitle;
  }
}
