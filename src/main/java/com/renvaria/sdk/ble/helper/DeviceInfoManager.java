package com.renvaria.sdk.ble.helper;

import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.BleInfoEvent;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.utils.CommandClass;
import com.renvaria.sdk.ble.utils.CommandNames;

/**
 * Asks the connection service for the band's identity and for the link state. The answers come back
 * on the bus: BleInfoEvent (plus the BleDeviceInfo itself), CloveBleState and the BluetoothDevice.
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager instance = new DeviceInfoManager();

    private DeviceInfoManager() {
    }

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    /**
     * Reads the band's identity again: the device-information reads (DEVICE_INFO), then name,
     * firmware, MAC address and battery. The link state comes first, so a screen opened while the
     * band is connected learns it too.
     */
    public void requestDeviceInfo() {
        post(new CommandClass(CommandNames.GET_CONNECTION_STATUS));
        post(new CommandClass(CommandNames.DEVICE_INFO));
        post(new CommandClass(CommandNames.GET_DEVICE_NAME));
        post(new CommandClass(CommandNames.GET_FIRMWARE_VERSION));
        post(new CommandClass(CommandNames.GET_MAC_ADDRESS));
        post(new CommandClass(CommandNames.GET_BATTERY_LEVEL));
    }

    /**
     * Re-posts what is already known of the band. When nothing is known yet, nothing is asked: the
     * connection service asks the band as soon as the link is up, and a request made before that
     * would set aside the commands the link-up queues.
     */
    public void loadInfo() {
        BleDeviceInfo info = BleDeviceInfo.getInstance();
        if (info.getMacAddress() != null) {
            BleEventBusManager.getInstance().getBus().post(new BleInfoEvent());
            BleEventBusManager.getInstance().getBus().post(info);
        }
    }

    /** Posts the link state (CloveBleState) and, when there is one, the band's BluetoothDevice. */
    public void requestConnectionStatus() {
        post(new CommandClass(CommandNames.GET_CONNECTION_STATUS));
        post(new CommandClass(CommandNames.GET_BLUETOOTH_DEVICE));
    }

    public void loadStatus() {
        requestConnectionStatus();
    }

    private void post(CommandClass command) {
        BleCmdManager.getInstance().post(command);
    }
}
