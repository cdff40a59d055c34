/*
 * Robolectric test of the band settings screen with no band connected. It seeds goals, display
 * choices, an alarm, a sedentary reminder and a firmware version, then checks each row's summary
 * text and which screen each row opens. It also checks the phone-permission request behind call
 * alerts, and that a value changed elsewhere shows after pause and resume.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firmware.activities.DFUActivity;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.BleDeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BandSettingsActivityTest {
    /**
     * Application context used to seed the stored values and to resolve implicit intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The test sets a firmware version on the BleDeviceInfo singleton, which outlives a single
        // test, so it is cleared after each one.
        BleDeviceInfo.getInstance().clear();
    }

    private static String text(BandSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row and names the screen it started: the component's class when the intent is
     * explicit, otherwise the activity the manifest resolves its action to.
     */
    private String opened(BandSettingsActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void rowsShowTheStoredValuesAndOpenTheirScreens() {
        SfDataUtils.saveUserWalkTarget(app, 12000);
        // Sleep target in minutes; 420 / 60 = 7, shown as "7 hrs" in the goal row.
        SfDataUtils.saveUserSleepTarget(app, 420);
        SfDataUtils.saveBandDisplaySettings(app, new int[]{1, 1, 1, 0, 1, 1, 0, 1});
        List<AlarmInfo> alarms = SfDataUtils.getAlarmInfo(app);
        // Enables only the first stored alarm, which the alarm row summarises as "1 on".
        alarms.get(0).setEnabled(true);
        SfDataUtils.saveAlarmInfo(app, alarms);
        ReminderInfo reminder = SfDataUtils.getSedentaryReminderInfo(app);
        reminder.setReminderOn(true);
        // An alert time of one hour thirty gives the "Every 90 min" summary, since 1 × 60 + 30 =
        // 90.
        reminder.setAlertTime("01:30:00");
        SfDataUtils.saveSedentaryReminderInfo(app, reminder);
        BleDeviceInfo.getInstance().setFirmwareVersion("v1.0.8");

        // the drawer's action and the custom notification's action both open this screen
        assertEquals(BandSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(new Intent("ReflexBandSettingIF"), 0).activityInfo.name);
        ActivityController<BandSettingsActivity> controller =
                Robolectric.buildActivity(BandSettingsActivity.class, new Intent("BandSettingsActivityIf")).setup();
        BandSettingsActivity activity = controller.get();
        assertEquals("12000 steps, 7 hrs", text(activity, R.id.goal_setting_value));
        assertEquals("4 of 6 shown", text(activity, R.id.band_display_value));
        assertEquals("1 on", text(activity, R.id.vibration_alarm_value));
        assertEquals("Every 90 min", text(activity, R.id.sedentary_reminder_value));
        assertEquals("v1.0.8", text(activity, R.id.firmware_version_row_value));

        assertEquals(GoalSettingActivity.class.getName(), opened(activity, R.id.goal_setting_row));
        assertEquals(BandDisplayActivity.class.getName(), opened(activity, R.id.band_display_row));
        assertEquals(VibrationAlarmActivity.class.getName(), opened(activity, R.id.vibration_alarm_row));
        assertEquals(SedentaryReminderActivity.class.getName(), opened(activity, R.id.sedentary_reminder_row));
        assertEquals(DFUActivity.class.getName(), opened(activity, R.id.firmware_update_row));
        // Swap band opens pairing by action with is_swap set to true, not by an explicit
        // component.
        activity.findViewById(R.id.swap_band_row).performClick();
        Intent swap = shadowOf(activity).getNextStartedActivity();
        assertEquals("sfPairingActivityIf", swap.getAction());
        assertTrue(swap.getBooleanExtra("is_swap", false));
        activity.findViewById(R.id.troubleshoot_row).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(TroubleshootActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("DVC_CONNECT", help.getStringExtra("query"));

        // call alerts: switching on without the phone permission asks for it
        activity.findViewById(R.id.call_alert_row).performClick();
        Dialog calls = ShadowDialog.getLatestDialog();
        ((Switch) calls.findViewById(R.id.call_switch)).setChecked(true);
        // Robolectric grants no runtime permission by default, so switching the call alert on
        // requests READ_PHONE_STATE, which the last requested permission records.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // a value changed on a sub-screen shows on return
        reminder.setReminderOn(false);
        SfDataUtils.saveSedentaryReminderInfo(app, reminder);
        // Pausing and resuming the same activity shows the row refreshed from storage on resume,
        // without rebuilding the screen.
        controller.pause().resume();
        assertEquals("Off", text(activity, R.id.sedentary_reminder_value));
    }
}
