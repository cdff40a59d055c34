package com.renvaria.sdk.ble.utils;

/**
 * The SDK's own saved settings: the paired band, how to behave on a dropped link, whether the user
 * unpaired, call/SMS alert switches, and the body values used for distance and calories.
 */
public enum CommonPreference implements BleSavedPreference {
    BLE_DEVICE_ADDRESS("ble_device_address"),
    BLE_CONNECTION_TYPE("ble_connection_type"),
    IS_BAND_UNPAIRED("is_band_unpaired"),
    INCOMING_CALL("incoming_call"),
    SMS("sms"),
    USER_HEIGHT("user_height"),
    USER_WEIGHT("user_weight"),
    STRIDE_LENGTH("stride_length");

    private final String key;

    CommonPreference(String key) {
        this.key = key;
    }

    @Override
    public BlePreferenceType getPreferenceType() {
        return BlePreferenceType.CLOVE_COMMON_APP;
    }

    @Override
    public String getKey() {
        return key;
    }
}
