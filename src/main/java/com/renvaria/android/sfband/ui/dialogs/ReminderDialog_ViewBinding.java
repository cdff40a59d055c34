/*
 * Generated ButterKnife binder for ReminderDialog: the constructor fills the dialog's four view
 * fields from the inflated layout by id, and unbind clears them again. findRequiredViewAsType
 * fails with an exception naming the field when a view is missing or has the wrong type.
 */
package com.renvaria.android.sfband.ui.dialogs;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class ReminderDialog_ViewBinding implements Unbinder {
    private ReminderDialog target;

    @UiThread
    public ReminderDialog_ViewBinding(ReminderDialog target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.reminder_layout_title, "field 'mTitle'", TextView.class);
        target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
        target.mOk = Utils.findRequiredViewAsType(source, R.id.ok, "field 'mOk'", TextView.class);
    }

    @Override
    public void unbind() {
        ReminderDialog target = this.target;
        // unbind is allowed only once; a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields are nulled, so the guard above catches any later
        // call.
        this.target = null;

        target.mTitle = null;
        target.numberPicker = null;
        target.mCancel = null;
        target.mOk = null;
    }

}
