/*
 * Shows the band settings rows and a value for each of the first five, all read again in
 * showCurrentValues on each resume. All eight rows share one click listener that picks a screen by
 * comparing the clicked view with the bound row views. Rows 6 to 8 have no value text; row 6 opens
 * NotificationDialog, which calls back onCallPermissionNeeded when call alerts need the
 * phone-state permission.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivityBandSettingsBinding;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.android.sfband.ui.dialogs.NotificationDialog;
import com.renvaria.android.sfband.ui.listeners.CallSmsPermissionListener;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.android.sfband.utils.SfNavigator;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.BleDeviceInfo;

/**
 * Band settings menu (actions "BandSettingsActivityIf" and "ReflexBandSettingIF"). Each row opens
 * one settings screen and shows its current value from the stored preferences; the values are
 * refreshed on every resume, so a change made on a sub-screen shows on return.
 */
public class BandSettingsActivity extends CloveBaseActivity implements View.OnClickListener,
        CallSmsPermissionListener {

    /** Request code for READ_PHONE_STATE, asked when call alerts are switched on. */
    private static final int REQUEST_PHONE_STATE = 2;

    private ActivityBandSettingsBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_band_settings);
        binding.titleView.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // One listener for every row; onClick tells them apart by view identity.
        binding.rowLayout1.setOnClickListener(this);
        binding.rowLayout2.setOnClickListener(this);
        binding.rowLayout3.setOnClickListener(this);
        binding.rowLayout4.setOnClickListener(this);
        binding.rowLayout5.setOnClickListener(this);
        binding.rowLayout6.setOnClickListener(this);
        binding.rowLayout7.setOnClickListener(this);
        binding.rowLayout8.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so the values are filled on first display as well.
        showCurrentValues();
    }

    private void showCurrentValues() {
        // Goals: steps as stored, sleep stored in minutes and shown in whole hours.
        binding.rowValue1.setText(getString(R.string.band_settings_goal_value,
                SfDataUtils.getUserWalkTarget(this), SfDataUtils.getUserSleepTarget(this) / 60));

        // Display: slots 2 to 7 are the six items the user can show or hide.
        int[] display = SfDataUtils.getBandDisplaySettings(this);
        int shown = 0;
        // Only slots 2 to 7 are counted, and fewer if the array is shorter; for example, slots 2
        // to 7 holding 1,0,1,1,0,1 show 4.
        for (int i = 2; i < display.length && i < 8; i++) {
            if (display[i] == 1) {
                shown++;
            }
        }
        binding.rowValue2.setText(getString(R.string.band_settings_display_value, shown));

        int alarmsOn = 0;
        // Counts only the alarms flagged as enabled; a disabled alarm still stored does not add to
        // the number.
        for (AlarmInfo alarm : SfDataUtils.getAlarmInfo(this)) {
            if (alarm.isEnabled()) {
                alarmsOn++;
            }
        }
        binding.rowValue3.setText(getString(R.string.band_settings_alarm_value, alarmsOn));

        ReminderInfo reminderInfo = SfDataUtils.getSedentaryReminderInfo(this);
        if (reminderInfo.isReminderOn()) {
            // The interval is stored as "HH:MM:SS", for example "01:30:00" for 90 minutes.
            String[] parts = reminderInfo.getAlertTime().split(":");
            // The seconds part is dropped: "00:45:30" shows 45.
            int minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            binding.rowValue4.setText(getString(R.string.band_settings_reminder_value, minutes));
        } else {
            binding.rowValue4.setText(getString(R.string.off));
        }

        // Null until the band has reported its device info, so the not-available text shows.
        String firmware = BleDeviceInfo.getInstance().getFirmwareVersion();
        binding.rowValue5.setText(firmware != null ? firmware : getString(R.string.not_available));
    }

    @Override
    public void onClick(View view) {
        if (view == binding.rowLayout1) {
            SfNavigator.openGoalSettings(this);
        } else if (view == binding.rowLayout2) {
            startActivity(new Intent(this, BandDisplayActivity.class));
        } else if (view == binding.rowLayout3) {
            SfNavigator.openVibrationAlarm(this);
        } else if (view == binding.rowLayout4) {
            SfNavigator.openSedentaryReminder(this);
        } else if (view == binding.rowLayout5) {
            SfNavigator.openDfu(this);
        } else if (view == binding.rowLayout6) {
            // This activity is the dialog's CallSmsPermissionListener, so the permission request
            // starts here.
            new NotificationDialog(this, this).show();
        } else if (view == binding.rowLayout7) {
            SfNavigator.openPairing(this, true);
        } else if (view == binding.rowLayout8) {
            Intent intent = new Intent(this, TroubleshootActivity.class);
            // The extra is the enum constant's name, "DVC_CONNECT".
            intent.putExtra("query", TroubleshootActivity.SETTING_TAGS.DVC_CONNECT.name());
            startActivity(intent);
        }
    }

    /**
     * The call-alert switch was turned on without READ_PHONE_STATE: ask for it.
     */
    @Override
    public void onCallPermissionNeeded() {
        // The result comes back with request code REQUEST_PHONE_STATE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                REQUEST_PHONE_STATE);
    }
}
