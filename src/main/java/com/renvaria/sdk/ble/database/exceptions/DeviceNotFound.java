/*
 * Unchecked exception that always reports the same fixed message.
 */
package com.renvaria.sdk.ble.database.exceptions;

public class DeviceNotFound extends RuntimeException {
    @Override
    public String getMessage() {
        return "Device not found in DeviceList Data";
    }
}
