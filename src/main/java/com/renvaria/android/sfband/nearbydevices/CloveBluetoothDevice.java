/*
 * Pairs a scanned BluetoothDevice with the raw advertisement bytes it was seen with; the array is
 * stored and returned as given, not copied.
 */
package com.renvaria.android.sfband.nearbydevices;

import android.bluetooth.BluetoothDevice;

public class CloveBluetoothDevice {
    private BluetoothDevice device;
    private byte[] scanRecord;

    public CloveBluetoothDevice(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Identity depends only on device and scanRecord is ignored, so two scans of the same device
     * compare equal and hash alike, and a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CloveBluetoothDevice that = (CloveBluetoothDevice) o;

        if (device != null ? !device.equals(that.device) : that.device != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }
}
