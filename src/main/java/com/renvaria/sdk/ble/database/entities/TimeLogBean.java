/*
 * Holds a list of hourly records; a daily entity carries one in its non-persisted timeLog field.
 */
package com.renvaria.sdk.ble.database.entities;

import java.util.List;

public class TimeLogBean {
    List<EntityHourlyData> hourlyDataList;

    public List<EntityHourlyData> getHourlyDataList() {
        return hourlyDataList;
    }

    public void setHourlyDataList(List<EntityHourlyData> hourlyDataList) {
        this.hourlyDataList = hourlyDataList;
    }
}
