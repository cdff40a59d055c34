/*
 * Wraps a list of hourly entity records. There is only a setter, and toString labels the list
 * "entityHourlyData".
 */
package com.renvaria.sdk.ble.events;

import com.renvaria.sdk.ble.database.entities.EntityHourlyData;

import java.util.List;

public class HourlyData {

    public void setHourlyDataList(List<EntityHourlyData> hourlyDataList) {
        this.hourlyDataList = hourlyDataList;
    }

    List<EntityHourlyData> hourlyDataList;




    @Override
    public String toString() {
        return "HourlyData{" +
                "entityHourlyData=" + hourlyDataList +
                '}';
    }
}
