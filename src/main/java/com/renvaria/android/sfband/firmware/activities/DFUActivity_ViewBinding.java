/*
 * Connects DFUActivity's annotated fields to the views in its layout and wires the update button
 * to OnUpdateFirmwareClicked; unbind undoes all of it. The constructor must run after the layout
 * has been set, because each lookup searches source by id.
 */
package com.renvaria.android.sfband.firmware.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class DFUActivity_ViewBinding implements Unbinder {
  private DFUActivity target;

  private View sourceView;

  @UiThread
  public DFUActivity_ViewBinding(final DFUActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing from source or
    // the view found there has a different type.
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.toolbar_back_iv, "field 'backArrow'", ImageView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    target.expl1 = Utils.findRequiredViewAsType(source, R.id.first_expl_tv, "field 'expl1'", TextView.class);
    target.expl2 = Utils.findRequiredViewAsType(source, R.id.second_expl_tv, "field 'expl2'", TextView.class);
    target.expl3 = Utils.findRequiredViewAsType(source, R.id.third_expln_tv, "field 'expl3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'OnUpdateFirmwareClicked'");
    target.update = Utils.castView(view, R.id.update, "field 'update'", TextView.class);
    sourceView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a fast double tap calls OnUpdateFirmwareClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnUpdateFirmwareClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DFUActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.backArrow = null;
    target.note = null;
    target.expl1 = null;
    target.expl2 = null;
    target.expl3 = null;
    target.update = null;

    // Removing the listener drops the view's reference to the activity that came through the click
    // handler.
    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
