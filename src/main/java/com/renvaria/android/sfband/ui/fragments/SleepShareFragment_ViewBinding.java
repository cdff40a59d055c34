/*
 * Binds the views of a SleepShareFragment to its fields and later releases them. The constructor
 * looks up each view in source by ID as a required view of the given type, labels each lookup with
 * its field name, and assigns the view to the matching field of the target. unbind works once: it
 * clears its own target first, so a second call throws IllegalStateException. It then sets every
 * bound field back to null, so the fragment stops holding the views.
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
import com.hookedonplay.decoviewlib.DecoView;

public class SleepShareFragment_ViewBinding implements Unbinder {
  private SleepShareFragment target;

  /**
   * source is the layout inflated in onCreateView. The fragment's ButterKnife.bind(this, view)
   * call passes it in, after which mProgressBar and the labels are usable.
   */
  @UiThread
  public SleepShareFragment_ViewBinding(SleepShareFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fitness_progress_bar, "field 'mProgressBar'", DecoView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_text_percentage, "field 'mProgressTv'", TextView.class);
    target.mData = Utils.findRequiredViewAsType(source, R.id.data, "field 'mData'", TextView.class);
    target.mDeepSleep = Utils.findRequiredViewAsType(source, R.id.deep_sleep, "field 'mDeepSleep'", TextView.class);
    target.mLightSleep = Utils.findRequiredViewAsType(source, R.id.light_sleep, "field 'mLightSleep'", TextView.class);
    target.awake = Utils.findRequiredViewAsType(source, R.id.awake, "field 'awake'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserPic = Utils.findRequiredViewAsType(source, R.id.user_pic, "field 'mUserPic'", ImageView.class);
    target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this binding cannot release the same
    // fragment twice.
    this.target = null;

    target.mProgressBar = null;
    target.mProgressTv = null;
    target.mData = null;
    target.mDeepSleep = null;
    target.mLightSleep = null;
    target.awake = null;
    target.mUserName = null;
    target.mUserPic = null;
    target.mWeek = null;
    target.mDate = null;
    target.rootLayout = null;
  }
}
