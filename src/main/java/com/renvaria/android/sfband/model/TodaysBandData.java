/*
 * Pairs a BandData object from the BLE SDK with a date string and a MAC id. Java serialization of
 * this object also serializes bandData, so it fails at runtime if that object's class is not
 * Serializable. toString relies on BandData's own toString for that part.
 */
package com.renvaria.android.sfband.model;

import com.renvaria.sdk.ble.model.BandData;

import java.io.Serializable;

public class TodaysBandData implements Serializable {

    BandData bandData;
    String date;
    String macId;

    public BandData getBandData() {
        return bandData;
    }

    public void setBandData(BandData bandData) {
        this.bandData = bandData;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getMacId() {
        return macId;
    }

    @Override
    public String toString() {
        return "TodaysBandData{" +
                "bandData=" + bandData +
                ", date='" + date + '\'' +
                ", macId='" + macId + '\'' +
                '}';
    }
}
