package com.renvaria.android.sfband.ui.fragments;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvaria.sdk.ble.FitnessViewModel;
import com.renvaria.sdk.ble.database.AppDataBase;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Band records for the fitness and sleep screen tests, stored in Room through the SDK's
 * DBAcessHelper as the band sync stores them, for the paired band's address.
 */
public final class FitnessRecords {

    public static final String MAC = "C0:FF:EE:00:00:01";

    private FitnessRecords() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh database and view model for this test's application, and a paired band. */
    public static void pairBand() throws Exception {
        AppDataBase.instance = null;
        Field viewModel = FitnessViewModel.class.getDeclaredField("instance");
        viewModel.setAccessible(true);
        viewModel.set(null, null);
        BlePreferenceManager.savePreference(context(), CommonPreference.BLE_DEVICE_ADDRESS, MAC);
        EntityDeviceInfo device = new EntityDeviceInfo();
        device.setDeviceAddress(MAC);
        device.setConnectedTime(System.currentTimeMillis());
        DBAcessHelper.insertDeviceInfo(context(), device);
    }

    /** "yyyy-MM-dd" of today plus the given number of days. */
    public static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    /** The night the sleep screens show first: today from noon on, else yesterday. */
    public static int sleepDayOffset() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12 ? 0 : -1;
    }

    /** One day of walking: hourly rows at the given hours ("HH:00:00") and their sum as the day. */
    public static void walkDay(String date, int[] hours, int[] steps) {
        List<EntityHourlyData> rows = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < hours.length; i++) {
            EntityHourlyData row = hourly(date, "WALK", hours[i]);
            row.setSteps(steps[i]);
            rows.add(row);
            total += steps[i];
        }
        EntityDailyData daily = daily(date, "WALK");
        daily.setSteps(total);
        DBAcessHelper.insertDailyData(context(), daily);
        DBAcessHelper.insertHourlyData(context(), rows);
    }

    /**
     * One night: the daily SLEEP row of sleepDate (the hours' totals) and one hourly row per entry of {dayOffset from
     * sleepDate, hour, deep, light, awake minutes}, with six 10-minute stage codes.
     */
    public static void sleepNight(String sleepDate, int[][] hours, int stageCode) throws Exception {
        List<EntityHourlyData> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        for (int[] h : hours) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(sleepDate));
            calendar.add(Calendar.DATE, h[0]);
            EntityHourlyData row = hourly(format.format(calendar.getTime()), "SLEEP", h[1]);
            row.setRunMinutes(h[2]);
            row.setHikeMinutes(h[3]);
            row.setBikeMinutes(h[4]);
            ArrayList<Integer> stages = new ArrayList<>();
            for (int i = 0; i < 6; i++) stages.add(stageCode);
            row.setHourlyValues(stages);
            rows.add(row);
        }
        int deep = 0, light = 0, awake = 0;
        for (int[] h : hours) {
            deep += h[2];
            light += h[3];
            awake += h[4];
        }
        // the night's totals, which the weekly and monthly sums read
        EntityDailyData night = daily(sleepDate, "SLEEP");
        night.setDeepSleepMinutes(deep);
        night.setLightSleepMinutes(light);
        night.awakeMinutes = awake;
        DBAcessHelper.insertDailyData(context(), night);
        DBAcessHelper.insertHourlyData(context(), rows);
    }

    private static EntityDailyData daily(String date, String type) {
        EntityDailyData daily = new EntityDailyData();
        daily.setDeviceAddress(MAC);
        daily.setUserId(type);
        daily.setDate(date);
        daily.buildPrimaryKey();
        return daily;
    }

    private static EntityHourlyData hourly(String date, String type, int hour) {
        EntityHourlyData row = new EntityHourlyData();
        row.setDeviceAddress(MAC);
        row.setUserId(type);
        row.setDate(date);
        row.setStartTime(String.format(Locale.ENGLISH, "%02d:00:00", hour));
        row.setEndTime(String.format(Locale.ENGLISH, "%02d:00:00", (hour + 1) % 24));
        row.buildPrimaryKey();
        return row;
    }

    /** A finger tap at (x, y) inside the view, as the touch screen delivers it. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until the condition holds (Room and the inserts work off it). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
