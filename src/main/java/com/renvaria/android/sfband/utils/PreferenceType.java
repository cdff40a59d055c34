/*
 * Names SharedPreferences files; SF_APP, the only constant, maps to cloveAppPref.
 */
package com.renvaria.android.sfband.utils;

public enum PreferenceType {
    SF_APP("cloveAppPref"),
    ;

    private String value;

    PreferenceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


}
