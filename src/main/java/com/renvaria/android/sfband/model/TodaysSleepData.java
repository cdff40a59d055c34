/*
 * One day's sleep figures, total, deep, light and awake, stored as ints alongside a date string
 * and a MAC id. Nothing here links totalSleep to the sum of the other three; each value is stored
 * as given. Unset ints read as 0 and unset strings as null, and toString prints all six fields.
 */
package com.renvaria.android.sfband.model;

import java.io.Serializable;

public class TodaysSleepData implements Serializable {
    int totalSleep;
    int deepSleep;
    int lightSleep;
    int awakeSleep;
    String date;
    String macId;

    public int getTotalSleep() {
        return totalSleep;
    }

    public void setTotalSleep(int totalSleep) {
        this.totalSleep = totalSleep;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public int getAwakeSleep() {
        return awakeSleep;
    }

    public void setAwakeSleep(int awakeSleep) {
        this.awakeSleep = awakeSleep;
    }

    public String getDate() {
        return date;
    }

    public String getMacId() {
        return macId;
    }

    @Override
    public String toString() {
        return "TodaysSleepData{" +
                "totalSleep=" + totalSleep +
                ", deepSleep=" + deepSleep +
                ", lightSleep=" + lightSleep +
                ", awakeSleep=" + awakeSleep +
                ", date='" + date + '\'' +
                ", macId='" + macId + '\'' +
                '}';
    }
}
