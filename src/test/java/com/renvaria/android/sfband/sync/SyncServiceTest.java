/*
 * Robolectric tests drive SyncService through its start actions against a StandInServer and the
 * SDK's Room tables. setUp signs a user in and stores a band address and a device agent, which the
 * service needs before it does anything. Each test seeds daily and hourly rows with walkDay and
 * hour, starts the service through run, and polls until the service stops itself. Results are
 * checked three ways: the last-sync date preferences, the fitness logs the server returns through
 * callAs, and rows read back through FitnessViewModel with read.
 */
package com.renvaria.android.sfband.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Intent;

import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.FitnessViewModel;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Server sync: SyncService uploads the band's days from Room and brings the last three months back into Room. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    /**
     * Band address that every seeded row carries; the retrieval step switches to a second address
     * to show that rows come back under whichever address is stored.
     */
    private static final String MAC = "C4:7C:8D:6A:12:34";
    private Application app;
    private StandInServer server;
    /**
     * Server id returned by signIn; callAs uses it to read the uploaded logs as this user.
     */
    private int userId;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        server = SocialTestSupport.freshServer();
        userId = SocialTestSupport.signIn(server, "5550001111", "Ravi");
        // The service reads the band address and the device agent from preferences;
        // withoutABandOrDeviceAgentTheServiceStopsAtOnce shows that an empty agent makes it stop
        // before any request.
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, MAC);
        PreferenceManager.setPreference(app, PreferenceNames.DEVICE_AGENT, "1;SF01;sf band");
    }

    @After
    public void tearDown() {
        SdkTestHost.tearDown();
    }

    /**
     * Starts SyncService once with the given action: create, then startCommand with flags 0 and
     * start id 1. The controller is returned so callers can poll isStoppedBySelf, which is how the
     * tests know the asynchronous sync has finished.
     */
    private ServiceController<SyncService> run(String action) {
        return Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class).setAction(action))
                .create().startCommand(0, 1);
    }

    /**
     * Builds one hourly row spanning HH:00:00 to HH:59:59, so hour 9 gives 09:00:00 to 09:59:59.
     * The activity type's string goes into setUserId, the same field walkDay fills with "WALK".
     * The varargs become a mutable list.
     */
    private static EntityHourlyData hour(String date, ActivityType type, int hour, Integer... values) {
        EntityHourlyData row = new EntityHourlyData();
        row.setDeviceAddress(MAC);
        row.setDate(date);
        row.setUserId(type.toString());
        row.setStartTime(String.format("%02d:00:00", hour));
        row.setEndTime(String.format("%02d:59:59", hour));
        row.setHourlyValues(new ArrayList<>(Arrays.asList(values)));
        return row;
    }

    /**
     * Seeds one walking day: a daily row with the step total and a single 9 o'clock hourly row
     * carrying the same total, so the uploaded time log has one interval equal to the day's value.
     */
    private void walkDay(String date, int steps) {
        EntityDailyData walk = new EntityDailyData();
        walk.setDeviceAddress(MAC);
        walk.setDate(date);
        walk.setUserId("WALK");
        walk.setSteps(steps);
        DBAcessHelper.insertDailyData(app, walk);
        EntityHourlyData morning = hour(date, ActivityType.WALK, 9, steps);
        morning.setSteps(steps);
        DBAcessHelper.insertHourlyData(app, new ArrayList<>(Arrays.asList(morning)));
    }

    @Test
    public void uploadsTheBandsDaysAndRetrievesThreeMonthsIntoRoom() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        EntityDeviceInfo device = new EntityDeviceInfo();
        device.setDeviceAddress(MAC);
        device.setConnectedTime(System.currentTimeMillis());
        DBAcessHelper.insertDeviceInfo(app, device);
        walkDay(yesterday, 4200);
        EntityDailyData sleep = new EntityDailyData();
        sleep.setDeviceAddress(MAC);
        sleep.setDate(yesterday);
        sleep.setUserId("SLEEP");
        sleep.setDeepSleepMinutes(40);
        sleep.setLightSleepMinutes(20);
        // Sleep day with 40 deep and 20 light minutes; the server's SLEEP value asserted below is
        // their sum, 40 + 20 = 60.
        DBAcessHelper.insertDailyData(app, sleep);
        EntityHourlyData night = hour(yesterday, ActivityType.SLEEP, 23, 2, 2, 2, 2, 1, 1);
        night.setRunMinutes(40);
        night.setHikeMinutes(20);
        DBAcessHelper.insertHourlyData(app, new ArrayList<>(Arrays.asList(night)));

        // action_fitness_sync: the local walk and sleep days go up with saveFitnessData
        ServiceController<SyncService> upload = run("action_fitness_sync");
        // The service works off the main thread, so the test waits for stopSelf instead of
        // asserting right after startCommand.
        SocialTestSupport.waitFor(() -> shadowOf(upload.get()).isStoppedBySelf());
        assertEquals(yesterday, PreferenceManager.getPreference(app, PreferenceNames.LAST_SYNC_TO_SERVER_DATE_WALK, ""));
        assertEquals(yesterday, PreferenceManager.getPreference(app, PreferenceNames.LAST_SYNC_TO_SERVER_DATE_SLEEP, ""));
        // Reads back the server's logs for yesterday only, with time logs, to check what the
        // upload carried.
        JsonArray stored = SocialTestSupport.callAs(server, userId, "GET",
                "user/fitness/data?fromDate=" + yesterday + "&toDate=" + yesterday + "&timeLog=true", null).getAsJsonArray("data");
        JsonObject walkLog = find(stored, "WALK");
        assertEquals(4200, walkLog.get("value").getAsInt());
        assertEquals("STEPS", walkLog.get("activityBaseUnit").getAsString());
        // The single hourly row from walkDay becomes the first interval of the walk log, and its
        // value is sent as the string "4200".
        JsonObject log = walkLog.getAsJsonObject("timeLog").getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("4200", log.get("intervalValue").getAsString());
        assertEquals(60, find(stored, "SLEEP").get("value").getAsInt());

        // the band brings a new day: the next sync sends the days since the last uploaded date
        String today = LocalDate.now().toString();
        walkDay(today, 1500);
        // A second sync after today is added: the walk date preference moves from yesterday to
        // today, and today's log holds 1500.
        ServiceController<SyncService> next = run("action_fitness_sync");
        SocialTestSupport.waitFor(() -> shadowOf(next.get()).isStoppedBySelf());
        assertEquals(today, PreferenceManager.getPreference(app, PreferenceNames.LAST_SYNC_TO_SERVER_DATE_WALK, ""));
        JsonArray sent = SocialTestSupport.callAs(server, userId, "GET",
                "user/fitness/data?fromDate=" + today + "&toDate=" + today + "&timeLog=true", null).getAsJsonArray("data");
        assertEquals(1500, find(sent, "WALK").get("value").getAsInt());

        // a band swap: the new band's address has no local days; action_fitness_retrive brings them back
        String newMac = "C4:7C:8D:6A:99:99";
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, newMac);
        ServiceController<SyncService> retrieve = run("action_fitness_retrive");
        SocialTestSupport.waitFor(() -> shadowOf(retrieve.get()).isStoppedBySelf());
        // The retrieval clears IS_FIRST_TIME_RETRIEVE, which reads as true when unset.
        assertFalse(PreferenceManager.getPreference(app, PreferenceNames.IS_FIRST_TIME_RETRIEVE, true));
        FitnessViewModel model = FitnessViewModel.getInstance(app);
        // Both uploaded walk days come back under the new address. Only their sum is checked, 4200
        // + 1500 = 5700, so the order of the two rows does not matter.
        List<EntityDailyData> walkDays = read(model.getDailyData(ActivityType.WALK, newMac));
        assertEquals(2, walkDays.size());
        assertEquals(4200 + 1500, walkDays.get(0).getSteps() + walkDays.get(1).getSteps());
        // Yesterday's hourly walk data is restored too, as one row with 4200 steps.
        List<EntityHourlyData> hours = read(model.getHourlyData(yesterday, ActivityType.WALK, newMac));
        assertEquals(1, hours.size());
        assertEquals(4200, hours.get(0).getSteps());
        assertEquals(1, read(model.getDailyData(ActivityType.SLEEP, newMac)).size());
    }

    @Test
    public void aDayWithoutHourlyRowsDoesNotHoldTheUploadBack() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        EntityDeviceInfo device = new EntityDeviceInfo();
        device.setDeviceAddress(MAC);
        device.setConnectedTime(System.currentTimeMillis());
        DBAcessHelper.insertDeviceInfo(app, device);
        EntityDailyData noHours = new EntityDailyData();
        noHours.setDeviceAddress(MAC);
        noHours.setDate(LocalDate.now().minusDays(2).toString());
        noHours.setUserId("WALK");
        noHours.setSteps(900);
        DBAcessHelper.insertDailyData(app, noHours);
        walkDay(yesterday, 4200);

        ServiceController<SyncService> upload = run("action_fitness_sync");
        SocialTestSupport.waitFor(() -> shadowOf(upload.get()).isStoppedBySelf());
        assertEquals(yesterday, PreferenceManager.getPreference(app, PreferenceNames.LAST_SYNC_TO_SERVER_DATE_WALK, ""));
    }

    @Test
    public void withoutABandOrDeviceAgentTheServiceStopsAtOnce() {
        PreferenceManager.setPreference(app, PreferenceNames.DEVICE_AGENT, "");
        ServiceController<SyncService> sync = run("action_fitness_sync");
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        assertTrue(server.received().isEmpty());
    }

    /**
     * Returns the first log whose activityType matches. The AssertionError includes the whole
     * array, so a failed test shows what the server sent.
     */
    private static JsonObject find(JsonArray logs, String type) {
        for (JsonElement e : logs) {
            if (type.equals(e.getAsJsonObject().get("activityType").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + type + " log in " + logs);
    }

    /**
     * Reads a LiveData's current value without a lifecycle owner: observeForever hands any value
     * it already holds straight to the observer, which is then removed at once. The one-element
     * array is needed because the lambda can only capture an effectively final local.
     * assertNotNull fails if no value was held yet.
     */
    private static <T> T read(LiveData<T> data) {
        Object[] value = new Object[1];
        android.arch.lifecycle.Observer<T> observer = v -> value[0] = v;
        data.observeForever(observer);
        data.removeObserver(observer);
        assertNotNull(value[0]);
        @SuppressWarnings("unchecked") T t = (T) value[0];
        return t;
    }
}
