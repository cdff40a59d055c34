/*
 * Round-trips band settings between the REST server and local preferences through SfDataUtils.
 * Settings for the signed-in user are saved straight through the REST API and fetched into prefs.
 * The test checks how the alarms, the sedentary alert, the display flags and the wrist are
 * converted. It then changes two prefs, uploads and reads the server copy back. The fetch is done
 * when IS_FIRST_TIME turns false, and the upload is done when USER_SETTINGS_SAVED turns true.
 */
package com.renvaria.android.sfband.utils;

import android.content.Context;

import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.model.BandSettingsModel;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.sdk.ble.model.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.*;

/** SfDataUtils.fetchBandSettings / syncBandSettings against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsSyncTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a server alarm whose repeat flag comes from the day mask: "-MTWTF-" repeats, while
     * "-------", with no day set, does not.
     */
    private static BandSettingsModel.DataBean.AlarmBean.ListBean alarm(int id, String label, boolean active, String time, String days) {
        BandSettingsModel.DataBean.AlarmBean.ListBean bean = new BandSettingsModel.DataBean.AlarmBean.ListBean();
        bean.setAlarmId(id);
        bean.setLabel(label);
        bean.setActive(active);
        bean.setTime(time);
        bean.setWeekDays(days);
        bean.setRepeat(!"-------".equals(days));
        return bean;
    }

    @Test
    public void serverSettingsComeBackToPrefsAndChangedPrefsGoUp() throws Exception {
        signIn();

        // what another phone saved for this user (server alarm ids start at 1)
        BandSettingsModel.DataBean saved = new BandSettingsModel.DataBean();
        BandSettingsModel.DataBean.AlarmBean alarms = new BandSettingsModel.DataBean.AlarmBean();
        alarms.setList(new ArrayList<>(Arrays.asList(alarm(1, "Run", true, "06:45:00", "-MTWTF-"),
                alarm(2, "Read", false, "21:30:00", "S-----S"), alarm(3, "Walk", false, "18:00:00", "-------"))));
        saved.setAlarm(alarms);
        BandSettingsModel.DataBean.SedentaryAlertBean alert = new BandSettingsModel.DataBean.SedentaryAlertBean();
        alert.setActive(true);
        alert.setStartTime("10:00:00");
        alert.setEndTime("13:30:00");
        alert.setInterval("00:45:00");
        saved.setSedentaryAlert(alert);
        BandSettingsModel.DataBean.DeviceSpecificParamsBean device = new BandSettingsModel.DataBean.DeviceSpecificParamsBean();
        device.setWearingOn("LEFT_HAND_WRIST");
        device.setActiveDisplays(Arrays.asList("CALORIE", "ALARM"));
        saved.setDeviceSpecificParams(device);
        assertEquals("OK", ApiUtils.getInstance().getRestApi().saveBandSettings(saved).execute().body().status);

        SfDataUtils.fetchBandSettings(app);
        waitFor("the settings", () -> !PreferenceManager.getPreference(app, PreferenceNames.IS_FIRST_TIME, true));
        List<AlarmInfo> local = SfDataUtils.getAlarmInfo(app);
        assertEquals(3, local.size());
        AlarmInfo run = local.get(0);
        // Server id 1 becomes local id 0, and "06:45:00" becomes hour 6, minute 45.
        assertEquals("0 Run true 6:45", run.getAlarmId() + " " + run.getLabel() + " " + run.isActive() + " " + run.getHour() + ":" + run.getMinute());
        // Each mask character maps to the flag at the same index, and a dash means false.
        assertArrayEquals(new boolean[]{false, true, true, true, true, true, false}, local.get(0).getDays().getDayFlags());
        ReminderInfo reminder = SfDataUtils.getSedentaryReminderInfo(app);
        assertTrue(reminder.isReminderOn());
        // The server's 24-hour times become 12-hour strings, so 13:30:00 reads "01:30 pm", while
        // the interval string is kept as it is.
        assertEquals("10:00 am 01:30 pm 00:45:00", reminder.getBeginTime() + " " + reminder.getEndTime() + " " + reminder.getAlertTime());
        // CALORIE and ALARM come back as indexes 2 and 7. The upload below turns all eight ones
        // into six names, and the first two flags have none.
        assertArrayEquals(new int[]{1, 1, 1, 0, 0, 0, 0, 1}, SfDataUtils.getBandDisplaySettings(app));
        // LEFT_HAND_WRIST is stored as true, and false goes up as RIGHT_HAND_WRIST below.
        assertTrue(PreferenceManager.getPreference(app, PreferenceNames.HAND_PREF, false));

        // a change made on this phone goes up with the rest unchanged
        SfDataUtils.saveBandDisplaySettings(app, new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        PreferenceManager.setPreference(app, PreferenceNames.HAND_PREF, false);
        SfDataUtils.syncBandSettings(app);
        waitFor("the upload", () -> PreferenceManager.getPreference(app, PreferenceNames.USER_SETTINGS_SAVED, false));
        BandSettingsModel.DataBean up = bandSettingsOnServer(d -> true);
        assertEquals(Arrays.asList("CALORIE", "DISTANCE", "SPORT_TIME", "PROGRESS", "EMOTION", "ALARM"), up.getDeviceSpecificParams().getActiveDisplays());
        assertEquals("RIGHT_HAND_WRIST", up.getDeviceSpecificParams().getWearingOn());
        assertEquals(3, up.getAlarm().getList().size());
        BandSettingsModel.DataBean.AlarmBean.ListBean first = up.getAlarm().getList().get(0);
        // On the way up, local id 0 returns to 1, and the time and day mask are rebuilt in the
        // server's format.
        assertEquals("1 06:45:00 -MTWTF-", first.getAlarmId() + " " + first.getTime() + " " + first.getWeekDays());
        assertFalse(up.getAlarm().getList().get(1).isActive());
        BandSettingsModel.DataBean.SedentaryAlertBean upAlert = up.getSedentaryAlert();
        // The 12-hour strings convert back, so "01:30 pm" becomes 13:30:00, and the rest of the
        // settings are unchanged by the local edit.
        assertEquals("10:00:00 13:30:00 00:45:00", upAlert.getStartTime() + " " + upAlert.getEndTime() + " " + upAlert.getInterval());
    }
}
