/*
 * Gives a stored preference its file group and key name.
 */
package com.renvaria.sdk.ble.utils;

public interface BleSavedPreference {
    public BlePreferenceType getPreferenceType();

    public String getKey();
}
