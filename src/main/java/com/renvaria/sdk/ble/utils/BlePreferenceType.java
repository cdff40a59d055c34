/*
 * Names the three SharedPreferences files that preferences can be grouped into.
 */
package com.renvaria.sdk.ble.utils;

public enum BlePreferenceType {

    CLOVE_APP("cloveAppPref"),
    CLOVE_NET_APP("cloveNetAppPref"),
    CLOVE_COMMON_APP("cloveCommonAppPref");

    /**
     * This text is passed as the file name to getSharedPreferences.
     */
    private String prefName;

    private BlePreferenceType(String prefName) {
        this.prefName = prefName;
    }

    public String getPrefName() {
        return prefName;
    }
}
