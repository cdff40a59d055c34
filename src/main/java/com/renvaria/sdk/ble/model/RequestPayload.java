package com.renvaria.sdk.ble.model;

/**
 * The day a data request asks the band for: day of month, month (1-12) and two-digit year.
 */
public class RequestPayload {
    private final int day;
    private final int month;
    private final int year;

    public RequestPayload(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
