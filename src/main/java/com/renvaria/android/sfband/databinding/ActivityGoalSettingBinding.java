/*
 * Holds a final public reference to each view of the goal setting layout. The protected
 * constructor assigns each one once, from views a generated subclass finds and casts in the order
 * the constructor lists them. The steps goal and the sleep goal each have a label text and a value
 * text.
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
 * View handles for the goal setting screen: the steps and sleep goal rows and the toolbar with back, title and save.
 */
public abstract class ActivityGoalSettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView goalSettingSleepGoalLabel;

  @NonNull
  public final TextView goalSettingSleepGoalValue;

  @NonNull
  public final TextView goalSettingStepsTargetLabel;

  @NonNull
  public final TextView goalSettingStepsTargetValue;

  /**
   * Save is a TextView, and this binding attaches no click handling to it or to backButton.
   */
  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final CardView toolbar;

  /**
   * The order of these arguments must match the casts in ActivityGoalSettingBindingImpl.
   */
  protected ActivityGoalSettingBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton backButton, TextView goalSettingSleepGoalLabel, TextView goalSettingSleepGoalValue, TextView goalSettingStepsTargetLabel, TextView goalSettingStepsTargetValue, TextView saveButton, TextView toolbarTitle, CardView toolbar) {
    // _localFieldCount goes unchanged to ViewDataBinding, which uses it for the observable fields
    // the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.goalSettingSleepGoalLabel = goalSettingSleepGoalLabel;
    this.goalSettingSleepGoalValue = goalSettingSleepGoalValue;
    this.goalSettingStepsTargetLabel = goalSettingStepsTargetLabel;
    this.goalSettingStepsTargetValue = goalSettingStepsTargetValue;
    this.saveButton = saveButton;
    this.toolbarTitle = toolbarTitle;
    this.toolbar = toolbar;
  }
}
