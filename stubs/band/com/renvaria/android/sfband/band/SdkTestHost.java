// Part of the stand-in band's test host (not a stand-in for a library): puts the BLE SDK into a clean,
// deterministic state for each Robolectric test. The SDK keeps process-wide singletons (event-bus
// registrations, the Room database, the view model, the band's info) that would otherwise leak from one
// test's Application into the next, and runs its database work on background threads the test can't see.
package com.renvaria.android.sfband.band;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;

import com.renvaria.sdk.ble.FitnessViewModel;
import com.renvaria.sdk.ble.database.AppDataBase;
import com.renvaria.sdk.ble.eventbus.BleEventBus;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.BleDeviceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Call {@link #setUp()} in @Before and {@link #tearDown()} in @After of any test that drives the band:
 * Bluetooth on, location and Bluetooth permissions granted, AsyncTasks and Room's LiveData computed on
 * the calling (main) thread, SDK singletons fresh.
 */
public final class SdkTestHost {
    private SdkTestHost() {
    }

    public static void setUp() {
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        StandInBand.setPhoneBluetooth(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
    }

    public static void tearDown() {
        reset();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static void reset() {
        // a fresh bus: nothing registered by an earlier test's service or screens hears this one's events
        set(BleEventBusManager.class, BleEventBusManager.getInstance(), "bus", new BleEventBus());
        BleDeviceInfo.getInstance().clear();
        if (AppDataBase.instance != null) {
            AppDataBase.instance.close();
            AppDataBase.instance = null;
        }
        set(FitnessViewModel.class, null, "instance", null);
        BleCmdManager manager = BleCmdManager.getInstance();
        manager.onServiceDestroyed();
        set(BleCmdManager.class, manager, "starting", false);
        ((List<?>) get(BleCmdManager.class, manager, "pending")).clear();
    }

    private static Object get(Class<?> type, Object target, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object target, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
