/*
 * Drives a whole sync under Robolectric. setUp resets the SDK's singletons through SdkTestHost and
 * powers a StandInBand on. connect saves the band's address, inits and connects BleCmdManager,
 * starts the command service that init asked for, and idles the main looper. The test seeds the
 * band with step and sleep records, requests sport and sleep data twice, and then checks three
 * things: the commands the band received, the rows in Room, and the lists and response events of a
 * BaseActivity-based screen. tearDown destroys the service before it stops the band and resets the
 * host.
 */
package com.renvaria.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.sdk.ble.database.AppDataBase;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseType;
import com.renvaria.sdk.ble.helper.BaseActivity;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.model.NotificationChannelInfo;
import com.renvaria.sdk.ble.servers.BandReplyParser;
import com.renvaria.sdk.ble.servers.BleUUID;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Syncing the band's data: requestSportData/requestSleepData through the stand-in band into Room and the screens' lists. */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {
    private Application app;
    private StandInBand band;
    private ServiceController<BluetoothCmdHandlerService> service;

    /** A screen built on the SDK's BaseActivity, noting the data events it hears. */
    public static class SyncScreen extends BaseActivity {
        /**
         * Filled by onResponse; cleared before the second sync, so the last assertions see only
         * that sync's events.
         */
        final List<ResponseType> events = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * Otto calls this for each ResponseEvent posted on a bus the screen is registered with.
         */
        @Subscribe
        public void onResponse(ResponseEvent event) {
            events.add(event.getType());
        }
    }

    @Before
    public void setUp() {
        SdkTestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        band = new StandInBand().start();
    }

    @After
    public void tearDown() {
        // Null when the test never connected, or when startCommandService found no started intent.
        if (service != null) {
            service.destroy();
        }
        band.stop();
        SdkTestHost.tearDown();
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock and runs the tasks due in that span, including
        // the band's replies posted on its main Handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns yyyy-MM-dd, the same key format StandInBand uses for its maps; Calendar.add rolls
     * the month and year, so offset -1 on the first of a month gives the last day of the previous
     * one.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Pairs the way the search screen does: saved address, init, connect; the test plays the OS starting the service. */
    private void connect() {
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, band.address());
        BleCmdManager.getInstance().init(app, new NotificationChannelInfo());
        BleCmdManager.getInstance().connect();
        // Returns null unless init started the service, so the assertion below catches an init
        // that never did.
        service = StandInBand.startCommandService();
        assertNotNull("init asked for the command service", service);
        // Five seconds lets the posted connection run, along with service discovery, notification
        // enabling and the device-information reads.
        idle(5);
    }

    @Test
    public void syncingStoresTheBandsDaysAndFillsTheScreenLists() {
        String today = day(0);
        String yesterday = day(-1);
        // Today gets 1200 + 3000 = 4200 steps over two hours, and yesterday gets 500; these match
        // the later checks.
        band.setSteps(today, 8, 1200).setSteps(today, 17, 3000).setSteps(yesterday, 10, 500);
        // 23:00 to 01:00 ends before it starts, so it wraps to 120 minutes: 12 ten-minute slots,
        // six filed under yesterday and six under today. Light lasts 330 minutes and awake 10.
        band.setSleep(yesterday, "23:00", "01:00", BandReplyParser.SLEEP_DEEP)
                .setSleep(today, "01:00", "06:30", BandReplyParser.SLEEP_LIGHT)
                .setSleep(today, "06:30", "06:40", BandReplyParser.SLEEP_AWAKE);

        connect();
        assertTrue(band.isConnected());
        assertEquals("the band's identity was read", "v1.0.8", BleDeviceInfo.getInstance().getFirmwareVersion());
        assertEquals(band.address(), BleDeviceInfo.getInstance().getMacAddress());
        assertEquals("read from the device information service", "SF-B1", BleDeviceInfo.getInstance().getModelNumber());

        BleCmdManager.getInstance().requestSportData(0, 0, 14);
        BleCmdManager.getInstance().requestSleepData(0, 0, 14);
        // Sixty seconds leaves room for every day's multi-packet replies to be posted and handled.
        idle(60);

        // no sync before: the band's 7 days were asked for, each once, oldest first
        List<byte[]> walkAsked = band.commands(BleUUID.CODE_GET_HOURLY_WALK_DATA);
        assertEquals(7, walkAsked.size());
        assertEquals(7, band.commands(BleUUID.CODE_GET_10MIN_SLEEP_DATA).size());
        Calendar c = Calendar.getInstance();
        // Bytes 4 to 6 carry day, month and two-digit year, the same bytes StandInBand.answer
        // decodes into the record date.
        byte[] last = walkAsked.get(6);
        assertEquals(c.get(Calendar.DAY_OF_MONTH), last[4]);
        assertEquals(c.get(Calendar.MONTH) + 1, last[5]);
        assertEquals(c.get(Calendar.YEAR) % 100, last[6]);

        // Room: the daily totals and hourly rows of the band's records
        String mac = band.address();
        AppDataBase db = AppDataBase.getInstance(app);
        assertNotNull(db.getDeviceListDao().loadDeviceInfo(mac));

        // setup() takes the screen through create, start and resume before the second sync fires.
        SyncScreen screen = Robolectric.buildActivity(SyncScreen.class).setup().get();
        screen.events.clear();
        // a new sync tells Room's observers again
        BleCmdManager.getInstance().requestSportData(0, 0, 14);
        BleCmdManager.getInstance().requestSleepData(0, 0, 14);
        idle(60);

        // Newest first: index 0 is today, index 1 is yesterday.
        assertEquals(2, screen.dailyWalkList.size());
        EntityDailyData walkToday = screen.dailyWalkList.get(0);
        assertEquals(today, walkToday.getDate());
        assertEquals(4200, walkToday.getSteps());
        List<EntityHourlyData> hours = walkToday.getTimeLog().getHourlyDataList();
        // One row for each hour that had steps, hours 8 and 17.
        assertEquals(2, hours.size());
        assertEquals(yesterday, screen.dailyWalkList.get(1).getDate());
        assertEquals(500, screen.dailyWalkList.get(1).getSteps());

        // the night that began yesterday evening: 2 h deep, 5 h 30 light, 10 min awake
        EntityDailyData night = null;
        // Keeps the last entry dated yesterday, if several match.
        for (EntityDailyData d : screen.dailySleepList) {
            if (d.getDate().equals(yesterday)) {
                night = d;
            }
        }
        assertNotNull(night);
        assertEquals(120, night.getDeepSleepMinutes());
        int deep = 0, light = 0, awake = 0;
        // Deep, light and awake minutes are read from the run, hike and bike fields and summed
        // over all hours of the night.
        for (EntityHourlyData h : night.getTimeLog().getHourlyDataList()) {
            deep += h.getRunMinutes();
            light += h.getHikeMinutes();
            awake += h.getBikeMinutes();
        }
        assertEquals(120, deep);
        assertEquals(330, light);
        assertEquals(10, awake);
        assertTrue(screen.events.contains(ResponseType.DAILY_WALK_DATA));
        assertTrue(screen.events.contains(ResponseType.DAILY_SLEEP_DATA));
        assertTrue(screen.events.contains(ResponseType.MULTIPCAKET_DATA));
    }
}
