/*
 * Room data-access interface for the last sync time stored per device address and activity type.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;

@Dao
public interface DAODeviceLastDataSync {

    /**
     * Blocking read that returns the matching row, or null when none exists.
     */
    @Query("SELECT * FROM tbl_device_last_data_sync_time WHERE mac_address=:mac_Address AND activity_type=:dataType")
    public EntityDeviceLastDataSyncTime loadLastSyncTime(String mac_Address,String dataType);

    @Insert
    public void insertLastSyncTime(EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime);

}
