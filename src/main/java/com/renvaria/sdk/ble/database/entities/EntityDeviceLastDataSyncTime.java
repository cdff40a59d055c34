/*
 * Room entity recording, per device, a data type label and the last sync time for it.
 */
package com.renvaria.sdk.ble.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * EntityDeviceLastDataSyncTime DB class for saving last sync time of the data
 */

@Entity
public class EntityDeviceLastDataSyncTime {

    /**
     * The key is the address alone, not address plus dataType, so a device has only one row and
     * storing another data type for it collides with the existing row.
     */
    @PrimaryKey
    @ColumnInfo
    @NonNull
    public String deviceAddress;

    @ColumnInfo
    public String dataType;

    @ColumnInfo
    public long lastSyncTime;

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
