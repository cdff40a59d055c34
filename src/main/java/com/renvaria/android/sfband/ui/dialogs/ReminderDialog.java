/*
 * Lets the user pick a reminder interval from six fixed "N min" options on a 1-based NumberPicker.
 * The host may set the starting choice with setSelectedTime; scrolling overwrites selectedTime,
 * and OK sends it to the hosting activity, which must implement ReminderListener. OK itself does
 * not close the dialog; the host calls refreshOptions for that. selectedTime is saved and restored
 * across recreation.
 */
package com.renvaria.android.sfband.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.listeners.ReminderListener;

public class ReminderDialog extends DialogFragment {

    @BindView(R.id.numberPicker)
    NumberPicker numberPicker;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.ok)
    TextView mOk;

    @BindView(R.id.reminder_layout_title)
    TextView mTitle;

    private String[] timeOptions;
    /**
     * Always ends in " min" when set through setSelectedTime. It stays null until it is set,
     * restored or scrolled, and in that case OK passes null.
     */
    private String selectedTime;


    /**
     * Takes no arguments; the starting interval is set afterwards through setSelectedTime.
     */
    public static ReminderDialog newInstance() {
        ReminderDialog dialog = new ReminderDialog();
        return dialog;
    }

    /**
     * Picker values are 1-based: value i + 1 shows timeOptions[i], so 3 shows "45 min".
     * If setSelectedTime was not called or no option matches, the picker keeps its default value.
     */
    private void setUpNumberPicker() {
        numberPicker.setDisplayedValues(timeOptions);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(timeOptions.length);
        // 0 is LinearLayout's SHOW_DIVIDER_NONE.
        numberPicker.setShowDividers(0);
        // Wrapping lets a scroll past "120 min" come back to "15 min".
        numberPicker.setWrapSelectorWheel(true);

        for (int i = 0; i < timeOptions.length; i++) {
            // There is no break, but the options are distinct, so at most one value is set.
            if (timeOptions[i].equalsIgnoreCase(selectedTime)) {
                numberPicker.setValue(i + 1);
            }
        }
    }

    /**
     * "30" becomes "30 min" and "30 min" is kept as is. A null argument fails at contains, so
     * callers must pass a string.
     */
    public void setSelectedTime(String selectedTime) {

        if (!selectedTime.contains(" min"))
            this.selectedTime = selectedTime + " min";
        else
            this.selectedTime = selectedTime;
    }

    /**
     * Called by the host once it has taken the chosen interval: the picker shows that choice and
     * the dialog closes.
     */
    public void refreshOptions() {
        // numberPicker is null until ButterKnife binds it in onCreateView; before that point only
        // the dismiss check runs.
        if (numberPicker != null) {
            setUpNumberPicker();
        }
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The option list is rebuilt on every creation. A restored selectedTime replaces any value
        // set before recreation, while a first creation keeps the value from setSelectedTime.
        timeOptions = new String[]{"15 min", "30 min", "45 min", "60 min"
                , "90 min", "120 min"};
        if (savedInstanceState != null) {
            selectedTime = savedInstanceState.getString("selectedTime");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads.
        outState.putString("selectedTime", selectedTime);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window is stretched to full screen width, and its height wraps the content.
        View view = inflater.inflate(R.layout.reminder_dialog, null, false);
        ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the other dialogs here, back and outside touches can close this one.
        getDialog().setCancelable(true);

        mTitle.setText(getString(R.string.choose_time));
        mTitle.setVisibility(View.VISIBLE);

        setUpNumberPicker();

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Picker value 5 maps to index 4, which is "90 min".
                selectedTime = timeOptions[newVal - 1];
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without notifying the host, so selectedTime is simply discarded.
                getDialog().dismiss();
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the activity does not implement
                // ReminderListener. getActivity is null once the fragment is detached.
                ReminderListener listener = (ReminderListener) getActivity();
                if (listener != null) {
                    listener.onReminderSet(selectedTime);
                }
            }
        });
    }
}
