/*
 * Kinds of recorded data; their toString names become activity_type column values.
 */
package com.renvaria.sdk.ble.database;

public enum ActivityType {
    WALK, SLEEP, JOG, UV, HEART_RATE
}
