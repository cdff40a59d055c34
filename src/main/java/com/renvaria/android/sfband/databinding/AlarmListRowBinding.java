package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.view.View;

/**
 * View handles for one alarm row: name, time, repeat days, the on/off switch and the tappable time area.
 */
public abstract class AlarmListRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView alarmName;

  @NonNull
  public final TextView alarmRepeat;

  @NonNull
  public final Switch alarmSwitch;

  @NonNull
  public final TextView alarmTime;

  @NonNull
  public final LinearLayout timeRepeatLayout;

  /**
   * The order of these arguments must match the casts in AlarmListRowBindingImpl.
   */
  protected AlarmListRowBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView alarmName, TextView alarmRepeat, Switch alarmSwitch, TextView alarmTime, LinearLayout timeRepeatLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alarmName = alarmName;
    this.alarmRepeat = alarmRepeat;
    this.alarmSwitch = alarmSwitch;
    this.alarmTime = alarmTime;
    this.timeRepeatLayout = timeRepeatLayout;
  }
}
