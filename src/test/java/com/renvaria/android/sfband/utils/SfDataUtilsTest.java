/*
 * Writes a sedentary reminder and one alarm change to preferences, then uploads them with
 * syncBandSettings for a freshly signed-in user and checks the stored JSON. It then blanks both
 * prefs, fetches the settings back and converts the reminder into the SedentaryReminderInfo the
 * band takes. USER_SETTINGS_SAVED and IS_FIRST_TIME mark the end of the upload and of the fetch.
 */
package com.renvaria.android.sfband.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.SedentaryReminderInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The band settings the dashboard pushes (syncBandSettings) and fetches (fetchBandSettings) through the server. */
@RunWith(RobolectricTestRunner.class)
public class SfDataUtilsTest {

    @Test
    public void bandSettingsGoUpAndComeBackWithNoonKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = SocialTestSupport.freshServer();
        int userId = SocialTestSupport.signIn(server, "5550006666", "Asha");
        ReminderInfo reminder = new ReminderInfo();
        reminder.setReminderOn(true);
        reminder.setBeginTime("12:30 pm");
        reminder.setEndTime("06:00 pm");
        reminder.setAlertTime("00:45:00");
        SfDataUtils.saveSedentaryReminderInfo(app, reminder);
        // The list read here has at least three alarms, since indexes 0 to 2 are used below, and
        // only index 1 is switched on.
        List<AlarmInfo> alarms = SfDataUtils.getAlarmInfo(app);
        alarms.get(1).setActive(true);
        SfDataUtils.saveAlarmInfo(app, alarms);

        SfDataUtils.syncBandSettings(app);
        SocialTestSupport.waitFor(() -> PreferenceManager.getPreference(app, PreferenceNames.USER_SETTINGS_SAVED, false));
        JsonObject stored = SocialTestSupport.callAs(server, userId, "GET", "user/bandSettings", null).getAsJsonObject("data");
        JsonObject alert = stored.getAsJsonObject("sedentaryAlert");
        // 12:30 pm stays hour 12, and 06:00 pm becomes 18 in the server's 24-hour form.
        assertEquals("12:30:00", alert.get("startTime").getAsString());
        assertEquals("18:00:00", alert.get("endTime").getAsString());
        assertEquals("server alarm ids start at 1", 2,
                stored.getAsJsonObject("alarm").getAsJsonArray("list").get(1).getAsJsonObject().get("alarmId").getAsInt());

        // another phone of the user: the server's settings come back as they were set
        PreferenceManager.setPreference(app, PreferenceNames.SEDENTARY_REMINDER_INFO, "");
        // With both prefs blanked, the values read below can only have come from the fetch.
        PreferenceManager.setPreference(app, PreferenceNames.ALARM_INFO, "");
        SfDataUtils.fetchBandSettings(app);
        SocialTestSupport.waitFor(() -> !PreferenceManager.getPreference(app, PreferenceNames.IS_FIRST_TIME, true));
        ReminderInfo back = SfDataUtils.getSedentaryReminderInfo(app);
        assertEquals("12:30 pm", back.getBeginTime());
        assertEquals("06:00 pm", back.getEndTime());
        assertTrue(back.isReminderOn());
        List<AlarmInfo> alarmsBack = SfDataUtils.getAlarmInfo(app);
        // Server id 1 is shifted back to local id 0.
        assertEquals(0, alarmsBack.get(0).getAlarmId());
        assertTrue(alarmsBack.get(1).isActive());
        assertFalse(alarmsBack.get(2).isActive());
        // the band gets noon as hour 12 and the interval in minutes
        SedentaryReminderInfo forBand = SfDataUtils.toSedentaryReminderInfo(app);
        // The 12-hour strings and the "00:45:00" interval are parsed: 12:30 pm gives 12, 06:00 pm
        // gives 18, and the interval gives 45 minutes.
        assertEquals(12, forBand.getStartHour());
        assertEquals(18, forBand.getEndHour());
        assertEquals(45, forBand.getReminderInterval());
    }
}
