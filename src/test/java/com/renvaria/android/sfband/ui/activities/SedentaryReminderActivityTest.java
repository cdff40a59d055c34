package com.renvaria.android.sfband.ui.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.model.BandSettingsModel;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.android.sfband.server.StandInServer;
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

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.connectBand;
import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.releaseBand;
import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.signIn;
import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SedentaryReminderActivityTest {
    private StandInServer server;
    private StandInBand band;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.ensureStarted();
        signIn(server);
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    private static SedentaryReminderActivity openConnected() {
        SedentaryReminderActivity activity = Robolectric.buildActivity(SedentaryReminderActivity.class).setup().get();
        DeviceInfoManager.getInstance().requestConnectionStatus();
        waitFor("the link state", () -> activity.bleState != null);
        return activity;
    }

    private static void pickTime(SedentaryReminderActivity activity, int viewId, int hour, int minute) {
        activity.findViewById(viewId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(SedentaryReminderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reminderIsCheckedAndGoesToBandAndServer() throws Exception {
        SedentaryReminderActivity activity = openConnected();
        assertEquals("15 min", text(activity, R.id.alert_every_value));
        assertEquals("09:00 am", text(activity, R.id.begintime_value));
        assertEquals("06:00 pm", text(activity, R.id.endtime_value));
        // Nothing changed: back leaves without asking.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        activity = openConnected();
        // While off, the interval and times can't be picked.
        activity.findViewById(R.id.alert_every_value).performClick();
        assertEquals(activity.getString(R.string.turn_on_sedentary_reminder), ShadowToast.getTextOfLatestToast());
        ((Switch) activity.findViewById(R.id.reminder_switch)).setChecked(true);

        activity.findViewById(R.id.alert_every_value).performClick();
        SedentaryReminderActivity screen = activity;
        waitFor("the interval dialog", () -> screen.getSupportFragmentManager().findFragmentByTag("ReminderDialog") != null);
        ReminderDialog dialog = (ReminderDialog) activity.getSupportFragmentManager().findFragmentByTag("ReminderDialog");
        NumberPicker picker = dialog.getDialog().findViewById(R.id.numberPicker);
        assertEquals(1, picker.getValue());   // 15 min preselected
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 2);
        dialog.getDialog().findViewById(R.id.ok).performClick();
        waitFor("the interval dialog to close", () -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
        assertEquals("30 min", text(activity, R.id.alert_every_value));

        pickTime(activity, R.id.begintime_value, 9, 0);
        pickTime(activity, R.id.endtime_value, 9, 10);
        assertEquals("09:10 am", text(activity, R.id.endtime_value));
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.minimum_value_sedentary_reminder), ShadowToast.getTextOfLatestToast());
        assertTrue(band.commands(BleUUID.CODE_SET_SEDENTARY_ALERT_INFO).isEmpty());

        pickTime(activity, R.id.endtime_value, 17, 30);
        assertEquals("05:30 pm", text(activity, R.id.endtime_value));
        activity.findViewById(R.id.save).performClick();
        waitFor("the band's answer", screen::isFinishing);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, band.commands(BleUUID.CODE_SET_SEDENTARY_ALERT_INFO).size());

        ReminderInfo stored = SfDataUtils.getSedentaryReminderInfo(activity);
        assertTrue(stored.isReminderOn());
        assertEquals("00:30:00", stored.getAlertTime());
        assertEquals("05:30 pm", stored.getEndTime());

        waitFor("the server's copy", () -> {
            try {
                BandSettingsModel.DataBean data = ApiUtils.getInstance().getRestApi().getBandSettings().execute().body().getData();
                return data != null && data.getSedentaryAlert() != null && data.getSedentaryAlert().isActive();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        BandSettingsModel.DataBean.SedentaryAlertBean alert =
                ApiUtils.getInstance().getRestApi().getBandSettings().execute().body().getData().getSedentaryAlert();
        assertEquals("00:30:00", alert.getInterval());
        assertEquals("09:00:00", alert.getStartTime());
        assertEquals("17:30:00", alert.getEndTime());

        // A changed interval makes back ask first.
        SedentaryReminderActivity again = openConnected();
        ((Switch) again.findViewById(R.id.reminder_switch)).setChecked(false);
        again.findViewById(R.id.back).performClick();
        assertFalse(again.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
