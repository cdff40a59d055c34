/*
 * Drives the vibration alarm screen against a band object that records each command it is sent.
 * Every test signs in and connects the band first, and releases it afterwards. The main test takes
 * the add-alarm dialog through its checks, edits and toggles rows, and saves. It then checks the
 * same five alarms in three places: the set-alarm commands the band received, the alarm list
 * stored on the phone, and the band settings held by the server. The second test stops the band
 * before the screen opens and checks that saving is refused.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.model.BandSettingsModel;
import com.renvaria.android.sfband.ui.dialogs.AlarmDialog;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.servers.BleUUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VibrationAlarmActivityTest {
    /**
     * Band connected in setUp; the tests read the commands it recorded, and tearDown releases it
     * after every test.
     */
    private StandInBand band;

    @Before
    public void setUp() throws Exception {
        signIn();
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    /**
     * RecyclerView only creates view holders during a layout pass, so the list is measured and
     * laid out at a fixed 720 by 2000 pixels first; without that, findViewHolderForAdapterPosition
     * finds no holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlarmDialog open(View view) {
        view.performClick();
        // Clicking the add button or a row's name opens the alarm dialog, which then is the latest
        // dialog Robolectric has recorded.
        return (AlarmDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the alarm dialog (hour -1: no time picked) and presses its save. */
    private static AlarmDialog fill(AlarmDialog dialog, String name, int hour, int minute) {
        ((EditText) dialog.findViewById(R.id.name_value)).setText(name);
        if (hour >= 0) {
            dialog.findViewById(R.id.time_value).performClick();
            // The time field opens a time picker as the newest dialog; setting it and pressing its
            // positive button passes the time back to the alarm dialog.
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(hour, minute);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Toasts are cleared first, so a toast read after this call came from this save and not
        // from an earlier one.
        ShadowToast.reset();
        dialog.findViewById(R.id.proceed).performClick();
        return dialog;
    }

    @Test
    public void alarmsAreAddedEditedAndSavedToBandAndServer() {
        VibrationAlarmActivity activity = Robolectric.buildActivity(VibrationAlarmActivity.class).setup().get();
        DeviceInfoManager.getInstance().requestConnectionStatus();
        // The connection status request is answered asynchronously, so the test waits until the
        // activity holds a link state before it edits anything.
        waitFor("the link state", () -> activity.bleState != null);
        RecyclerView list = activity.findViewById(R.id.alarm_list);
        assertEquals(3, list.getAdapter().getItemCount());   // the defaults
        assertEquals("09:30 AM", ((TextView) row(list, 0).findViewById(R.id.alarm_time)).getText().toString());

        // the dialog wants a name of two characters or more, a time, and a name no other alarm has
        View fab = activity.findViewById(R.id.add_alarm);
        fill(open(fab), "G", 7, 15);
        assertEquals("Name must be atleast 2 characters", ShadowToast.getTextOfLatestToast());
        fill(open(fab), "Gym", -1, 0);
        assertEquals("Select time", ShadowToast.getTextOfLatestToast());
        // "meeting" matches the name of a default alarm, so the dialog stays open with an error on
        // its name field; the same dialog is then refilled with a new name and saved.
        AlarmDialog dialog = fill(open(fab), "meeting", 7, 15);
        assertEquals("Event Name cannot be same.", ((EditText) dialog.findViewById(R.id.name_value)).getError().toString());
        fill(dialog, "Gym", 7, 15);
        assertFalse(dialog.isShowing());
        fill(open(fab), "Pills", 21, 0);
        // The three defaults plus the two added alarms make five, the band's limit, so the add
        // button now shows only a toast.
        fab.performClick();
        assertEquals("Maximum alarms allowed on band is 5", ShadowToast.getTextOfLatestToast());

        // The row's name opens the same dialog for that alarm; saving it changes the text of row 1
        // in place.
        fill(open(row(list, 1).findViewById(R.id.alarm_name)), "Lunch", 13, 0);
        assertEquals("Lunch", ((TextView) row(list, 1).findViewById(R.id.alarm_name)).getText().toString());
        ((Switch) row(list, 0).findViewById(R.id.alarm_switch)).setChecked(true);
        ((Switch) row(list, 3).findViewById(R.id.alarm_switch)).setChecked(false);

        activity.findViewById(R.id.save).performClick();
        waitFor("every alarm to be acknowledged", activity::isFinishing);
        assertEquals("saved successfully", ShadowToast.getTextOfLatestToast());
        // One set-alarm command is sent per alarm, so five rows give five commands.
        assertEquals(5, band.commands(BleUUID.CODE_SET_ALARM).size());
        List<AlarmInfo> stored = SfDataUtils.getAlarmInfo(activity);
        assertEquals("Lunch", stored.get(1).getLabel());
        assertTrue(stored.get(0).isActive());
        assertFalse(stored.get(3).isActive());
        // The server copy is polled until it holds all five alarms; the fifth is the one added
        // last, its time carries seconds and its weekday string has all seven day letters, since
        // no days were chosen in the dialog.
        BandSettingsModel.DataBean.AlarmBean.ListBean pills = bandSettingsOnServer(d ->
                d.getAlarm() != null && d.getAlarm().getList().size() == 5).getAlarm().getList().get(4);
        assertEquals("Pills 21:00:00 SMTWTFS", pills.getLabel() + " " + pills.getTime() + " " + pills.getWeekDays());
    }

    @Test
    public void savingWithoutTheBandIsRefused() {
        // The band is stopped before the activity is built, so the screen never sees a connection
        // and save stops at the toast.
        band.stop();
        VibrationAlarmActivity activity = Robolectric.buildActivity(VibrationAlarmActivity.class).setup().get();
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.band_not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(band.commands(BleUUID.CODE_SET_ALARM).isEmpty());
    }
}
