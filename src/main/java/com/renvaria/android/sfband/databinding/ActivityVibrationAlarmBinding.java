package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.View;

/**
 * View handles for the vibration alarm screen: the alarm list and the toolbar with back, title and save.
 */
public abstract class ActivityVibrationAlarmBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView alarmList;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CardView toolbar;

  /**
   * The order of these arguments must match the casts in ActivityVibrationAlarmBindingImpl.
   */
  protected ActivityVibrationAlarmBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView alarmList, ImageButton backButton, TextView saveButton, TextView titleText, CardView toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alarmList = alarmList;
    this.backButton = backButton;
    this.saveButton = saveButton;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }
}
