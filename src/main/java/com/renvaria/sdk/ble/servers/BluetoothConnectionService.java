/*
 * Keeps one GATT link to the saved band and turns the band's replies into stored rows and bus
 * events. A connection moves in steps: prepareConnection picks the device, connectGatt opens the
 * client, the connection callback marks the link up and starts discovery, onServicesFound switches
 * notifications on, and onReady marks CONNECTED, posts the clock commands and asks for device
 * info. Each GATT callback except the write callback hands its work to mainHandler, so that work
 * runs on the main looper, and events from any client other than the current bluetoothGatt are
 * dropped. Failures once a client exists go through failLink, which closes the client, empties the
 * queues, announces DISCONNECTED and, when the saved connection type asks for it, schedules a
 * CONNECT command.
 */
package com.renvaria.sdk.ble.servers;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.BleInfoEvent;
import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.events.ProcessNextItemEvent;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.events.ResponseType;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.helper.LogsHelper;
import com.renvaria.sdk.ble.helper.NotificationCreator;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.model.CommandObject;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommandClass;
import com.renvaria.sdk.ble.utils.CommandNames;
import com.renvaria.sdk.ble.utils.CommonPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Owns the link to the band: connects to the saved address, discovers the band's service, switches
 * its notifications on, and parses what the band sends back. Each reply is stored (device info and
 * day data through DBAcessHelper) and announced on the bus (CloveBleState, BleInfoEvent with the
 * BleDeviceInfo, ResponseEvent), followed by a ProcessNextItemEvent so the command queue moves on.
 * The queue itself is driven by the subclass.
 */
public abstract class BluetoothConnectionService extends Service {
    private static final String TAG = "BluetoothConnectionService";
    /** wait before trying again after the link dropped, when the app asked to reconnect */
    static final long RECONNECT_DELAY_MS = 5000;

    /**
     * The current client, or null between links; every callback compares its gatt with this field,
     * so events from a client already closed are ignored.
     */
    protected BluetoothGatt bluetoothGatt;
    /** the band's write characteristic, shared by every command */
    protected BluetoothGattCharacteristic characteristic;
    /**
     * Notifications are enabled on this one in onServicesFound; releaseResources resets it to
     * null.
     */
    protected BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Chosen by prepareConnection from the saved address; its address keys the device row and
     * every stored day row, and it is null when Bluetooth is off or no valid address is saved.
     */
    protected BluetoothDevice bluetoothDevice;
    /**
     * Commands waiting to be sent; linkDown empties it, and clearPendingRequests replaces its
     * contents with device-information reads.
     */
    protected final LinkedList<CommandObject> commandQueue = new LinkedList<>();
    /** commands set aside while the device information is read, put back afterwards */
    protected List<CommandObject> deferredCommands = new ArrayList<>();
    /**
     * Within this class it is only reset, to null, in linkDown.
     */
    protected CommandObject currentCommand;
    /**
     * Packets of one multi-packet reply, each kept as its own copy until packetTotal of them are
     * held and joined.
     */
    protected final List<byte[]> receivedPackets = new ArrayList<>();
    /**
     * Set false when a reply's first packet arrives and true once its last one does.
     */
    protected boolean packetComplete;
    /**
     * The packet total reported by the latest packet; it is taken from every packet, not only from
     * the first.
     */
    protected int packetCount;
    /**
     * Main-looper handler; GATT callbacks post their work here, and it also times the reconnect.
     */
    protected Handler mainHandler;
    /**
     * True from prepareConnection until onReady or until the client is closed; the reconnect
     * runnable does nothing while it is set.
     */
    protected boolean isConnecting;
    /**
     * Within this class it is written only through setState.
     */
    protected CloveBleState.BleState bleState = CloveBleState.BleState.DISCONNECTED;

    /**
     * Set when the connection callback reports a successful connect; discoverServices does nothing
     * until it is true, and releaseResources resets it.
     */
    private boolean linkUp;
    /** sleep states of the days received in this run, by date, to join evenings with mornings */
    private final Map<String, int[]> sleepDays = new HashMap<>();
    /**
     * Runs RECONNECT_DELAY_MS after a failed link and checks the state again, because a manual
     * connect or a change of setting may have happened during the wait. It posts CONNECT on the
     * bus instead of connecting directly, so the same command handling as an app request runs.
     */
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            if (bleState == CloveBleState.BleState.DISCONNECTED && !isConnecting && shouldReconnect()) {
                BleEventBusManager.getInstance().getBus().post(new CommandClass(CommandNames.CONNECT));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before anything that can reach prepareConnection or the GATT callbacks, since
        // both of them use it.
        mainHandler = new Handler(Looper.getMainLooper());
        startForeground(NotificationCreator.getNotificationId(), NotificationCreator.createNotification(this));
        // Registering after startForeground means bus commands are only handled once the service
        // runs in the foreground.
        BleEventBusManager.getInstance().getBus().register(this);
        BleCmdManager.getInstance().onServiceCreated();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after killing it; the intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        BleCmdManager.getInstance().onServiceDestroyed();
        // Drops a pending reconnect and any queued callback work, so nothing touches the released
        // client after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        try {
            // The catch logs an IllegalArgumentException from the bus instead of letting it stop
            // the rest of destroy.
            BleEventBusManager.getInstance().getBus().unregister(this);
        } catch (IllegalArgumentException e) {
            LogsHelper.e(TAG, e.toString());
        }
        // Closes the client without calling disconnect first, unlike closeGatt.
        releaseResources();
        super.onDestroy();
    }

    /** Picks the saved band; reports DISCONNECTED when Bluetooth is off or no band is saved. */
    protected void prepareConnection() {
        // A reconnect still waiting would post a second CONNECT during this attempt.
        mainHandler.removeCallbacks(reconnect);
        BluetoothAdapter adapter = adapter();
        // The default "" fails checkBluetoothAddress, so having no saved band ends in
        // DISCONNECTED.
        String address = BlePreferenceManager.getPreference(this, CommonPreference.BLE_DEVICE_ADDRESS, "");
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            bluetoothDevice = null;
            isConnecting = false;
            setState(CloveBleState.BleState.DISCONNECTED, true);
            return;
        }
        // Clears cached info when no device was chosen before or the saved address names a
        // different band, so one band's name and versions never mix with another's; the comparison
        // ignores letter case.
        if (bluetoothDevice == null || !address.equalsIgnoreCase(bluetoothDevice.getAddress())) {
            BleDeviceInfo.getInstance().clear();
        }
        bluetoothDevice = adapter.getRemoteDevice(address);
        isConnecting = true;
        // Not announced: in this class only CONNECTED and DISCONNECTED are posted as
        // CloveBleState.
        setState(CloveBleState.BleState.CONNECTING, false);
    }

    /** Closes the current GATT client, if any. */
    protected void releaseResources() {
        // Nulling the field makes any later callback from the closed client fail the identity
        // check in gattCallback.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        characteristic = null;
        notifyCharacteristic = null;
        linkUp = false;
    }

    protected void connectGatt() {
        if (bluetoothDevice == null) {
            return;
        }
        // autoConnect is false, so this is a direct attempt; from Android M the LE transport is
        // requested explicitly, because a dual-mode band could otherwise be reached over classic
        // Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = bluetoothDevice.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = bluetoothDevice.connectGatt(this, false, gattCallback);
        }
        // A null client means the stack started nothing; DISCONNECTED is announced but no
        // reconnect is scheduled.
        if (bluetoothGatt == null) {
            isConnecting = false;
            setState(CloveBleState.BleState.DISCONNECTED, true);
        }
    }

    /** Starts service discovery once the link is up (it is called again when the link comes up). */
    protected void discoverServices() {
        // Both conditions matter: a call before the link is up does nothing, and the connection
        // callback calls it again once linkUp is set.
        if (bluetoothGatt != null && linkUp) {
            setState(CloveBleState.BleState.DISCOVERING_SERVICES, false);
            // False means the request never started, so no discovery callback would ever come.
            if (!bluetoothGatt.discoverServices()) {
                failLink();
            }
        }
    }

    /** Drops the link on purpose (no reconnect follows). */
    protected void disconnect() {
        mainHandler.removeCallbacks(reconnect);
        // DISCONNECTED is announced only when the state actually changes, so a second disconnect
        // posts nothing.
        boolean wasUp = bleState != CloveBleState.BleState.DISCONNECTED;
        closeGatt();
        linkDown(wasUp, false);
    }

    /**
     * Sets the queued commands aside (they are put back after the device information) and queues a
     * read of each device-information characteristic the band has. When an earlier request's reads
     * are still queued, what it set aside stays set aside and its reads are dropped (they are queued
     * again below): a read put back behind other commands would stop the loop, which never sends one.
     * Before the link is up there is nothing to read, and nothing is set aside.
     */
    protected void clearPendingRequests() {
        if (bluetoothGatt == null || bleState != CloveBleState.BleState.CONNECTED) {
            return;
        }
        List<CommandObject> setAside = new ArrayList<>();
        // Example: queue [info read, info read, A, B] with deferred [X, Y] gives setAside [A, B],
        // and since reads were still waiting it becomes [X, Y, A, B].
        boolean earlierWaiting = false;
        for (CommandObject c : commandQueue) {
            if (c.getCommandName() == CommandNames.DEVICE_INFO) {
                earlierWaiting = true;
            } else {
                setAside.add(c);
            }
        }
        if (earlierWaiting) {
            // Removing first keeps a command that is both deferred and still queued from appearing
            // twice, and putting the older deferred commands in front keeps their original order.
            setAside.removeAll(deferredCommands);
            setAside.addAll(0, deferredCommands);
        }
        deferredCommands = setAside;
        // The queue is emptied before the service lookup, so on a band without device information
        // the queue stays empty while the other commands wait in deferredCommands.
        commandQueue.clear();
        BluetoothGattService dis = bluetoothGatt.getService(BleUUID.DEVICE_INFORMATION_SERVICE);
        if (dis == null) {
            return;
        }
        for (BluetoothGattCharacteristic c : dis.getCharacteristics()) {
            // Each readable characteristic becomes a separate DEVICE_INFO command, so every reply
            // advances the queue by exactly one read.
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                commandQueue.add(new CommandObject(bluetoothGatt, c, CommandNames.DEVICE_INFO));
            }
        }
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when no BluetoothManager is returned.
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    private boolean shouldReconnect() {
        String type = BlePreferenceManager.getPreference(this, CommonPreference.BLE_CONNECTION_TYPE, "");
        BluetoothAdapter adapter = adapter();
        // The "" default matches no connection type, so reconnecting is off until it is saved, and
        // it is also off while Bluetooth is disabled.
        return ConnectionType.RECONNECT_ON_DISCONNECT.name().equals(type) && adapter != null && adapter.isEnabled();
    }

    private void setState(CloveBleState.BleState state, boolean announce) {
        bleState = state;
        if (announce) {
            BleEventBusManager.getInstance().getBus().post(new CloveBleState(state));
        }
    }

    private void failLink() {
        // Unlike disconnect, it always announces and allows a reconnect.
        closeGatt();
        linkDown(true, true);
    }

    /** Releases the link's state and closes the GATT client, if there is one. */
    private void closeGatt() {
        // Kept locally because releaseResources nulls the field first, which makes callbacks still
        // arriving from this client be ignored.
        BluetoothGatt gatt = bluetoothGatt;
        releaseResources();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        isConnecting = false;
    }

    /** The link is gone: forget the queue, say DISCONNECTED, and try again later if asked to. */
    private void linkDown(boolean announce, boolean mayReconnect) {
        // Everything queued belongs to the lost link, so the next link starts with an empty queue
        // and no half-collected reply.
        commandQueue.clear();
        deferredCommands.clear();
        currentCommand = null;
        receivedPackets.clear();
        setState(CloveBleState.BleState.DISCONNECTED, announce);
        if (mayReconnect && shouldReconnect()) {
            // prepareConnection and disconnect cancel this again with removeCallbacks.
            mainHandler.postDelayed(reconnect, RECONNECT_DELAY_MS);
        }
    }

    /** Notifications are on: the band is usable. Sync its clock and read what it is. */
    private void onReady() {
        isConnecting = false;
        setState(CloveBleState.BleState.CONNECTED, true);
        // Posted on the bus like app commands, so they pass through the normal command handling
        // instead of being written here directly.
        BleEventBusManager.getInstance().getBus().post(new CommandClass(CommandNames.SET_DEVICE_TIME));
        BleEventBusManager.getInstance().getBus().post(new CommandClass(CommandNames.SET_TIME_FORMAT));
        DeviceInfoManager.getInstance().requestDeviceInfo();
    }

    private void onServicesFound(BluetoothGatt gatt) {
        // The band counts as ready only with both characteristics present and notifications
        // enabled locally; the descriptor write then tells the band itself to send them.
        BluetoothGattService service = gatt.getService(BleUUID.SERVICE_UUID);
        if (service == null) {
            LogsHelper.e(TAG, "band service not found");
            failLink();
            return;
        }
        characteristic = service.getCharacteristic(BleUUID.WRITE_CHARACTERISTIC);
        notifyCharacteristic = service.getCharacteristic(BleUUID.NOTIFY_CHARACTERISTIC);
        if (characteristic == null || notifyCharacteristic == null
                || !gatt.setCharacteristicNotification(notifyCharacteristic, true)) {
            failLink();
            return;
        }
        BluetoothGattDescriptor cccd = notifyCharacteristic.getDescriptor(BleUUID.CLIENT_CHARACTERISTIC_CONFIG);
        if (cccd == null) {
            // Without a configuration descriptor there is nothing to write, so the link is ready
            // at once.
            onReady();
            return;
        }
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // On success onReady follows from onDescriptorWrite; false means the write never started.
        if (!gatt.writeDescriptor(cccd)) {
            failLink();
        }
    }

    /** A device-information read came back. */
    private void onInfoRead(BluetoothGattCharacteristic c, byte[] value) {
        // A failed read arrives as null and stores nothing, but the queue still moves on, so one
        // bad read does not stall it; characteristics other than these four are read and ignored.
        if (value != null) {
            String text = BandReplyParser.text(value);
            BleDeviceInfo info = BleDeviceInfo.getInstance();
            if (BleUUID.MODEL_NUMBER.equals(c.getUuid())) {
                info.setModelNumber(text);
            } else if (BleUUID.HARDWARE_REVISION.equals(c.getUuid())) {
                info.setHardwareVersion(text);
            } else if (BleUUID.SOFTWARE_REVISION.equals(c.getUuid())) {
                info.setSoftwareRevision(text);
            } else if (BleUUID.SERIAL_NUMBER.equals(c.getUuid())) {
                info.setSerialNumber(text);
            }
        }
        BleEventBusManager.getInstance().getBus().post(new ProcessNextItemEvent());
    }

    /** A notification from the band. */
    void onBandNotification(byte[] value) {
        // Data that is not a reply is dropped without a ProcessNextItemEvent, so the queue keeps
        // waiting for the real reply.
        if (!BandReplyParser.isReply(value)) {
            return;
        }
        int code = BandReplyParser.code(value);
        // Multi-packet replies post their own ProcessNextItemEvent, and only after the last
        // packet.
        if (BandReplyParser.isMultiPacket(code)) {
            onDataPacket(code, value);
            return;
        }
        byte[] payload = BandReplyParser.payload(value);
        ResponseStatus status = BandReplyParser.isOk(value) ? ResponseStatus.RESPONSE_STATUS_SUCCESS
                : ResponseStatus.RESPONSE_STATUS_FAILURE;
        BleDeviceInfo info = BleDeviceInfo.getInstance();
        ResponseType type = null;
        switch (code) {
            // Info replies fill the cached BleDeviceInfo and leave type null, so they post no
            // ResponseEvent, though the queue still advances below.
            case BleUUID.CODE_GET_DEVICE_NAME:
                info.setDeviceName(BandReplyParser.text(payload));
                break;
            case BleUUID.CODE_GET_HARDWARE_VERSION:
                info.setHardwareVersion(BandReplyParser.text(payload));
                break;
            case BleUUID.CODE_GET_FIRMWARE_VERSION:
                info.setFirmwareVersion(BandReplyParser.text(payload));
                break;
            case BleUUID.CODE_GET_SN:
                info.setSerialNumber(BandReplyParser.text(payload));
                break;
            // The MAC address reply is the one that completes the device info; it stores the
            // device and announces the info.
            case BleUUID.CODE_GET_MAC_ADDRESS:
                info.setMacAddress(BandReplyParser.macAddress(payload));
                onDeviceInfoComplete();
                break;
            case BleUUID.CODE_GET_BATTERY_LEVEL:
                if (payload.length > 0) {
                    // Masking reads the byte as 0–255: a raw 0xC8 becomes 200 rather than -56; an
                    // empty payload keeps the old level but still reports READ_BATTERY_LEVEL.
                    info.setBatteryLevel(payload[0] & 0xFF);
                }
                type = ResponseType.READ_BATTERY_LEVEL;
                break;
            case BleUUID.CODE_GET_WALK_STEPS:
                type = ResponseType.WALK_DATA;
                break;
            case BleUUID.CODE_GET_DAILY_WALKING_TARGET:
                type = ResponseType.READ_STEPS_TARGET;
                break;
            case BleUUID.CODE_GET_SEVEN_DAYS_WALK_DATA:
                type = ResponseType.GET_SEVEN_DAYS_WALK_DATA;
                break;
            case BleUUID.CODE_SET_DEVICE_MODE:
                type = ResponseType.SET_DEVICE_MODE;
                break;
            case BleUUID.CODE_SET_BAND_SETTINGS:
                type = ResponseType.SET_BAND_DISPLAY;
                break;
            case BleUUID.CODE_SET_DAILY_WALK_TARGET:
                type = ResponseType.SET_WALK_TARGET;
                break;
            case BleUUID.CODE_SET_SEDENTARY_ALERT_INFO:
                type = ResponseType.SET_SEDENTARY_REMINDER;
                break;
            case BleUUID.CODE_SEND_CALL_ALERT_INFO:
                type = ResponseType.SET_CALL_ALERT;
                break;
            case BleUUID.CODE_SEND_SMS_ALERT_INFO:
                type = ResponseType.SET_SMS_ALERT;
                break;
            case BleUUID.CODE_SET_ALARM:
                type = ResponseType.SET_ALARM;
                break;
            case BleUUID.CODE_SET_HAND_PREFERENCE:
                type = ResponseType.SET_HAND_PREFERENCE;
                break;
            case BleUUID.CODE_SET_USER_FITNESS_INFO:
                type = ResponseType.USER_FITNESS_INFO;
                break;
            default:
                break;
        }
        // Codes without a mapping, including unknown ones, post no ResponseEvent.
        if (type != null) {
            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(type, status));
        }
        BleEventBusManager.getInstance().getBus().post(new ProcessNextItemEvent());
    }

    /** Stores the band in the device list (day data needs it there first) and announces its info. */
    private void onDeviceInfoComplete() {
        BleDeviceInfo info = BleDeviceInfo.getInstance();
        // The row is written before the two events are posted, so a listener reacting to them
        // already finds the device stored.
        if (bluetoothDevice != null) {
            EntityDeviceInfo entity = new EntityDeviceInfo();
            entity.setDeviceAddress(bluetoothDevice.getAddress());
            entity.deviceName = info.getDeviceName();
            entity.setConnectedTime(System.currentTimeMillis());
            DBAcessHelper.insertDeviceInfo(getApplicationContext(), entity);
        }
        BleEventBusManager.getInstance().getBus().post(new BleInfoEvent());
        BleEventBusManager.getInstance().getBus().post(info);
    }

    private void onDataPacket(int code, byte[] packet) {
        // A sequence of 1 or less starts a new collection. Example: a 3-packet reply with
        // sequences 1, 2, 3 clears on the first, waits at sizes 1 and 2, and joins at 3; if a
        // packet is lost, the count stays short until the next sequence 1 starts over.
        if (BandReplyParser.sequence(packet) <= 1) {
            receivedPackets.clear();
            packetComplete = false;
        }
        receivedPackets.add(packet.clone());
        packetCount = BandReplyParser.packetTotal(packet);
        if (receivedPackets.size() < packetCount) {
            return;
        }
        packetComplete = true;
        byte[] dayData = BandReplyParser.joinPackets(receivedPackets);
        receivedPackets.clear();
        // Rows are stored only with a known address, a parsed date and records, yet a known code
        // still reports success; 5-minute walk and UV replies are only announced, not stored here.
        String mac = bluetoothDevice != null ? bluetoothDevice.getAddress() : null;
        String date = BandReplyParser.date(dayData);
        if (mac != null && date != null && BandReplyParser.hasRecords(dayData)) {
            if (code == BleUUID.CODE_GET_HOURLY_WALK_DATA) {
                storeWalkDay(mac, date, dayData);
            } else if (code == BleUUID.CODE_GET_10MIN_SLEEP_DATA) {
                storeSleepDay(mac, date, dayData);
            }
        }
        if (code == BleUUID.CODE_GET_HOURLY_WALK_DATA) {
            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.HOURLY_WALK_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        } else if (code == BleUUID.CODE_GET_10MIN_SLEEP_DATA) {
            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.TEN_MIN_SLEEP_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        } else if (code == BleUUID.CODE_GET_5MIN_WALK_DATA) {
            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.FIVE_MIN_WALK_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        } else if (code == BleUUID.CODE_GET_1MIN_UV_DATA) {
            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.ONE_MIN_UV_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        }
        BleEventBusManager.getInstance().getBus().post(new ProcessNextItemEvent());
    }

    private void storeWalkDay(String mac, String date, byte[] dayData) {
        // When walkDay returns null nothing is stored, neither the day row nor its hours; the day
        // row is written before the hourly rows.
        int[] steps = BandReplyParser.hourlySteps(dayData);
        EntityDailyData day = BandReplyParser.walkDay(this, mac, date, steps);
        if (day == null) {
            return;
        }
        DBAcessHelper.insertDailyData(getApplicationContext(), day);
        DBAcessHelper.insertHourlyData(getApplicationContext(), BandReplyParser.walkHours(this, mac, date, steps));
    }

    private void storeSleepDay(String mac, String date, byte[] dayData) {
        int[] slots = BandReplyParser.sleepSlots(dayData);
        // Kept even when the day gives no hours, so that a later day can still join its evening.
        // The map lives as long as the service and is not cleared when the link drops.
        sleepDays.put(date, slots);
        List<EntityHourlyData> hours = BandReplyParser.sleepHours(mac, date, slots);
        if (hours.isEmpty()) {
            return;
        }
        // the night that ended this morning, when its evening came in this run
        String previous = BandReplyParser.previousDate(date);
        // Example: day D-1 arrived earlier in this run and now D arrives; last night is built from
        // D-1's evening slots and D's morning slots. If D comes first, nothing is joined for that
        // night.
        EntityDailyData lastNight = sleepDays.containsKey(previous)
                ? BandReplyParser.night(mac, previous, sleepDays.get(previous), slots) : null;
        // the night starting this evening, so far
        EntityDailyData tonight = BandReplyParser.night(mac, date, slots, null);
        if (lastNight != null) {
            DBAcessHelper.insertDailyData(getApplicationContext(), lastNight);
        }
        if (tonight != null) {
            DBAcessHelper.insertDailyData(getApplicationContext(), tonight);
        }
        DBAcessHelper.insertHourlyData(getApplicationContext(), hours);
    }

    /**
     * Each callback that acts on state hands its work to mainHandler, so that work runs on the
     * main looper.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A callback from an earlier client is closed here so that client does not
                    // linger.
                    if (gatt != bluetoothGatt) {
                        gatt.close();
                        return;
                    }
                    // Only a successful connect marks the link up; a disconnect or any failing
                    // status, including a connect with a bad status, fails the link, and other
                    // successful states are ignored.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        linkUp = true;
                        discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        LogsHelper.info(TAG, String.format(Locale.US, "link down, status %d", status));
                        failLink();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != bluetoothGatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onServicesFound(gatt);
                    } else {
                        failLink();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the notification-config write matters; other descriptors are ignored.
                    if (gatt != bluetoothGatt || !BleUUID.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onReady();
                    } else {
                        failLink();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic c, final int status) {
            // The value is copied on the callback thread because the characteristic object is
            // reused, and a later read could overwrite it before the posted work runs.
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == bluetoothGatt) {
                        onInfoRead(c, status == BluetoothGatt.GATT_SUCCESS ? value : null);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            // Copied for the same reason as in onCharacteristicRead.
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == bluetoothGatt) {
                        onBandNotification(value);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // A failed write is only logged and posts no ProcessNextItemEvent; the queue moves on
            // only when a reply notification or a read comes back.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LogsHelper.e(TAG, "write failed, status " + status);
            }
        }
    };
}
