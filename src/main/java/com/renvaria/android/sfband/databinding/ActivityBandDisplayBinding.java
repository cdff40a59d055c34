/*
 * Holds a final public reference to each view of the band display layout, so screens can reach the
 * views without findViewById. A generated subclass maps the inflated layout into an array and
 * hands each view to the protected constructor. The constructor stores every view once, and the
 * fields cannot be reassigned afterwards. Six display items follow one pattern: a label and a
 * switch inside a containing segment. ViewDataBinding, the base class, keeps the root view and the
 * rebinding machinery.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * View handles for the band display screen: one segment per display item (label and switch), the
 * toolbar with back, title and save.
 */
public abstract class ActivityBandDisplayBinding extends ViewDataBinding {
  @NonNull
  public final TextView activeTimeLabel;

  @NonNull
  public final RelativeLayout activeTimeSegment;

  @NonNull
  public final Switch activeTimeSwitch;

  @NonNull
  public final TextView alarmLabel;

  @NonNull
  public final RelativeLayout alarmSegment;

  @NonNull
  public final Switch alarmSwitch;

  /**
   * The back control is an ImageButton. This binding attaches no listener to it or to saveButton;
   * that is left to the code holding the binding.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView caloriesLabel;

  @NonNull
  public final RelativeLayout calorieSegment;

  @NonNull
  public final Switch caloriesSwitch;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final RelativeLayout distanceSegment;

  @NonNull
  public final Switch distanceSwitch;

  @NonNull
  public final TextView emoticonLabel;

  @NonNull
  public final RelativeLayout emoticonSegment;

  @NonNull
  public final Switch emoticonSwitch;

  @NonNull
  public final TextView progressPercentageLabel;

  @NonNull
  public final RelativeLayout progressPercentageSegment;

  @NonNull
  public final Switch progressPercentageSwitch;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The toolbar is a support-library CardView, not a Toolbar widget, so code expecting a Toolbar
   * cannot take it.
   */
  @NonNull
  public final CardView toolbar;

  /**
   * The order of these arguments must match the casts in ActivityBandDisplayBindingImpl.
   */
  protected ActivityBandDisplayBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView activeTimeLabel, RelativeLayout activeTimeSegment,
      Switch activeTimeSwitch, TextView alarmLabel, RelativeLayout alarmSegment,
      Switch alarmSwitch, ImageButton backButton, TextView caloriesLabel,
      RelativeLayout calorieSegment, Switch caloriesSwitch, TextView distanceLabel,
      RelativeLayout distanceSegment, Switch distanceSwitch, TextView emoticonLabel,
      RelativeLayout emoticonSegment, Switch emoticonSwitch, TextView progressPercentageLabel,
      RelativeLayout progressPercentageSegment, Switch progressPercentageSwitch,
      TextView saveButton, TextView toolbarTitle, CardView toolbar) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass may watch; it
    // is passed through unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    // The views are stored as passed and nothing here checks them against null, so @NonNull holds
    // only if the layout defines every id the subclass maps.
    this.activeTimeLabel = activeTimeLabel;
    this.activeTimeSegment = activeTimeSegment;
    this.activeTimeSwitch = activeTimeSwitch;
    this.alarmLabel = alarmLabel;
    this.alarmSegment = alarmSegment;
    this.alarmSwitch = alarmSwitch;
    this.backButton = backButton;
    this.caloriesLabel = caloriesLabel;
    this.calorieSegment = calorieSegment;
    this.caloriesSwitch = caloriesSwitch;
    this.distanceLabel = distanceLabel;
    this.distanceSegment = distanceSegment;
    this.distanceSwitch = distanceSwitch;
    this.emoticonLabel = emoticonLabel;
    this.emoticonSegment = emoticonSegment;
    this.emoticonSwitch = emoticonSwitch;
    this.progressPercentageLabel = progressPercentageLabel;
    this.progressPercentageSegment = progressPercentageSegment;
    this.progressPercentageSwitch = progressPercentageSwitch;
    this.saveButton = saveButton;
    this.toolbarTitle = toolbarTitle;
    this.toolbar = toolbar;
  }
}
