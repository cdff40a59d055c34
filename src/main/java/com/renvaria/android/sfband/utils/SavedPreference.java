/*
 * Pairs a preference entry key with the file it lives in.
 */
package com.renvaria.android.sfband.utils;

public interface SavedPreference {
    PreferenceType getPreferenceType();

      String getKey();
}
