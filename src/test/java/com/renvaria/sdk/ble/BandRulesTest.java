/*
 * Tests the SDK layer under the band jobs against a StandInBand that records every command written
 * to it and can refuse one. Commands go through BleCmdManager and DeviceInfoManager. Replies come
 * back as ResponseEvents on the Otto bus, where onResponse collects them, and the main looper must
 * be idled before any bytes or events are checked. Other tests feed BandReplyParser hand-built
 * replies and read aggregates and the sleep window back from DBAcessHelper through LiveData. setUp
 * and tearDown bracket each test with SdkTestHost and the band, in reverse order on the way out.
 */
package com.renvaria.sdk.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.SedentaryReminderInfo;
import com.renvaria.sdk.ble.servers.BandReplyParser;
import com.renvaria.sdk.ble.servers.BleUUID;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the band jobs rest on: command framing, reply parsing, the night window of the sleep query, the weekly and monthly sums. */
@RunWith(RobolectricTestRunner.class)
public class BandRulesTest {
    private Application app;
    private StandInBand band;
    private ServiceController<BluetoothCmdHandlerService> service;
    /**
     * Holds every response event the bus delivers once connect has registered this test; count
     * filters it.
     */
    private final List<ResponseEvent> responses = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        band = new StandInBand().start();
    }

    @After
    public void tearDown() {
        // Only tests that call connect create the service, so the others skip destroying it.
        if (service != null) {
            service.destroy();
        }
        band.stop();
        SdkTestHost.tearDown();
    }

    /**
     * Advances the paused main looper's clock and runs the posted and delayed tasks due in that
     * span; commands and their replies move only while it runs.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Subscribe
    public void onResponse(ResponseEvent event) {
        responses.add(event);
    }

    /**
     * Keeps the controller for tearDown, subscribes before any command so no reply is missed, and
     * clears what the band got while connecting, so only the test's own commands are counted.
     */
    private void connect() {
        service = band.connectApp();
        BleEventBusManager.getInstance().getBus().register(this);
        band.clearReceived();
    }

    /**
     * Keeps the low 8 bits of each value, so bytes such as 0x85 or 0xD7 can be written as ints.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * Days are given as seven flags in order, and the framing test below shows flag i landing on
     * bit i of the days byte.
     */
    private static AlarmInfo alarm(String label, int hour, int minute, boolean on, boolean... days) {
        AlarmInfo a = new AlarmInfo();
        a.setLabel(label);
        a.setHour(hour);
        a.setMinute(minute);
        a.setActive(on);
        a.setDays(new AlarmInfo.Days(days));
        return a;
    }

    @Test
    public void alarmsSedentaryReminderAndDisplayAreFramedAsTheBandReadsThem() {
        connect();

        // alarms: 02 85 (8+len) 00 hour days+enabled minute type label; the list goes out last first,
        // each next one on the band's answer
        List<AlarmInfo> alarms = Arrays.asList(
                alarm("Gym", 6, 45, true, false, true, false, true, false, true, false),
                alarm("A very long alarm label", 22, 5, false, true, true, true, true, true, true, true));
        BleCmdManager.getInstance().setAlarms(alarms);
        idle(2);
        List<byte[]> sent = band.commands(BleUUID.CODE_SET_ALARM);
        assertEquals(2, sent.size());
        byte[] longOne = Arrays.copyOf("A very long".getBytes(), 12);
        // The long label is cut to its first 11 characters and padded with one zero byte to 12, so
        // the length byte is 8 + 12 = 20. All seven days give 0x7F with the enable bit clear. This
        // alarm comes first because the list is sent last first.
        assertArrayEquals(concat(bytes(0x02, 0x85, 20, 0x00, 22, 0x7F, 5, 0), longOne), sent.get(0));
        // For Gym the length is 8 + 3 = 11, day flags 1, 3 and 5 give 0x2A, and 0x80 marks it
        // enabled.
        assertArrayEquals(concat(bytes(0x02, 0x85, 11, 0x00, 6, 0x80 | 0x2A, 45, 0), "Gym".getBytes()), sent.get(1));
        assertEquals(2, count(com.renvaria.sdk.ble.events.ResponseType.SET_ALARM, ResponseStatus.RESPONSE_STATUS_SUCCESS));

        // sedentary reminder: 10 bytes after the 4-byte header; values cut to a byte
        SedentaryReminderInfo info = new SedentaryReminderInfo();
        info.setEnabled(true);
        info.setStartHour(9);
        info.setStartMinute(30);
        info.setEndHour(18);
        info.setEndMinute(0);
        info.setIntervalMinutes(90);
        BleCmdManager.getInstance().setSedentaryReminder(info);
        idle(2);
        // The header is 0x02 0x55 with length 4 + 10 = 14. Then come the enabled flag, the start
        // hour and minute, two values the info supplies itself, the end hour and minute, the
        // 90-minute interval and two more values taken from the info.
        assertArrayEquals(bytes(0x02, 0x55, 14, 0x00, 1, 9, 30, info.getStepThreshold(), info.getRepeatCycle(), 18, 0, 90,
                info.getSnoozeMinutes(), info.getVibrationMode()), band.commands(BleUUID.CODE_SET_SEDENTARY_ALERT_INFO).get(0));
        assertEquals(1, count(com.renvaria.sdk.ble.events.ResponseType.SET_SEDENTARY_REMINDER, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        // no reminder at all: a failure, nothing written
        BleCmdManager.getInstance().setSedentaryReminder(null);
        idle(2);
        // There is still one command: the null reminder writes nothing and posts only a failure
        // event.
        assertEquals(1, band.commands(BleUUID.CODE_SET_SEDENTARY_ALERT_INFO).size());
        assertEquals(1, count(com.renvaria.sdk.ble.events.ResponseType.SET_SEDENTARY_REMINDER, ResponseStatus.RESPONSE_STATUS_FAILURE));

        // band display: 8 flags into two mask bytes; any other count hides everything
        BleCmdManager.getInstance().setBandDisplay(new int[]{1, 1, 0, 1, 0, 1, 1, 0});
        idle(2);
        BleCmdManager.getInstance().setBandDisplay(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1});
        idle(2);
        List<byte[]> display = band.commands(BleUUID.CODE_SET_BAND_SETTINGS);
        // With eight flags, flag i sits at bit i + 1 of the little-endian pair, so
        // {1,1,0,1,0,1,1,0} gives 0xD7 0xFE. Bit 0 and bits 9 to 15 are also set here.
        assertArrayEquals(bytes(0x02, 0x4C, 8, 0x00, 0xD7, 0xFE, 0xFF, 0xFF), display.get(0));
        // Nine flags clear bits 1 to 11, which leaves 0x01 0xF0.
        assertArrayEquals(bytes(0x02, 0x4C, 8, 0x00, 0x01, 0xF0, 0xFF, 0xFF), display.get(1));

        // the band refusing a setting reaches the app as a failure
        band.failCommand(BleUUID.CODE_SET_BAND_SETTINGS);
        BleCmdManager.getInstance().setBandDisplay(new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        idle(2);
        // Both earlier display commands, the nine-flag one included, count as successes, and the
        // refused one adds the single failure.
        assertEquals(2, count(com.renvaria.sdk.ble.events.ResponseType.SET_BAND_DISPLAY, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        assertEquals(1, count(com.renvaria.sdk.ble.events.ResponseType.SET_BAND_DISPLAY, ResponseStatus.RESPONSE_STATUS_FAILURE));
    }

    @Test
    public void aSecondDeviceInfoRequestWhileOneIsQueuedKeepsTheQueueGoing() {
        connect();
        BleCmdManager.getInstance().setBandDisplay(new int[]{1, 1, 1, 1, 1, 1, 1, 1});   // set aside by the first request
        DeviceInfoManager.getInstance().requestDeviceInfo();
        DeviceInfoManager.getInstance().requestDeviceInfo();
        BleCmdManager.getInstance().setWalkTarget(8000);
        idle(10);
        BleCmdManager.getInstance().requestSportData(2, 5, 9);   // queued at the tail, after the reads
        idle(2);
        // The set-aside display command goes out exactly once and the walk target succeeds once,
        // so the second device-info request neither dropped nor repeated queued work.
        assertEquals(1, band.commands(BleUUID.CODE_SET_BAND_SETTINGS).size());
        assertEquals(1, count(com.renvaria.sdk.ble.events.ResponseType.SET_WALK_TARGET, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        assertTrue(band.commands(BleUUID.CODE_GET_MAC_ADDRESS).size() > 0);
        // The sport-data request queued after the reads still reaches the band once, so the queue
        // kept moving.
        assertEquals(1, band.commands(BleUUID.CODE_GET_HOURLY_WALK_DATA).size());
    }

    /**
     * Tallies the collected events that match both the type and the status.
     */
    private int count(com.renvaria.sdk.ble.events.ResponseType type, ResponseStatus status) {
        int n = 0;
        for (ResponseEvent e : responses) {
            if (e.getType() == type && e.getStatus() == status) {
                n++;
            }
        }
        return n;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void dayRepliesAreParsedIntoRows() {
        // packets may come in any order; the date leads the joined data
        byte[] data = new byte[3 + 48];
        // Three date bytes come first, then 24 hours of two-byte step counts. Bytes 2, 5, 24 read
        // back as 2024-05-02.
        data[0] = 2;
        data[1] = 5;
        data[2] = 24;
        // Hour h starts at byte 3 + 2h, low byte first: 0x2C + 0x01 * 256 = 300.
        data[3 + 2 * 7] = (byte) 0x2C;      // 07:00 -> 300 steps
        data[3 + 2 * 7 + 1] = 0x01;
        data[3 + 2 * 20] = 50;              // 20:00 -> 50 steps
        List<byte[]> packets = new ArrayList<>();
        // The 51 bytes split into 15-byte chunks make four packets of 15, 15, 15 and 6. Each is
        // headed by 0x03, the command code, the packet length, its sequence 1 to 4 and the total
        // 4. Adding at index 0 reverses them, so joinPackets must reorder by sequence.
        for (int i = 0, seq = 1; i < data.length; i += 15, seq++) {
            int n = Math.min(15, data.length - i);
            byte[] p = new byte[5 + n];
            p[0] = 0x03;
            p[1] = (byte) BleUUID.CODE_GET_HOURLY_WALK_DATA;
            p[2] = (byte) p.length;
            p[3] = (byte) seq;
            p[4] = 4;
            System.arraycopy(data, i, p, 5, n);
            packets.add(0, p);
        }
        byte[] joined = BandReplyParser.joinPackets(packets);
        assertArrayEquals(data, joined);
        assertEquals("2024-05-02", BandReplyParser.date(joined));
        int[] steps = BandReplyParser.hourlySteps(joined);
        EntityDailyData day = BandReplyParser.walkDay(app, "M", "2024-05-02", steps);
        // 300 + 50 = 350, and the activity type is stored in the userId field.
        assertEquals(350, day.getSteps());
        assertEquals("WALK", day.getUserId());
        List<EntityHourlyData> hours = BandReplyParser.walkHours(app, "M", "2024-05-02", steps);
        // Only the two hours that have steps become rows.
        assertEquals(2, hours.size());
        assertEquals("07:00:00", hours.get(0).getStartTime());
        assertEquals(300, hours.get(0).getSteps());
        // a day the band holds nothing for: no rows
        assertTrue(!BandReplyParser.hasRecords(new byte[]{2, 5, 24}));
        assertNull(BandReplyParser.walkDay(app, "M", "2024-05-02", new int[24]));

        // sleep: six 10-minute states an hour; deep -> run, light -> hike, awake -> bike minutes
        int[] evening = noSleep();
        int[] morning = noSleep();
        // Each array holds 144 ten-minute slots, with slot = hour * 6 + tenth, so 138 to 143 cover
        // 23:00 to 24:00.
        Arrays.fill(evening, 138, 144, BandReplyParser.SLEEP_DEEP);   // 23:00-24:00
        Arrays.fill(morning, 0, 3, BandReplyParser.SLEEP_LIGHT);      // 00:00-00:30
        morning[3] = BandReplyParser.SLEEP_AWAKE;                    // 00:30-00:40
        Arrays.fill(evening, 60, 66, BandReplyParser.SLEEP_LIGHT);    // a 10:00 nap: not part of the night
        List<EntityHourlyData> sleepHours = BandReplyParser.sleepHours("M", "2024-05-03", morning);
        // The morning array yields one row for hour 00, with light in hike minutes (3 * 10) and
        // awake in bike minutes.
        assertEquals(1, sleepHours.size());
        assertEquals(30, sleepHours.get(0).getHikeMinutes());
        assertEquals(10, sleepHours.get(0).getBikeMinutes());
        assertEquals("SLEEP", sleepHours.get(0).getUserId());
        // The night takes the evening's date. Deep is the evening's 60 minutes, and sleep minutes
        // are 60 + 30 = 90, leaving out the awake slot and the 10:00 nap.
        EntityDailyData night = BandReplyParser.night("M", "2024-05-02", evening, morning);
        assertEquals("2024-05-02", night.getDate());
        assertEquals(60, night.getDeepSleepMinutes());
        assertEquals(90, night.getSleepMinutes());
        assertNull("awake only is no night", BandReplyParser.night("M", "2024-05-02", null, awakeOnly()));
    }

    /**
     * A day where all 144 slots are marked SLEEP_NONE.
     */
    private static int[] noSleep() {
        int[] s = new int[144];
        Arrays.fill(s, BandReplyParser.SLEEP_NONE);
        return s;
    }

    private static int[] awakeOnly() {
        int[] s = noSleep();
        Arrays.fill(s, 0, 6, BandReplyParser.SLEEP_AWAKE);
        return s;
    }

    /**
     * Observes forever, idles so the query delivers, and returns the last value. If nothing was
     * delivered the get throws, and the observer is never removed.
     */
    private static <T> T latest(LiveData<T> data) {
        final List<T> seen = new ArrayList<>();
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T value) {
                seen.add(value);
            }
        });
        idle(1);
        return seen.get(seen.size() - 1);
    }

    @Test
    public void weeklyAndMonthlySumsAddUpEachDaysOwnFigures() {
        EntityDeviceInfo device = new EntityDeviceInfo();
        // The rows below and the queries all use device address M.
        device.setDeviceAddress("M");
        DBAcessHelper.insertDeviceInfo(app, device);
        int[] steps = new int[24];
        steps[9] = 4000;
        int[] evening = noSleep();
        int[] morning = noSleep();
        Arrays.fill(evening, 132, 138, BandReplyParser.SLEEP_LIGHT);  // 22:00-23:00
        Arrays.fill(evening, 138, 144, BandReplyParser.SLEEP_DEEP);   // 23:00-24:00
        morning[0] = BandReplyParser.SLEEP_AWAKE;                    // 00:00-00:10
        EntityDailyData walk = BandReplyParser.walkDay(app, "M", "2024-05-06", steps);
        // Monday and Tuesday fall in one week and one month, so each sum covers both days.
        for (String date : new String[]{"2024-05-06", "2024-05-07"}) {   // a Monday and Tuesday
            DBAcessHelper.insertDailyData(app, BandReplyParser.walkDay(app, "M", date, steps));
            DBAcessHelper.insertDailyData(app, BandReplyParser.night("M", date, evening, morning));
        }
        idle(1);
        WeeklyData week = latest(DBAcessHelper.getWeeklyData(app, ActivityType.WALK, "M")).get(0);
        MonthlyData month = latest(DBAcessHelper.getMonthlyData(app, ActivityType.WALK, "M")).get(0);
        // There are 4000 steps at 09:00 on each day, giving 2 * 4000, and calories and distance
        // are likewise twice one day's figures.
        assertEquals(8000, week.getSteps());
        assertEquals(2 * walk.calories, week.getCalories(), 1e-9);
        assertEquals(2 * walk.getDistance(), week.getDistance(), 1e-9);
        assertEquals(2 * walk.calories, month.getCalories(), 1e-9);
        assertEquals(2 * walk.getDistance(), month.getDistance(), 1e-9);
        WeeklyData nights = latest(DBAcessHelper.getWeeklyData(app, ActivityType.SLEEP, "M")).get(0);
        MonthlyData monthNights = latest(DBAcessHelper.getMonthlyData(app, ActivityType.SLEEP, "M")).get(0);
        // Each night has deep 60, light 60 and awake 10, so two nights give 120, 120 and 20.
        assertEquals(Arrays.asList(120, 120, 20), Arrays.asList(nights.getDeepSleep(), nights.getLightSleep(), nights.getAwake()));
        assertEquals(Arrays.asList(120, 120, 20), Arrays.asList(monthNights.getDeepSleep(), monthNights.getLightSleep(), monthNights.getAwake()));
    }

    /**
     * Builds a sleep-hour row in the parser's layout: the type in userId, and deep, light and
     * awake in run, hike and bike minutes.
     */
    private static EntityHourlyData sleepRow(String date, int hour, int deep, int light, int awake) {
        EntityHourlyData row = new EntityHourlyData();
        row.setDeviceAddress("M");
        row.setDate(date);
        row.setUserId(ActivityType.SLEEP.toString());
        row.setStartTime(String.format("%02d:00:00", hour));
        row.setRunMinutes(deep);
        row.setHikeMinutes(light);
        row.setBikeMinutes(awake);
        return row;
    }

    @Test
    public void theSleepQueryTakesTheEveningAndTheNextMorning() {
        EntityDeviceInfo device = new EntityDeviceInfo();
        device.setDeviceAddress("M");
        DBAcessHelper.insertDeviceInfo(app, device);
        DBAcessHelper.insertHourlyData(app, Arrays.asList(
                sleepRow("2024-05-01", 23, 60, 0, 0),      // the night before: no
                sleepRow("2024-05-02", 10, 0, 30, 0),      // morning of the day: no
                sleepRow("2024-05-02", 12, 0, 20, 0),      // from noon: yes
                sleepRow("2024-05-02", 22, 40, 20, 0),     // yes
                sleepRow("2024-05-02", 23, 0, 0, 30),      // awake only: no
                sleepRow("2024-05-03", 5, 10, 50, 0),      // next morning: yes
                sleepRow("2024-05-03", 11, 0, 10, 0),      // yes
                sleepRow("2024-05-03", 12, 60, 0, 0)));    // next evening: no
        idle(1);
        // The night of 2024-05-02 takes the rows from 12:00 that day up to 11:00 the next, leaving
        // out rows that hold only awake minutes.
        LiveData<List<EntityHourlyData>> night = DBAcessHelper.getSleepHourlyData(app, "2024-05-02", "M");
        final List<List<EntityHourlyData>> seen = new ArrayList<>();
        night.observeForever(new Observer<List<EntityHourlyData>>() {
            @Override
            public void onChanged(List<EntityHourlyData> rows) {
                seen.add(rows);
            }
        });
        idle(1);
        List<String> keys = new ArrayList<>();
        for (EntityHourlyData h : seen.get(seen.size() - 1)) {
            keys.add(h.getDate() + " " + h.getStartTime());
        }
        // The keys are sorted so the assertion does not depend on the order the query returns.
        java.util.Collections.sort(keys);
        assertEquals(Arrays.asList("2024-05-02 12:00:00", "2024-05-02 22:00:00", "2024-05-03 05:00:00", "2024-05-03 11:00:00"), keys);
        // A date string that does not parse yields null instead of a LiveData.
        assertNull("a date that is no date", DBAcessHelper.getSleepHourlyData(app, "May 2nd", "M"));
    }
}
