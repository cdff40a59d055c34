/*
 * Receives each discovered device with its scan record; Null does nothing, for callers without a
 * listener.
 */
package com.renvaria.android.sfband;

import android.bluetooth.BluetoothDevice;

public interface BleWrapperUiCallbacks {

    void onDeviceFound(BluetoothDevice device, byte[] scanRecord);

    class Null implements BleWrapperUiCallbacks {
        @Override
        public void onDeviceFound(BluetoothDevice device, byte[] scanRecord) {
        }
    }
}
