/*
 * Connects FitnessShareFragment's view fields to the views of an inflated layout and later clears
 * them. The constructor looks up each id in the source view and assigns the view to the matching
 * field, checking the declared type. unbind drops the stored target first and then nulls every
 * field, so a second unbind call throws instead of running twice.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class FitnessShareFragment_ViewBinding implements Unbinder {
  private FitnessShareFragment target;

  @UiThread
  public FitnessShareFragment_ViewBinding(FitnessShareFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, quoting
    // the field name in the message. A layout lacking any of these ids therefore fails at bind
    // time, not later.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fitness_progress_bar, "field 'mProgressBar'", TextView.class);
    target.mData = Utils.findRequiredViewAsType(source, R.id.data, "field 'mData'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserPic = Utils.findRequiredViewAsType(source, R.id.user_pic, "field 'mUserPic'", ImageView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", TextView.class);
    target.mCalories = Utils.findRequiredViewAsType(source, R.id.calories, "field 'mCalories'", TextView.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance'", TextView.class);
    target.rootlayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootlayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FitnessShareFragment target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mData = null;
    target.mUserName = null;
    target.mUserPic = null;
    target.mDate = null;
    target.mWeek = null;
    target.mCalories = null;
    target.mDistance = null;
    target.rootlayout = null;
  }
}
