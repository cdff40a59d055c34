/*
 * Gson-mapped Bluetooth device with "mac" and "name" keys. The fields are package-private with no
 * accessors, so only Gson or same-package code sets them. toString prints both values, and a null
 * value shows as "null".
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BleDevice implements Serializable{

    @Expose
    @SerializedName("mac")
    String macAddress;

    @Expose
    @SerializedName("name")
    String deviceName;

    @Override
    public String toString() {
        return "BleDevice{" +
                "mac='" + macAddress + '\'' +
                ", name='" + deviceName + '\'' +
                '}';
    }
}
