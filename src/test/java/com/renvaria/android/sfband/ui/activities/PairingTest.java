/*
 * Robolectric tests for PairingActivity, run against StandInBand and the SDK's
 * BluetoothCmdHandlerService. setUp prepares SdkTestHost and a new band and clears
 * PairingFragment's static instance. tearDown ends the activity, the service, the band and
 * SdkTestHost in that order. Time moves only through idle, which advances the main looper's clock
 * by whole seconds, so scans, connection steps and timeouts happen inside those calls. The tests
 * cover a good pairing that stores the band and pushes settings, Bluetooth starting off with a
 * band that drops after connecting, and a scan that finds nothing usable.
 */
package com.renvaria.android.sfband.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.ui.fragments.PairingFragment;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.servers.BleUUID;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Pairing a band: the search screen lists the stand-in band, a tap connects, Next returns RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    /**
     * The band is new for each test. The controllers are kept so tearDown can end whatever the
     * test started, and either stays null when a test never opens the activity or never starts the
     * service.
     */
    private StandInBand band;
    private ServiceController<BluetoothCmdHandlerService> service;
    private ActivityController<PairingActivity> controller;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.setUp();
        band = new StandInBand();
        // PairingFragment keeps one static instance; an earlier test's may still sit in its activity
        Field instance = PairingFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // The activity is ended first and the service next, so neither is still running when the
        // band stops and SdkTestHost is torn down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        band.stop();
        SdkTestHost.tearDown();
    }

    /**
     * Runs every main-looper task due within the given seconds. The tests use 1 s to settle, 10 s
     * for connection work and 16 s to let a scan run out.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private PairingActivity open() {
        // Every test here passes is_swap as false.
        Intent intent = new Intent("sfPairingActivityIf").putExtra("is_swap", false);
        controller = Robolectric.buildActivity(PairingActivity.class, intent).setup();
        // One second after setup lets the first scan run before the test reads the screen.
        idle(1);
        return controller.get();
    }

    @Test
    public void pairingTheBandReturnsOkWithThePairingSaved() {
        // The band is started before open so that it is already present during the scan that
        // open's idle runs.
        band.start();
        PairingActivity activity = open();
        assertEquals(activity.getString(R.string.pair_your_device),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        // the scan lists the band by its name
        RecyclerView list = activity.findViewById(R.id.deviceList);
        // A RecyclerView creates its rows only at layout, so it is measured and laid out at a
        // fixed 480 by 800 before any row is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row's address view shows the band's name rather than its address.
        assertEquals(StandInBand.DEFAULT_NAME, ((TextView) row.findViewById(R.id.addressTextView)).getText().toString());

        // tapping it saves the band and connects; the OS starts the SDK's service
        row.performClick();
        idle(1);
        // The tap stores the band's address in the SDK's preferences at once, before any
        // connection.
        assertEquals(band.address(), BlePreferenceManager.getPreference(activity, CommonPreference.BLE_DEVICE_ADDRESS, ""));
        assertEquals(activity.getString(R.string.band_connecting),
                ((TextView) activity.findViewById(R.id.pairing_text)).getText().toString());
        // The service is created here and not by the platform; tearDown destroys it.
        service = StandInBand.startCommandService();
        assertNotNull(service);
        // Ten seconds covers connecting, reading the band's info and pushing the app's settings.
        idle(10);

        assertTrue(band.isConnected());
        assertEquals(activity.getString(R.string.paired_successfully),
                ((TextView) activity.findViewById(R.id.pairing_text)).getText().toString());
        // the band's info was stored and the app's settings pushed to it
        assertFalse(PreferenceManager.getPreference(activity, PreferenceNames.DEVICE_AGENT, "").isEmpty());
        // Each setting is sent exactly once, so a count of 2 would mean a repeated push.
        assertEquals(1, band.commands(BleUUID.CODE_SET_DAILY_WALK_TARGET).size());
        assertEquals(1, band.commands(BleUUID.CODE_SET_DEVICE_TIME).size());

        Button next = activity.findViewById(R.id.next_button);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Next stores pairing as done, sets the connection type to reconnect on disconnect, and
        // clears the unpaired flag, as the asserts that follow check.
        next.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PreferenceManager.getPreference(activity, PreferenceNames.IS_BLUEOOTH_PAIRING_DONE, false));
        assertEquals(ConnectionType.RECONNECT_ON_DISCONNECT.name(),
                BlePreferenceManager.getPreference(activity, CommonPreference.BLE_CONNECTION_TYPE, ""));
        assertFalse(BlePreferenceManager.getPreference(activity, CommonPreference.IS_BAND_UNPAIRED, true));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndABandThatDropsShowsTryAgain() {
        // Bluetooth is off before open, so the activity asks to enable it instead of scanning.
        StandInBand.setPhoneBluetooth(false);
        PairingActivity activity = open();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        // Cancelling shows a toast and leaves the screen open so the user can try again.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.bluetooth_not_on), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Bluetooth on, a band found, then lost while pairing
        StandInBand.setPhoneBluetooth(true);
        band.start();
        // The same request is answered again with RESULT_OK, now with Bluetooth on and the band
        // advertising, so the scan goes ahead.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        idle(1);
        RecyclerView list = activity.findViewById(R.id.deviceList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Position 0 is the only band nearby, and its row exists only after the measure and layout
        // above.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        service = StandInBand.startCommandService();
        idle(10);
        // Stopping the band drops the link. One more second lets the activity show the failure and
        // relabel Next as try again.
        band.stop();
        idle(1);
        assertEquals(activity.getString(R.string.paired_unsuccessfully),
                ((TextView) activity.findViewById(R.id.pairing_text)).getText().toString());
        assertEquals(activity.getString(R.string.try_again), ((Button) activity.findViewById(R.id.next_button)).getText().toString());
    }

    @Test
    public void aScanThatFindsNoBandEndsInNoBandFound() {
        PairingActivity activity = open();
        // a device nearby whose scan result carries no scan record
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scan record is null, with an rssi of -70 and a timestamp of 0, so the activity gets
        // a result it cannot treat as a band.
        ScanResult noRecord = new ScanResult(adapter.getRemoteDevice("11:22:33:44:55:66"), null, -70, 0);
        // The result goes to every scan the shadow scanner has running, since the test does not
        // hold the callback the activity registered.
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(adapter.getBluetoothLeScanner()).getActiveScans()) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, noRecord);
        }
        // Sixteen seconds lets the scan run out with no usable band; then the title says so and
        // the list is hidden.
        idle(16);
        assertEquals(activity.getString(R.string.no_band_found),
                ((TextView) activity.findViewById(R.id.selection_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.deviceList).getVisibility());
    }
}
