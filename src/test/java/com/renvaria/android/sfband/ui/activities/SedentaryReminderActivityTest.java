/*
 * Robolectric test of SedentaryReminderActivity with a signed-in user and a connected StandInBand,
 * both set up through ScreenTestKit before each test and released after it. openConnected waits
 * until the screen has its link state, since a save needs the band. The test shows that back
 * leaves an unchanged screen at once, that the interval needs the switch on, that a short time
 * window is refused with nothing sent, and that a valid save reaches the band, local storage and
 * the server. pickTime works each time field through its TimePickerDialog.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.model.BandSettingsModel;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.android.sfband.ui.dialogs.ReminderDialog;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.servers.BleUUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SedentaryReminderActivityTest {
    private StandInBand band;

    @Before
    public void setUp() throws Exception {
        // Sign-in comes first, so the user session exists before the band links and the screens
        // load settings.
        signIn();
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    private static SedentaryReminderActivity openConnected() {
        SedentaryReminderActivity activity = Robolectric.buildActivity(SedentaryReminderActivity.class).setup().get();
        // Asking the SDK for the connection status makes it report the link, and the screen stores
        // that report in bleState.
        DeviceInfoManager.getInstance().requestConnectionStatus();
        waitFor("the link state", () -> activity.bleState != null);
        return activity;
    }

    /**
     * Clicks the field to open its time picker, sets the time, confirms it and returns the text
     * the field then shows.
     */
    private static String pickTime(SedentaryReminderActivity activity, int viewId, int hour, int minute) {
        activity.findViewById(viewId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void reminderIsCheckedAndGoesToBandAndServer() {
        SedentaryReminderActivity activity = openConnected();
        assertEquals("15 min", ((TextView) activity.findViewById(R.id.alert_every_value)).getText().toString());
        activity.findViewById(R.id.back).performClick();   // nothing changed: no question
        assertTrue(activity.isFinishing());

        SedentaryReminderActivity screen = openConnected();
        screen.findViewById(R.id.alert_every_value).performClick();   // off: nothing to pick
        assertEquals(screen.getString(R.string.turn_on_sedentary_reminder), ShadowToast.getTextOfLatestToast());
        ((Switch) screen.findViewById(R.id.reminder_switch)).setChecked(true);
        screen.findViewById(R.id.alert_every_value).performClick();
        waitFor("the interval dialog", () -> screen.getSupportFragmentManager().findFragmentByTag("ReminderDialog") != null);
        ReminderDialog dialog = (ReminderDialog) screen.getSupportFragmentManager().findFragmentByTag("ReminderDialog");
        NumberPicker picker = dialog.getDialog().findViewById(R.id.numberPicker);
        // Calling the change listener directly, from 1 to 2, acts like a scroll on the picker and
        // sets the interval to 30 min.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 2);
        dialog.getDialog().findViewById(R.id.ok).performClick();
        // The dialog closes asynchronously, and getDialog may already be null by then, so both
        // cases count as closed.
        waitFor("the interval dialog to close", () -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
        assertEquals("30 min", ((TextView) screen.findViewById(R.id.alert_every_value)).getText().toString());

        assertEquals("09:00 am", pickTime(screen, R.id.begintime_value, 9, 0));
        assertEquals("09:10 am", pickTime(screen, R.id.endtime_value, 9, 10));
        screen.findViewById(R.id.save).performClick();
        // A 09:00 to 09:10 window is refused with the minimum-value toast, and the band gets no
        // alert command.
        assertEquals(screen.getString(R.string.minimum_value_sedentary_reminder), ShadowToast.getTextOfLatestToast());
        assertTrue(band.commands(BleUUID.CODE_SET_SEDENTARY_ALERT_INFO).isEmpty());

        assertEquals("05:30 pm", pickTime(screen, R.id.endtime_value, 17, 30));
        screen.findViewById(R.id.save).performClick();
        // The screen only finishes once the band has answered the command.
        waitFor("the band's answer", screen::isFinishing);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, band.commands(BleUUID.CODE_SET_SEDENTARY_ALERT_INFO).size());
        ReminderInfo stored = SfDataUtils.getSedentaryReminderInfo(screen);
        assertTrue(stored.isReminderOn());
        // Locally the interval is kept as 00:30:00 and the end time as the 12-hour text shown on
        // screen.
        assertEquals("00:30:00 05:30 pm", stored.getAlertTime() + " " + stored.getEndTime());
        // The server copy is updated asynchronously, so the helper polls it until the alert shows
        // as active.
        BandSettingsModel.DataBean.SedentaryAlertBean alert = bandSettingsOnServer(d ->
                d.getSedentaryAlert() != null && d.getSedentaryAlert().isActive()).getSedentaryAlert();
        // The server keeps 24-hour times, so 5:30 pm becomes 17:30:00.
        assertEquals("00:30:00 09:00:00 17:30:00", alert.getInterval() + " " + alert.getStartTime() + " " + alert.getEndTime());

        SedentaryReminderActivity again = openConnected();   // a change makes back ask first
        ((Switch) again.findViewById(R.id.reminder_switch)).setChecked(false);
        again.findViewById(R.id.back).performClick();
        assertFalse(again.isFinishing());
        // Back shows a confirmation dialog instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
