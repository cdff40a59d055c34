/*
 * Room data-access interface for tbl_device_list, queried by MAC address.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;

@Dao
public interface DAODeviceList {

    /**
     * Blocking lookup that returns null when no device matches.
     */
    @Query("SELECT * FROM tbl_device_list WHERE mac_address=:mac_Address")
    public EntityDeviceInfo loadDeviceInfo(String mac_Address);

    @Insert
    public void insertDeviceInfo(EntityDeviceInfo entityDeviceInfo);

}
