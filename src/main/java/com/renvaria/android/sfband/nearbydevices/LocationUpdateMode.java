/*
 * Lists three location update modes; none carries extra data.
 */
package com.renvaria.android.sfband.nearbydevices;

public enum LocationUpdateMode {
    MODE_VERY_FREQUENT, MODE_FREQUENT, MODE_NORMAL_MODE
}
