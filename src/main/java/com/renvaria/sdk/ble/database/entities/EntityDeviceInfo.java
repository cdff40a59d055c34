/*
 * Room entity with one row per device address, recording the device name and a connection time
 * supplied through setConnectedTime.
 */
package com.renvaria.sdk.ble.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * EntityDeviceInfo DB class for handling Device Details
 */

@Entity
public class EntityDeviceInfo {

    /**
     * Primary key, so each address has at most one row.
     */
    @PrimaryKey
    @ColumnInfo
    @NonNull
    public String deviceAddress;

    @ColumnInfo
    public String deviceName;

    @ColumnInfo
    public long connectedTime;

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
