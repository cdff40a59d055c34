/*
 * Hands out LiveData query results for daily, hourly, sleep, weekly and monthly fitness data,
 * reusing an earlier LiveData when its loaded rows match the request and otherwise asking
 * DBAcessHelper for a new one and remembering it. getInstance creates one shared instance lazily
 * from the first Application passed in, so all callers share the same caches. Each cache is
 * searched by looking at the first row a stored LiveData currently holds, or at its MapFilters key
 * for weekly and monthly data. A source whose value is still null or empty never matches, so
 * asking again before it has loaded adds another entry, and nothing is ever removed from these
 * lists and maps.
 */
package com.renvaria.sdk.ble;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.models.MapFilters;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;
import com.renvaria.sdk.ble.utils.BleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FitnessViewModel extends AndroidViewModel {

    private static final String TAG = "FitnessViewModel";
    /**
     * Set once by getInstance and never cleared; because the constructor is private, getInstance
     * is the only way to obtain the model.
     */
    private static FitnessViewModel instance;

    /**
     * Daily and hourly sources are kept in lists and found by scanning, since their match criteria
     * come from the loaded rows themselves.
     */
    List<LiveData<List<EntityHourlyData>>> hourlyDataSources = new ArrayList<>();
    List<LiveData<List<EntityDailyData>>> dailyDataSources = new ArrayList<>();
    /**
     * Sleep sources are keyed only by date, so a later query for the same date string with another
     * device replaces the earlier entry.
     */
    Map<String, LiveData<List<EntityHourlyData>>> hourlyByKey = new HashMap<>();
    Map<MapFilters, LiveData<List<WeeklyData>>> weeklyCache = new HashMap<>();
    Map<MapFilters, LiveData<List<MonthlyData>>> monthlyCache = new HashMap<>();

    private FitnessViewModel(@NonNull Application application) {
        super(application);

    }

    /**
     * Builds the model directly rather than through a ViewModelProvider; later Application
     * arguments are ignored once the instance exists.
     */
    public static FitnessViewModel getInstance(@NonNull Application application) {
        if (instance == null) {
            instance = new FitnessViewModel(application);
        }
        return instance;
    }

    /**
     * Returns a stored source whose first row has a userId equal to the activity type's toString()
     * and the given device address, both compared ignoring case; otherwise it queries and stores a
     * new source.
     */
    public LiveData<List<EntityDailyData>> getDailyData(ActivityType activityType, String deviceId) {

        if (!BleUtils.isEmpty(dailyDataSources)) {//if a resource is available then look for the data.
            for (int i = 0; i < dailyDataSources.size(); i++) {
                if (!BleUtils.isEmpty(dailyDataSources.get(i).getValue())) {
                    // Only the first row is inspected, so the match assumes every row of a source
                    // shares its type and device.
                    if (dailyDataSources.get(i).getValue().get(0).userId.equalsIgnoreCase(activityType.toString()) &&
                            dailyDataSources.get(i).getValue().get(0).getDeviceAddress().equalsIgnoreCase(deviceId))
                        return dailyDataSources.get(i);
                }
            }

        }
        //if a resource is not available then get the data from db.
        LiveData<List<EntityDailyData>> data = DBAcessHelper.getDailyDataList(getApplication(), activityType, deviceId);
        // Added even when an equal query is already stored but has not yet loaded.
        dailyDataSources.add(data);
        return data;

    }


    /**
     * Never cached, so each call starts a new query. Rows of the type and device dated on or after
     * startDate (the DAO's date(date)>=date(?) query has no upper bound).
     */
    public LiveData<List<EntityDailyData>> getDailyDataBetween(ActivityType activityType, String startDate, String deviceId) {
        LiveData<List<EntityDailyData>> data = DBAcessHelper.getDailyDataByRange(getApplication(), activityType.toString(), startDate, deviceId);
        return data;

    }

    /**
     * Follows the same scheme as getDailyData, with the first row's date also required to equal
     * the date argument, ignoring case.
     */
    public LiveData<List<EntityHourlyData>> getHourlyData(String date, ActivityType activityType, String deviceId) {

        if (!BleUtils.isEmpty(hourlyDataSources)) {//if a resource is available then look for the data.
            for (int i = 0; i < hourlyDataSources.size(); i++) {
                if (!BleUtils.isEmpty(hourlyDataSources.get(i).getValue())) {
                    if (hourlyDataSources.get(i).getValue().get(0).userId.equalsIgnoreCase(activityType.toString())
                            && hourlyDataSources.get(i).getValue().get(0).date.equalsIgnoreCase(date)
                            && hourlyDataSources.get(i).getValue().get(0).getDeviceAddress().equalsIgnoreCase(deviceId)) {
                        return hourlyDataSources.get(i);
                    }
                }
            }

        }
        //if a resource is not available then get the data from db.
        LiveData<List<EntityHourlyData>> data = DBAcessHelper.getHourlyData(getApplication(), date, activityType, deviceId);
        hourlyDataSources.add(data);
        return data;

    }

    /**
     * A match needs the map key to equal the date and the first row to have userId SLEEP and the
     * given deviceAddress, all ignoring case; otherwise a fresh query is stored under the date.
     */
    public LiveData<List<EntityHourlyData>> getSleepData(String date, String deviceId) {

        if (hourlyByKey != null) {
            Set<Map.Entry<String, LiveData<List<EntityHourlyData>>>> set = hourlyByKey.entrySet();
            if (set != null) {
                if (set.size() > 0) {
                    for (Map.Entry<String, LiveData<List<EntityHourlyData>>> entry : set) {
                        if (entry.getValue() != null) {
                            if (!BleUtils.isEmpty(entry.getValue().getValue())) {
                                if (entry.getKey().equalsIgnoreCase(date) &&
                                        entry.getValue().getValue().get(0).userId.equalsIgnoreCase(ActivityType.SLEEP.toString())
                                        && entry.getValue().getValue().get(0).deviceAddress.equalsIgnoreCase(deviceId))
                                    return entry.getValue();
                            }
                        }
                    }
                }
            }
        }


        //if a resource is not available then get the data from db.
        LiveData<List<EntityHourlyData>> data = DBAcessHelper.getSleepHourlyData(getApplication(), date, deviceId);
        hourlyByKey.put(date, data);
        return data;

    }


    /**
     * Compares the stored MapFilters' date and activity type ignoring case, with no device filter,
     * and scans the entries instead of calling get(), so the lookup doesn't depend on how
     * MapFilters defines equality.
     */
    public LiveData<List<WeeklyData>> getWeeklyData(ActivityType activityType, String date) {

        if (weeklyCache != null) {
            Set<Map.Entry<MapFilters, LiveData<List<WeeklyData>>>> set = weeklyCache.entrySet();
            if (set != null) {
                if (set.size() > 0) {
                    for (Map.Entry<MapFilters, LiveData<List<WeeklyData>>> entry : set) {
                        if (entry.getValue() != null) {
                            if (!BleUtils.isEmpty(entry.getValue().getValue())) {
                                if (entry.getKey().getDate().equalsIgnoreCase(date)
                                        && entry.getKey().getActivityType().equalsIgnoreCase(activityType.toString()))
                                    return entry.getValue();
                            }
                        }
                    }
                }
            }
        }
        //if a resource is not available then get the data from db.
        LiveData<List<WeeklyData>> data = DBAcessHelper.getWeeklyData(getApplication(), activityType, date);
        // The key records the request parameters, but the lookup above still skips it until its
        // LiveData holds at least one row.
        MapFilters mapFilters = new MapFilters();
        mapFilters.setActivityType(activityType.toString());
        mapFilters.setDate(date);
        weeklyCache.put(mapFilters, data);
        return data;

    }

    /**
     * Mirrors getWeeklyData, using monthlyCache and DBAcessHelper.getMonthlyData.
     */
    public LiveData<List<MonthlyData>> getMonthlyData(ActivityType activityType, String date) {


        if (monthlyCache != null) {
            Set<Map.Entry<MapFilters, LiveData<List<MonthlyData>>>> set = monthlyCache.entrySet();
            if (set != null) {
                if (set.size() > 0) {
                    for (Map.Entry<MapFilters, LiveData<List<MonthlyData>>> entry : set) {
                        if (entry.getValue() != null) {
                            if (!BleUtils.isEmpty(entry.getValue().getValue())) {
                                if (entry.getKey().getDate().equalsIgnoreCase(date)
                                        && entry.getKey().getActivityType().equalsIgnoreCase(activityType.toString()))
                                    return entry.getValue();
                            }
                        }
                    }
                }
            }
        }
        //if a resource is not available then get the data from db.
        LiveData<List<MonthlyData>> data = DBAcessHelper.getMonthlyData(getApplication(), activityType, date);
        MapFilters mapFilters = new MapFilters();
        mapFilters.setActivityType(activityType.toString());
        mapFilters.setDate(date);
        monthlyCache.put(mapFilters, data);
        return data;

    }


}
