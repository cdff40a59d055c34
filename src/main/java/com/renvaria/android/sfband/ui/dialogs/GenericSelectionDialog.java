/*
 * Builds a modal wheel-picker dialog with a title and a list of string options. A numeric type
 * code picks which stored user value (gender, height, weight, walk goal or sleep goal) is read
 * from preferences, turned into a string and preselected in the picker. The code is also passed
 * back to an OnOptionSelectedListener, with either the chosen option string or a cancellation.
 * Back presses and outside touches are ignored, so the dialog closes only through its two buttons.
 */
package com.renvaria.android.sfband.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

import java.util.List;

public class GenericSelectionDialog extends Dialog {

    /**
     * The type code is stored nowhere; the click handlers capture it and hand it back unchanged.
     * Preselection works only if options holds the stored value as exactly the same string.
     */
    public GenericSelectionDialog(@NonNull Context context, OnOptionSelectedListener listener,
                                  String title, List<String> options, int type) {
        super(context);
        setUpContent(context, title, listener, options, type);
    }

    private void setUpContent(Context context, String title, OnOptionSelectedListener listener,
                              List<String> options, int type) {
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own background shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.generic_selection_dialog);

        TextView dialogTitle = findViewById(R.id.title);
        dialogTitle.setTypeface(FontUtils.loadBoldTypeface(context));
        dialogTitle.setText(title);

        WheelPicker picker = findViewById(R.id.picker);
        picker.setData(options);
        picker.setTypeface(FontUtils.loadRegularTypeface(context));

        // type: 1 gender, 2 height, 3 weight, 6 walk goal, 7 sleep goal
        if (type == 1) {
            // The default is the localized "male" string. The stored value is compared without
            // regard to case, and every other value, including an empty one, is mapped to the
            // localized "female" string. The options must therefore use these same resource
            // strings.
            String currentGender = BlePreferenceManager.getPreferenceValue(context, PreferenceNames.USER_GENDER.getKey(), context.getString(R.string.male));
            if (currentGender.equalsIgnoreCase(context.getString(R.string.male))) {
                currentGender = context.getString(R.string.male);
            } else {
                currentGender = context.getString(R.string.female);
            }

            // indexOf returns -1 when the options lack the string; that value is passed straight
            // to the picker.
            int index = options.indexOf(currentGender);
            picker.setSelectedItemPosition(index);
        } else if (type == 2) {
            int currentHeight = BlePreferenceManager.getPreference(context, CommonPreference.USER_HEIGHT, 165);
            // Height defaults to 165 and is capped at 255, so a stored 300 searches the options
            // for "255".
            if (currentHeight > 255) {
                currentHeight = 255;
            }

            String currentHeightString = String.valueOf(currentHeight);
            int index = options.indexOf(currentHeightString);
            picker.setSelectedItemPosition(index);
        } else if (type == 3) {
            int currentWeight = BlePreferenceManager.getPreference(context, CommonPreference.USER_WEIGHT, 55);
            if (currentWeight > 255) {
                currentWeight = 255;
            }

            String currentWeightString = String.valueOf(currentWeight);
            int index = options.indexOf(currentWeightString);
            picker.setSelectedItemPosition(index);
        } else if (type == 6) {
            // The walk goal is read through the app's PreferenceManager rather than
            // BlePreferenceManager, with 10000 as the default.
            int walkGoal = PreferenceManager.getIntPreference(context, PreferenceNames.USER_WALK_TARGET.getKey(), 10000);
            String walkGoalStrings = String.valueOf(walkGoal);
            int index = options.indexOf(walkGoalStrings);
            picker.setSelectedItemPosition(index);
        } else if (type == 7) {
            int sleepGoal = PreferenceManager.getIntPreference(context, PreferenceNames.USER_SLEEP_TARGET.getKey(), 480);
            // Integer division by 60 turns the default 480 into "8", and 450 into "7", which is
            // rounded down.
            sleepGoal = sleepGoal / 60;
            String sleepGoalStrings = String.valueOf(sleepGoal);
            int index = options.indexOf(sleepGoalStrings);
            picker.setSelectedItemPosition(index);
        }


        // Any type other than 1, 2, 3, 6 or 7 skips preselection and leaves the picker where
        // setData put it.
        TextView okay = findViewById(R.id.okay);
        okay.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The picker position is read when the button is pressed, so the listener receives
                // whichever option is centred at that moment.
                listener.onOptionSelected(type, options.get(picker.getCurrentItemPosition()));
            }
        });

        TextView cancel = findViewById(R.id.cancel);
        cancel.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies the listener before dismissing, the reverse of the okay button's
                // order.
                listener.onCancelled(type);
                dismiss();
            }
        });
    }

    /**
     * Both callbacks carry the constructor's type code, so one listener can tell apart the dialogs
     * it opened.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int type, String option);

        void onCancelled(int type);
    }
}
