/*
 * Plain holder for filter values: a from and to date, an activity type and a single date. It does
 * no parsing or validation, and every field is null until set.
 */
package com.renvaria.sdk.ble.database.models;

public class MapFilters {

    String fromDate;
    String toDate;
    String activityType;
    String date;

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
