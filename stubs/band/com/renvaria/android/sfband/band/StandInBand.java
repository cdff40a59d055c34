// A stand-in for the fitness band (a BLE peripheral), for runs and tests under Robolectric: the real band
// can't be reached from this machine. It sits on Robolectric's Bluetooth shadows: it advertises to the
// phone's scans, takes the GATT connection the app opens, and answers each command the app writes with
// the framing and codes of BleUUID. The step and sleep records it reports are the ones the run or test
// hands it; it holds no data of its own.
package com.renvaria.android.sfband.band;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.NotificationChannelInfo;
import com.renvaria.sdk.ble.servers.BandReplyParser;
import com.renvaria.sdk.ble.servers.BleUUID;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in band. Typical use:
 * <pre>
 *   StandInBand.setPhoneBluetooth(true);
 *   StandInBand band = new StandInBand().start();          // "SF BAND", DEFAULT_ADDRESS
 *   band.setSteps("2024-05-02", 9, 1200);                  // records it will report
 *   band.setSleep("2024-05-01", "23:00", "06:00", BandReplyParser.SLEEP_LIGHT);
 *   ... app asks for the service: StandInBand.startCommandService();  (plays the OS)
 *   ... shadowOf(getMainLooper()).idleFor(...)
 *   band.commands(BleUUID.CODE_SET_ALARM)                  // what the app wrote
 *   band.stop();
 * </pre>
 */
public class StandInBand {
    public static final String DEFAULT_NAME = "SF BAND";
    public static final String DEFAULT_ADDRESS = "C4:7C:8D:6A:12:34";
    private static final int DATA_PER_PACKET = BleUUID.MAX_PACKET - 5;

    private final String name;
    private final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<byte[]> received = new ArrayList<>();
    private final Map<String, int[]> steps = new HashMap<>();
    private final Map<String, int[]> sleep = new HashMap<>();
    private final Set<Integer> failing = new HashSet<>();

    private String firmwareVersion = "v1.0.8";
    private String hardwareVersion = "HW-2";
    private String modelNumber = "SF-B1";
    private String softwareRevision = "1.0.8";
    private String serialNumber = "SN0001";
    private int battery = 80;
    private boolean silent;

    private BluetoothDevice device;
    private ScanResult scanResult;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notificationsOn;

    public StandInBand() {
        this(DEFAULT_NAME, DEFAULT_ADDRESS);
    }

    public StandInBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    // ---- the phone's side of the air ----

    /** Switches the phone's Bluetooth adapter on or off (Robolectric's starts neither). */
    public static void setPhoneBluetooth(boolean on) {
        shadowOf(adapter()).setEnabled(on);
    }

    /**
     * Plays the OS for the SDK's command service: when the app has asked for it to be started
     * (BleCmdManager.init), creates and starts it. Returns its controller (destroy it at the end), or
     * null when nothing asked for it.
     */
    public static ServiceController<BluetoothCmdHandlerService> startCommandService() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && BluetoothCmdHandlerService.class.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildService(BluetoothCmdHandlerService.class, intent).create().startCommand(0, 1);
            }
        }
        return null;
    }

    /**
     * Shortcut for tests of screens that need a connected band: saves this band as the paired one (as the
     * pairing screens do), asks the SDK to connect, starts its service and lets the connection and the
     * device-information reads finish. Returns the service's controller (destroy it at the end).
     */
    public ServiceController<BluetoothCmdHandlerService> connectApp() {
        Application app = RuntimeEnvironment.getApplication();
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, address);
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_CONNECTION_TYPE, ConnectionType.RECONNECT_ON_DISCONNECT.name());
        BlePreferenceManager.savePreference(app, CommonPreference.IS_BAND_UNPAIRED, false);
        BleCmdManager.getInstance().init(app, new NotificationChannelInfo());
        BleCmdManager.getInstance().connect();
        ServiceController<BluetoothCmdHandlerService> service = startCommandService();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return service;
    }

    private static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    // ---- life ----

    /** Powers the band on: it can be found by scans from now on and takes connections. */
    public StandInBand start() {
        device = adapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::onNewGattConnection);
        scanResult = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -55,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner != null) {
            shadowOf(scanner).addScanResult(scanResult);
        }
        advertise();
        return this;
    }

    /** Powers the band off: an open link drops. */
    public void stop() {
        if (gatt != null && shadowOf(gatt).isConnected()) {
            shadowOf(gatt).notifyDisconnection(address);
        }
        gatt = null;
        notificationsOn = false;
    }

    /** Advertises to the scans already running; returns how many were told. */
    public int advertise() {
        int told = 0;
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner != null) {
            for (ShadowBluetoothLeScanner.ScanParams p : shadowOf(scanner).getActiveScans()) {
                final ScanCallback callback = p.scanCallback();
                if (callback != null) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult);
                    told++;
                }
            }
        }
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter()).getLeScanCallbacks()) {
            cb.onLeScan(device, -55, advertisement());
            told++;
        }
        return told;
    }

    // ---- what the band holds ----

    /** Steps walked in one hour of a day ("yyyy-MM-dd", hour 0-23). */
    public StandInBand setSteps(String date, int hour, int count) {
        int[] day = steps.get(date);
        if (day == null) {
            day = new int[24];
            steps.put(date, day);
        }
        day[hour] = count;
        return this;
    }

    /**
     * A stretch of sleep state (BandReplyParser.SLEEP_DEEP, SLEEP_LIGHT, SLEEP_AWAKE) from "HH:mm" of date
     * until "HH:mm", in 10-minute steps; an end at or before the start runs into the next day.
     */
    public StandInBand setSleep(String date, String from, String to, int state) {
        Calendar at = dayOf(date);
        at.add(Calendar.MINUTE, minutes(from));
        int length = minutes(to) - minutes(from);
        if (length <= 0) {
            length += 24 * 60;
        }
        for (int m = 0; m < length; m += BandReplyParser.SLOT_MINUTES) {
            String day = format(at);
            int[] slots = sleep.get(day);
            if (slots == null) {
                slots = new int[BandReplyParser.SLOTS_PER_DAY];
                Arrays.fill(slots, BandReplyParser.SLEEP_NONE);
                sleep.put(day, slots);
            }
            slots[(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE)) / BandReplyParser.SLOT_MINUTES] = state;
            at.add(Calendar.MINUTE, BandReplyParser.SLOT_MINUTES);
        }
        return this;
    }

    public StandInBand setFirmwareVersion(String version) {
        firmwareVersion = version;
        return this;
    }

    public StandInBand setBattery(int percent) {
        battery = percent;
        return this;
    }

    /** From now on the band answers this command code with an error status. */
    public StandInBand failCommand(int code) {
        failing.add(code);
        return this;
    }

    /** From now on the band takes writes but answers nothing (a band out of reach of the app's logic). */
    public StandInBand setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    // ---- what the app did ----

    /** Every command the app wrote, in order. */
    public List<byte[]> received() {
        return new ArrayList<>(received);
    }

    /** The commands with this code, in order. */
    public List<byte[]> commands(int code) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] c : received) {
            if (c.length > 1 && (c[1] & 0xFF) == code) {
                out.add(c);
            }
        }
        return out;
    }

    /** The codes of the commands written, in order. */
    public List<Integer> receivedCodes() {
        List<Integer> out = new ArrayList<>();
        for (byte[] c : received) {
            out.add(c.length > 1 ? c[1] & 0xFF : -1);
        }
        return out;
    }

    public void clearReceived() {
        received.clear();
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected() && notificationsOn;
    }

    public BluetoothDevice device() {
        return device;
    }

    public String address() {
        return address;
    }

    // ---- GATT ----

    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] adv = new byte[3 + 2 + n.length];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        adv[3] = (byte) (n.length + 1);
        adv[4] = 0x09;
        System.arraycopy(n, 0, adv, 5, n.length);
        return adv;
    }

    /** Inside the app's connectGatt: lay out the services and report the link once that call returned. */
    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        notificationsOn = false;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        appCallback = shadowGatt.getGattCallback();

        BluetoothGattService service = new BluetoothGattService(BleUUID.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleUUID.WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(BleUUID.NOTIFY_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BleUUID.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        shadowGatt.addDiscoverableService(service);

        BluetoothGattService info = new BluetoothGattService(BleUUID.DEVICE_INFORMATION_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(BleUUID.MODEL_NUMBER, modelNumber));
        info.addCharacteristic(readable(BleUUID.HARDWARE_REVISION, hardwareVersion));
        info.addCharacteristic(readable(BleUUID.SOFTWARE_REVISION, softwareRevision));
        info.addCharacteristic(readable(BleUUID.SERIAL_NUMBER, serialNumber));
        shadowGatt.addDiscoverableService(info);

        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        shadowGatt.setGattCallback(new Relay());
        final BluetoothGatt connecting = newGatt;
        main.post(() -> {
            if (gatt == connecting) {
                shadowOf(connecting).notifyConnection(address);
            }
        });
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value.getBytes(StandardCharsets.US_ASCII));
        return c;
    }

    /** Sends one notification to the app. */
    private void notifyApp(byte[] value) {
        if (gatt == null || !notificationsOn || !shadowOf(gatt).isConnected()) {
            return;
        }
        notifyCharacteristic.setValue(value.clone());
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic);
    }

    /** Stands between the shadow and the app's callback, to see each write. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (BleUUID.CLIENT_CHARACTERISTIC_CONFIG.equals(d.getUuid()) && d.getCharacteristic() == notifyCharacteristic) {
                notificationsOn = java.util.Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            appCallback.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            appCallback.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] command = c.getValue().clone();
            appCallback.onCharacteristicWrite(g, c, status);
            if (!BleUUID.WRITE_CHARACTERISTIC.equals(c.getUuid())) {
                return;
            }
            received.add(command);
            if (silent) {
                return;
            }
            for (final byte[] reply : answer(command)) {
                main.post(() -> notifyApp(reply));
            }
        }
    }

    // ---- the band's logic ----

    /** The notifications the band sends back for one command. */
    List<byte[]> answer(byte[] command) {
        List<byte[]> out = new ArrayList<>();
        if (command.length < 2 || command[0] != BleUUID.PHONE_TO_BAND) {
            return out;
        }
        int code = command[1] & 0xFF;
        byte status = failing.contains(code) ? BleUUID.STATUS_ERROR : BleUUID.STATUS_OK;
        switch (code) {
            case BleUUID.CODE_GET_DEVICE_NAME:
                out.add(reply(code, status, name.getBytes(StandardCharsets.US_ASCII)));
                break;
            case BleUUID.CODE_GET_HARDWARE_VERSION:
                out.add(reply(code, status, hardwareVersion.getBytes(StandardCharsets.US_ASCII)));
                break;
            case BleUUID.CODE_GET_FIRMWARE_VERSION:
                out.add(reply(code, status, firmwareVersion.getBytes(StandardCharsets.US_ASCII)));
                break;
            case BleUUID.CODE_GET_SN:
                out.add(reply(code, status, serialNumber.getBytes(StandardCharsets.US_ASCII)));
                break;
            case BleUUID.CODE_GET_MAC_ADDRESS: {
                String[] parts = address.split(":");
                byte[] mac = new byte[6];
                for (int i = 0; i < 6; i++) {
                    mac[i] = (byte) Integer.parseInt(parts[i], 16);
                }
                out.add(reply(code, status, mac));
                break;
            }
            case BleUUID.CODE_GET_BATTERY_LEVEL:
                out.add(reply(code, status, new byte[]{(byte) battery}));
                break;
            case BleUUID.CODE_GET_WALK_STEPS: {
                int total = 0;
                int[] today = steps.get(format(Calendar.getInstance()));
                if (today != null) {
                    for (int s : today) {
                        total += s;
                    }
                }
                out.add(reply(code, status, new byte[]{(byte) total, (byte) (total >> 8), (byte) (total >> 16), (byte) (total >> 24)}));
                break;
            }
            case BleUUID.CODE_GET_HOURLY_WALK_DATA:
            case BleUUID.CODE_GET_10MIN_SLEEP_DATA:
            case BleUUID.CODE_GET_5MIN_WALK_DATA:
            case BleUUID.CODE_GET_1MIN_UV_DATA:
                if (command.length >= 7) {
                    out.addAll(dayData(code, command[4] & 0xFF, command[5] & 0xFF, command[6] & 0xFF));
                }
                break;
            default:
                // every setting and every other read: an acknowledgement
                out.add(reply(code, status, new byte[0]));
                break;
        }
        return out;
    }

    private List<byte[]> dayData(int code, int day, int month, int yy) {
        String date = String.format(Locale.US, "20%02d-%02d-%02d", yy, month, day);
        byte[] records = new byte[0];
        if (code == BleUUID.CODE_GET_HOURLY_WALK_DATA && steps.containsKey(date)) {
            int[] hours = steps.get(date);
            records = new byte[48];
            for (int h = 0; h < 24; h++) {
                records[2 * h] = (byte) hours[h];
                records[2 * h + 1] = (byte) (hours[h] >> 8);
            }
        } else if (code == BleUUID.CODE_GET_10MIN_SLEEP_DATA && sleep.containsKey(date)) {
            int[] slots = sleep.get(date);
            records = new byte[slots.length];
            for (int s = 0; s < slots.length; s++) {
                records[s] = (byte) slots[s];
            }
        }
        byte[] data = new byte[3 + records.length];
        data[0] = (byte) day;
        data[1] = (byte) month;
        data[2] = (byte) yy;
        System.arraycopy(records, 0, data, 3, records.length);
        int total = Math.max(1, (data.length + DATA_PER_PACKET - 1) / DATA_PER_PACKET);
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            int from = i * DATA_PER_PACKET;
            int n = Math.min(DATA_PER_PACKET, data.length - from);
            byte[] p = new byte[5 + n];
            p[0] = BleUUID.BAND_TO_PHONE;
            p[1] = (byte) code;
            p[2] = (byte) p.length;
            p[3] = (byte) (i + 1);
            p[4] = (byte) total;
            System.arraycopy(data, from, p, 5, n);
            packets.add(p);
        }
        return packets;
    }

    private static byte[] reply(int code, byte status, byte[] payload) {
        byte[] r = new byte[4 + payload.length];
        r[0] = BleUUID.BAND_TO_PHONE;
        r[1] = (byte) code;
        r[2] = (byte) r.length;
        r[3] = status;
        System.arraycopy(payload, 0, r, 4, payload.length);
        return r;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static Calendar dayOf(String date) {
        String[] p = date.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        return c;
    }

    private static String format(Calendar c) {
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }
}
