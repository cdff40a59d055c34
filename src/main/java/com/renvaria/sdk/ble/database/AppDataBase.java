/*
 * Declares the Room database over four tables (device list, last sync time, daily data, hourly
 * data) at schema version 2, with Convertors registered for column conversion. getInstance lazily
 * builds one shared instance, and each abstract getter returns the DAO for one table, so every
 * caller reaches the tables through that instance.
 */
package com.renvaria.sdk.ble.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;
import android.support.annotation.Keep;

import com.renvaria.sdk.ble.database.doa.DAODailyData;
import com.renvaria.sdk.ble.database.doa.DAODeviceLastDataSync;
import com.renvaria.sdk.ble.database.doa.DAODeviceList;
import com.renvaria.sdk.ble.database.doa.DAOHourlydata;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;

@Database(entities = {EntityDeviceInfo.class, EntityDeviceLastDataSyncTime.class, EntityDailyData.class, EntityHourlyData.class},
        version = 2)
@TypeConverters(Convertors.class)
public abstract class AppDataBase extends RoomDatabase {

    @Keep
    private static final String DB_FILE_NAME = "cove_db";

    public static AppDataBase instance;

    // Synchronized, so concurrent first calls build a single database, and later calls ignore
    // their context. fallbackToDestructiveMigration drops and recreates every table when the
    // stored version differs and no migration is given, which loses stored rows.
    // allowMainThreadQueries lets callers such as DBAcessHelper.getLastSyncTime query on the
    // calling thread.
    public static synchronized AppDataBase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, DB_FILE_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    public abstract DAODailyData getDailyDataDao();

    public abstract DAOHourlydata getHourlyDataDao();

    public abstract DAODeviceList getDeviceListDao();

    public abstract DAODeviceLastDataSync getDeviceLastDataSyncDao();

}
