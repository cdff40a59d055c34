/*
 * Room data-access interface for tbl_hourly_data rows, read as LiveData by exact device address
 * and a LIKE match on userId.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.renvaria.sdk.ble.database.entities.EntityHourlyData;

import java.util.List;

@Dao
public interface DAOHourlydata {

    /**
     * date LIKE lets callers pass a % pattern; without wildcards it is an exact match that ignores
     * ASCII case.
     */
    @Query("SELECT * FROM tbl_hourly_data WHERE device_address=:mAddress AND userId LIKE :userId AND date LIKE :date")
    public LiveData<List<EntityHourlyData>> loadHourlyData(String mAddress, String userId, String date);

    @Insert
    public void insertHourlyData(List<EntityHourlyData> hourlyDataList);

    /**
     * Both time bounds are inclusive.
     */
    @Query("SELECT * FROM tbl_hourly_data WHERE device_address=:mAddress AND userId LIKE :userId AND time>=:startTime AND time<=:endTime")
    public LiveData<List<EntityHourlyData>> loadHourlyDataRange(String mAddress, String userId, String startTime, String endTime);

}
