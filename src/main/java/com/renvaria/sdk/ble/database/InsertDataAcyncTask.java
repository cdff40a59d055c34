/*
 * Writes one object to the database on an AsyncTask background thread. The constructor stores the
 * object and context, and doInBackground routes the object by runtime type to the matching DAO
 * insert. Daily and hourly data are written only if their device already has a row in the device
 * list; otherwise DeviceNotFound ends the task with a null result instead of Success.
 */
package com.renvaria.sdk.ble.database;

import android.content.Context;
import android.os.AsyncTask;

import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.exceptions.DeviceNotFound;

import java.util.List;

public class InsertDataAcyncTask extends AsyncTask {
    Object data;
    Context context;

    public InsertDataAcyncTask(Object data, Context context) {
        this.data = data;
        this.context = context;
    }

    private void insertDailyData(Context context, EntityDailyData dailyData) {
        // A device row must exist before its daily data. DeviceNotFound is unchecked; doInBackground
        // catches it, so the write is skipped.
        if (AppDataBase.getInstance(context).getDeviceListDao().loadDeviceInfo(dailyData.getDeviceAddress()) == null) {
            throw new DeviceNotFound();
        } else {
            AppDataBase.getInstance(context).getDailyDataDao().insertDailyData(dailyData);
        }
    }

    private void insertDeviceInfo(Context context, EntityDeviceInfo dailyData) {
        AppDataBase.getInstance(context).getDeviceListDao().insertDeviceInfo(dailyData);
    }

    private void insertLastSyncTime(Context context, EntityDeviceLastDataSyncTime syncTime) {
        AppDataBase.getInstance(context).getDeviceLastDataSyncDao().insertLastSyncTime(syncTime);
    }

    /**
     * Uses the first row's device address for the whole list; rows naming other devices are not
     * checked.
     */
    private void insertHourlyData(Context context, List<EntityHourlyData> hourlyData) {
        if (AppDataBase.getInstance(context).getDeviceListDao().loadDeviceInfo(hourlyData.get(0).getDeviceAddress()) == null) {
            throw new DeviceNotFound();
        } else {
            AppDataBase.getInstance(context).getHourlyDataDao().insertHourlyData(hourlyData);
        }
    }

    /**
     * Objects of any other type, including lists of other entities, write nothing yet still return
     * Success.
     */
    protected String insertData(Void... params) {
        if (data instanceof EntityDeviceInfo) {
            insertDeviceInfo(context, (EntityDeviceInfo) data);
        } else if (data instanceof EntityDeviceLastDataSyncTime) {
            insertLastSyncTime(context, (EntityDeviceLastDataSyncTime) data);
        } else if (data instanceof EntityDailyData) {
            insertDailyData(context, (EntityDailyData) data);
        } else if (data instanceof List) {
            // An empty list has nothing to write and is skipped before any database access.
            if (!((List<?>) data).isEmpty() && ((List<?>) data).get(0) instanceof EntityHourlyData) {
                insertHourlyData(context, (List<EntityHourlyData>) data);
            }
        }
        return "Success";
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            return insertData((Void[]) objects);
        } catch (DeviceNotFound e) {
            return null;
        }
    }
}
