/*
 * Holds the fifteen view handles of the sedentary reminder layout as public final fields. Each is
 * set once from the constructor argument at the same position, after ViewDataBinding is given the
 * component, root and observable field count.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.view.View;

/**
 * View handles for the sedentary reminder screen: the switch, the interval row, the start and end time rows and the toolbar.
 */
public abstract class ActivitySedentaryReminderBinding extends ViewDataBinding {
  /**
   * Field names do not follow the layout ids: the Impl fills headerView from alert_every_title,
   * valueView from alert_every_value and iconImage from alert_icon.
   */
  @NonNull
  public final TextView headerView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageButton backButton;

  /**
   * startIcon, titleView and descriptionView take the begintime icon, title and value views;
   * endIcon, unitText and timeValueView take the endtime ones.
   */
  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView timeValueView;

  @NonNull
  public final Switch reminderSwitch;

  /**
   * statusView receives the view with id save, which the Impl casts to TextView.
   */
  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView timeHeaderView;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final CardView toolbar;

  /**
   * The order of these arguments must match the casts in ActivitySedentaryReminderBindingImpl.
   */
  protected ActivitySedentaryReminderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView headerView, TextView valueView, ImageView iconImage, ImageButton backButton, ImageView startIcon, TextView titleView, TextView descriptionView, ImageView endIcon, TextView unitText, TextView timeValueView, Switch reminderSwitch, TextView statusView, TextView timeHeaderView, TextView toolbarTitle, CardView toolbar) {
    // _localFieldCount is forwarded as given; ActivitySedentaryReminderBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.valueView = valueView;
    this.iconImage = iconImage;
    this.backButton = backButton;
    this.startIcon = startIcon;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
    this.endIcon = endIcon;
    this.unitText = unitText;
    this.timeValueView = timeValueView;
    this.reminderSwitch = reminderSwitch;
    this.statusView = statusView;
    this.timeHeaderView = timeHeaderView;
    this.toolbarTitle = toolbarTitle;
    this.toolbar = toolbar;
  }
}
