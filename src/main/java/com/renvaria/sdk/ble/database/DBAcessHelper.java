/*
 * Static entry points for reading and writing the Room database. Reads go straight to a DAO on the
 * shared AppDataBase instance, pass ActivityType names as strings, and mostly return LiveData;
 * getLastSyncTime instead returns the row directly on the calling thread. Every write wraps its
 * object in an InsertDataAcyncTask, which picks the DAO by the object's runtime type and runs off
 * the calling thread, so write methods return before the data is stored.
 */
package com.renvaria.sdk.ble.database;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DBAcessHelper {

    /**
     * Device rows must be stored before daily or hourly data for that device, because
     * InsertDataAcyncTask drops those writes when no device row exists. execute uses AsyncTask's
     * default serial executor, so tasks started in that order run in that order.
     */
    public static void insertDeviceInfo(Context context, EntityDeviceInfo data) {
        InsertDataAcyncTask insertDataAcyncTask = new InsertDataAcyncTask(data, context);
        insertDataAcyncTask.execute(new Void[0]);
    }

    public static LiveData<List<EntityDailyData>> getDailyDataList(Context context, ActivityType activityType, String date) {
        return AppDataBase.getInstance(context).getDailyDataDao().loadDailyDataList(activityType.toString(), date);
    }

    public static LiveData<EntityDailyData> getDailyData(Context context, ActivityType activityType, String date, String deviceAddress) {
        return AppDataBase.getInstance(context).getDailyDataDao().loadDailyData(activityType.toString(), date, deviceAddress);
    }

    public static LiveData<List<EntityHourlyData>> getHourlyData(Context context, String macAddress, ActivityType activityType, String date) {
        return AppDataBase.getInstance(context).getHourlyDataDao().loadHourlyData(macAddress, activityType.toString(), date);
    }

    public static void insertDailyData(Context context, EntityDailyData data) {
        InsertDataAcyncTask insertDataAcyncTask = new InsertDataAcyncTask(data, context);
        insertDataAcyncTask.execute(new Void[0]);
    }

    /**
     * Runs the query synchronously on the caller's thread, which AppDataBase permits through
     * allowMainThreadQueries.
     */
    public static EntityDeviceLastDataSyncTime getLastSyncTime(Context context, String macAddress, ActivityType activityType) {
        return AppDataBase.getInstance(context).getDeviceLastDataSyncDao().loadLastSyncTime(macAddress, activityType.toString());
    }

    public static void insertLastSyncTime(Context context, EntityDeviceLastDataSyncTime data) {
        InsertDataAcyncTask insertDataAcyncTask = new InsertDataAcyncTask(data, context);
        insertDataAcyncTask.execute(new Void[0]);
    }

    /**
     * Only the first element's device is checked before the whole list is written, and an empty
     * list writes nothing.
     */
    public static void insertHourlyData(Context context, List<EntityHourlyData> data) {
        InsertDataAcyncTask insertDataAcyncTask = new InsertDataAcyncTask(data, context);
        insertDataAcyncTask.execute(new Void[0]);
    }

    /**
     * Returns null when date does not parse as yyyy-MM-dd, so callers must check before observing.
     * The upper bound is the next calendar day, and Calendar rolls the last day of a month over
     * into the next month.
     */
    public static LiveData<List<EntityHourlyData>> getSleepHourlyData(Context context, String date, String macAddress) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date currentDate = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            c.add(Calendar.DATE, 1);
            Date nextDate = c.getTime();
            // sleep data spans the given date and the following day
            return AppDataBase.getInstance(context).getHourlyDataDao().loadHourlyDataRange(sdf.format(currentDate),
                    sdf.format(nextDate), ActivityType.SLEEP.toString(), macAddress);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Unlike the other readers, activityType is a raw string here; it must equal an ActivityType
     * name, such as SLEEP, to match rows written through the enum.
     */
    public static LiveData<List<EntityDailyData>> getDailyDataByRange(Context context, String activityType,
                                                                      String fromDate, String macAddress) {
        return AppDataBase.getInstance(context).getDailyDataDao().loadDailyDataRange(activityType, fromDate,
                macAddress);
    }

    public static LiveData<List<WeeklyData>> getWeeklyData(Context applicationContext, ActivityType activityType, String mac_address) {
        return AppDataBase.getInstance(applicationContext).getDailyDataDao().loadWeeklyData(activityType.toString(), mac_address);
    }

    public static LiveData<List<MonthlyData>> getMonthlyData(Context context, ActivityType activityType, String macAddress) {
        return AppDataBase.getInstance(context).getDailyDataDao().loadMonthlyData(activityType.toString(),
                macAddress);
    }

}
