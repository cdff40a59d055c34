/*
 * Offers a single switch for incoming-call notifications and stores it under the INCOMING_CALL
 * preference. When the dialog is created, the switch starts on only if the stored flag is true and
 * READ_PHONE_STATE is granted. Turning it on without that permission calls
 * CallSmsPermissionListener and flips the switch back off. Save writes the switch state and
 * closes; Cancel closes without writing. The constructor must supply the context because onCreate
 * and every handler read that field.
 */
package com.renvaria.android.sfband.ui.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.listeners.CallSmsPermissionListener;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

public class NotificationDialog extends Dialog {
    private TextView titleView;
    private TextView cancelView;
    private TextView okView;

    private TextView callTitleView;
    private TextView callDescView;
    private Switch callSwitch;

    /**
     * Set only in the constructor; onCreate, the fonts, the preference calls and the permission
     * checks all use it.
     */
    private Context context;
    private CallSmsPermissionListener permissionListener;

    private void applyFonts() {
        titleView.setTypeface(FontUtils.loadBoldTypeface(context));
        callTitleView.setTypeface(FontUtils.loadBoldTypeface(context));
        callDescView.setTypeface(FontUtils.loadRegularTypeface(context));
        okView.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        cancelView.setTypeface(FontUtils.loadSemiBoldTypeface(context));
    }

    /**
     * Called only from Save, so switching without saving changes nothing stored.
     */
    private void saveCallSetting() {
        // save call setting here
        BlePreferenceManager.savePreference(context, CommonPreference.INCOMING_CALL, callSwitch.isChecked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up here when the dialog is first created, so applyFonts and
        // saveCallSetting work only after this has run.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_dialog);

        titleView = this.findViewById(R.id.dialog_title);
        cancelView = this.findViewById(R.id.cancel);
        okView = this.findViewById(R.id.ok);

        callTitleView = this.findViewById(R.id.call_title);
        callDescView = this.findViewById(R.id.call_desc);
        callSwitch = this.findViewById(R.id.call_switch);

        Boolean isCallGranted = BlePreferenceManager.getPreference(context, CommonPreference.INCOMING_CALL, false);
        Boolean isSmsGranted = BlePreferenceManager.getPreference(context, CommonPreference.SMS, false);

        // Both the permission and the stored flag must be true. A stored true with a revoked
        // permission shows the switch off and immediately saves false, even if the user later
        // presses Cancel.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && isCallGranted) {
            callSwitch.setChecked(isCallGranted);
        } else {
            callSwitch.setChecked(false);
            //set call flag in prefrence
            BlePreferenceManager.savePreference(context, CommonPreference.INCOMING_CALL, false);
        }

        // The listener is attached after the initial setChecked, so setting the starting state
        // does not trigger a permission request.
        callSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (callSwitch.isChecked()) {
                        // no permission granted, so notify the listener and revert the switch.
                        permissionListener.onCallPermissionNeeded();
                        // This call re-enters the listener with the switch now off, and the
                        // isChecked() test stops a second request. Turning the switch off without
                        // the permission does nothing here.
                        callSwitch.setChecked(!isChecked);
                    }
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCallSetting();
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Fonts are applied only after every view reference has been found above.
        applyFonts();

        // set labels.
        callDescView.setText(context.getString(R.string.call_desc));
        callTitleView.setText(context.getString(R.string.call_title));
        titleView.setText(context.getString(R.string.notification_dialog_title));
        cancelView.setText(context.getString(R.string.cancel));
        okView.setText(context.getString(R.string.save));
    }

    /**
     * The constructor only stores its arguments; the layout and handlers are built later in
     * onCreate.
     */
    public NotificationDialog(Context context, CallSmsPermissionListener permissionListener) {
        super(context);
        this.context = context;
        this.permissionListener = permissionListener;
    }

}
