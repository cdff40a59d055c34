/*
 * Holds final references to the band settings screen: back button, title and toolbar card, plus
 * eight row layouts, four row titles and five row values. The constructor first initialises
 * ViewDataBinding with the binding component, root and observable-field count, then stores each of
 * the 20 views; nothing here looks views up, so a subclass must find them and pass them in the
 * declared order.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ActivityBandSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleView;

  /**
   * Layouts, titles and values are numbered independently (eight, four and five), so matching
   * numbers alone do not show that views share a row.
   */
  @NonNull
  public final RelativeLayout rowLayout1;

  @NonNull
  public final RelativeLayout rowLayout2;

  @NonNull
  public final TextView rowTitle1;

  @NonNull
  public final TextView rowValue1;

  @NonNull
  public final RelativeLayout rowLayout3;

  @NonNull
  public final TextView rowTitle2;

  @NonNull
  public final RelativeLayout rowLayout4;

  @NonNull
  public final TextView rowTitle3;

  @NonNull
  public final TextView rowValue2;

  @NonNull
  public final RelativeLayout rowLayout5;

  @NonNull
  public final TextView rowValue3;

  @NonNull
  public final RelativeLayout rowLayout6;

  @NonNull
  public final TextView rowValue4;

  @NonNull
  public final CardView toolbar;

  @NonNull
  public final TextView rowTitle4;

  @NonNull
  public final RelativeLayout rowLayout7;

  @NonNull
  public final TextView rowValue5;

  @NonNull
  public final RelativeLayout rowLayout8;

  /**
   * Neighbouring parameters often share a type, such as rowLayout1 and rowLayout2 or rowTitle1 and
   * rowValue1, so a caller that swaps them still compiles but stores the wrong views.
   */
  protected ActivityBandSettingsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton backButton, TextView titleView,
      RelativeLayout rowLayout1, RelativeLayout rowLayout2, TextView rowTitle1, TextView rowValue1,
      RelativeLayout rowLayout3, TextView rowTitle2, RelativeLayout rowLayout4, TextView rowTitle3,
      TextView rowValue2, RelativeLayout rowLayout5, TextView rowValue3, RelativeLayout rowLayout6,
      TextView rowValue4, CardView toolbar, TextView rowTitle4, RelativeLayout rowLayout7,
      TextView rowValue5, RelativeLayout rowLayout8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleView = titleView;
    this.rowLayout1 = rowLayout1;
    this.rowLayout2 = rowLayout2;
    this.rowTitle1 = rowTitle1;
    this.rowValue1 = rowValue1;
    this.rowLayout3 = rowLayout3;
    this.rowTitle2 = rowTitle2;
    this.rowLayout4 = rowLayout4;
    this.rowTitle3 = rowTitle3;
    this.rowValue2 = rowValue2;
    this.rowLayout5 = rowLayout5;
    this.rowValue3 = rowValue3;
    this.rowLayout6 = rowLayout6;
    this.rowValue4 = rowValue4;
    this.toolbar = toolbar;
    this.rowTitle4 = rowTitle4;
    this.rowLayout7 = rowLayout7;
    this.rowValue5 = rowValue5;
    this.rowLayout8 = rowLayout8;
  }
}
