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

        target.mTitle = Utils.a(source, R.id.reminder_layout_title, "field 'mTitle'", TextView.class);
        target.numberPicker = Utils.a(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
        target.mCancel = Utils.a(source, R.id.cancel, "field 'mCancel'", TextView.class);
        target.mOk = Utils.a(source, R.id.ok, "field 'mOk'", TextView.class);
    }

}
