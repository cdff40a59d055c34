/*
 * Runs ScanNearByDeviceService as a panic start would, then reads what the test server stored
 * under the panic code. The setup has a signed-in user, a GPS fix, two Wi-Fi results and Bluetooth
 * switched off. The first test steps the main looper through the scan round. It feeds LE results
 * into every active scan callback and a classic device through the found broadcast, and checks
 * that nothing Bluetooth is posted before the round ends. It then polls the server until the full
 * report arrives. The second test expects the service to stop itself without a foreground
 * notification when no code is given or stored.
 */
package com.renvaria.android.sfband.nearbydevices;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.Manifest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanNearByDeviceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds raw advertisement bytes as length-type-value structures: a 3-byte flags structure,
     * then a name structure whose length byte counts its type byte plus the name. For "Tag A",
     * which is 5 bytes, the array is 10 long and adv[3] is 6.
     */
    private static byte[] advertisement(String name) {
        byte[] bytes = name.getBytes();
        byte[] adv = new byte[bytes.length + 5];
        adv[0] = 2; adv[1] = 0x01; adv[2] = 0x06;               // flags
        adv[3] = (byte) (bytes.length + 1); adv[4] = 0x09;       // complete local name
        System.arraycopy(bytes, 0, adv, 5, bytes.length);
        return adv;
    }

    /**
     * Makes a shadow device with a name, a type and a Bluetooth class; the class is created
     * through BluetoothClass.CREATOR from a parcel that holds one int.
     */
    private static BluetoothDevice device(String address, String name, int type) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0x704);   // wearable
        // Rewinds the parcel so createFromParcel reads the int that was just written.
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        return device;
    }

    /**
     * Turns each entry into deviceType:deviceName, with null when the name key is absent, so the
     * entries can be compared and searched as text.
     */
    private List<String> names(JsonObject report) {
        List<String> names = new ArrayList<>();
        for (JsonElement d : report.getAsJsonArray("nearbyDevices")) {
            JsonElement name = d.getAsJsonObject().get("deviceName");
            names.add(d.getAsJsonObject().get("deviceType").getAsString() + ":" + (name == null ? null : name.getAsString()));
        }
        return names;
    }

    /** With a panic code: 10 s of Bluetooth scanning under a foreground notification, then the devices are posted. */
    @Test
    public void scansTenSecondsAndPostsTheDevices() throws Exception {
        StandInServer server = SocialTestSupport.freshServer();
        int userId = SocialTestSupport.signIn(server, "5550001111", "Asha");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        // The granted permission and the last GPS fix are what the report's first location is
        // later checked against, with latitude 18.52.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "aa:bb:cc:00:00:01", "", -50, 2412),
                ShadowScanResult.newInstance("Office", "aa:bb:cc:00:00:02", "", -70, 5180)));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);

        ScanNearByDeviceService service = Robolectric.buildService(ScanNearByDeviceService.class,
                new Intent(app, ScanNearByDeviceService.class).putExtra("panic_code_extra", "P-42")).create().startCommand(0, 1).get();
        // The title is read from the notification extras under android.title, the key under which
        // Notification keeps its content title.
        assertEquals("Rush is running", String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.title")));
        // Bluetooth was off: the service turns it on and starts the scan 200 ms later.
        assertTrue(adapter.isEnabled());
        // Advances the main looper clock by exactly the 200 ms delay, so the scan has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        assertEquals(1, scanner.getActiveScans().size());

        // Every LE result during the round is kept, not only the first.
        for (String[] d : new String[][]{{"00:11:22:33:44:01", "Tag A"}, {"00:11:22:33:44:02", "Tag B"}}) {
            BluetoothDevice device = device(d[0], d[1], BluetoothDevice.DEVICE_TYPE_LE);
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement(d[1])), -60, 0);
            // Each result goes to every active scan callback, as the system would deliver it.
            for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        // Classic devices arrive through the found broadcast, not through the LE callback.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                device("00:11:22:33:44:03", "Laptop", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
        // Added to the earlier 200 ms, the clock is now at 9.9 s, short of ten seconds after the
        // scan began at 200 ms. The real sleep that follows gives any post from another thread
        // time to arrive before the early check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9700));
        Thread.sleep(200);
        JsonObject early = server.backend().panicReport("P-42");
        // An absent report passes, and so does one without Bluetooth entries; only a Bluetooth
        // entry posted before the round ends fails.
        assertTrue(early == null || !names(early).toString().contains("BLUETOOTH"));
        // 400 ms more takes the clock to 10.3 s, past the 10.2 s end of the round, by which point
        // the scan must be stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(scanner.getActiveScans().isEmpty());

        // The Wi-Fi scan's results (broadcast when the scan ends) were posted as their own report.
        long end = System.currentTimeMillis() + 10000;
        // Polls in real time because the post happens off the main looper. At least seven entries
        // are awaited, covering the five named below and more, and the assert inside ends the loop
        // after ten seconds.
        while (server.backend().panicReport("P-42") == null || server.backend().panicReport("P-42").getAsJsonArray("nearbyDevices").size() < 7) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        JsonObject report = server.backend().panicReport("P-42");
        assertEquals(userId, report.get("userId").getAsInt());
        JsonObject location = report.getAsJsonArray("locations").get(0).getAsJsonObject();
        assertEquals("18.52", location.get("latitude").getAsString());
        // The location entry names the user as a string under userID, while the report holds the
        // user as a number under userId.
        assertEquals(String.valueOf(userId), location.get("userID").getAsString());
        List<String> names = names(report);
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("WIFI:Cafe", "WIFI:Office",
                "BLUETOOTH:Tag A", "BLUETOOTH:Tag B", "BLUETOOTH:Laptop")));
        // Sums the isUserDevice flags; exactly two entries are expected to be marked as the user's
        // own.
        int own = 0;
        for (JsonElement d : report.getAsJsonArray("nearbyDevices")) {
            own += d.getAsJsonObject().get("isUserDevice").getAsInt();
        }
        assertEquals(2, own);
        assertEquals(2, report.getAsJsonArray("locations").size());
    }

    /** Without a panic code (none given, none stored) the service stops at once. */
    @Test
    public void stopsWithoutAPanicCode() {
        // The stored code is cleared and the intent carries no panic_code_extra, so neither source
        // supplies a code.
        PreferenceManager.setPreference(app, PreferenceNames.PANIC_CODE, "");
        ScanNearByDeviceService service = Robolectric.buildService(ScanNearByDeviceService.class,
                new Intent(app, ScanNearByDeviceService.class)).create().startCommand(0, 1).get();
        // Stopped by itself with no foreground notification, the service never reached the
        // foreground.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
