/*
 * Holds a summary string; the field is public with only a getter, so callers assign it directly.
 */
package com.renvaria.sdk.ble.events;

public class DailySleepData {

    public String summary;

    public String getSummary() {
        return summary;
    }
}
