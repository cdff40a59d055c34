/*
 * Keeps a band's walk and sleep records in step between the local database and the server, as a
 * started Android service that runs in the foreground on Android O and later. A sync action reads
 * daily rows from the local store through LiveData queries, pairs each day with its hourly rows,
 * converts them into server models and posts them. A retrieve action downloads the last three
 * months of each type, writes them as daily and hourly rows and moves the per-device last-sync
 * time. Walk and sleep run side by side, each setting its own done flags from its callbacks, and
 * stopWhenDone stops the service once the running job's halves have reported. Both actions need a
 * stored band address and device agent, or the service stops at once.
 */
package com.renvaria.android.sfband.sync;

import android.arch.lifecycle.LifecycleService;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.models.responsemodels.FitnessDataResponse;
import com.renvaria.android.sfband.sync.servermodel.FitnessData;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.CommonUtility;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.android.sfband.utils.StringDateComparatorSteps;
import com.renvaria.sdk.ble.FitnessViewModel;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.helper.NotificationCreator;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.BleUtils;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends LifecycleService so the service itself can own LiveData observers, which are tied to its
 * lifecycle and dropped when it is destroyed.
 */
public class SyncService extends LifecycleService {
    public static final String logTag = "SyncService";
    /**
     * Set when the upload half for sleep or walk has ended, whether it posted, found nothing or
     * failed; stopWhenDone reads both.
     */
    public boolean sleepSyncDone, walkSyncDone;
    /**
     * Same as the sync flags but for the download half; the retrieve action clears both before
     * starting its two requests.
     */
    public boolean sleepRetrieveDone, walkRetrieveDone;
    /**
     * Server models built for the current upload; recreated at the start of each collect call and
     * appended to from the hourly-query callbacks.
     */
    private ArrayList<FitnessData> walkData, sleepData;
    /**
     * True while a job of that kind is running; stopWhenDone clears each once both its done flags
     * are set, and stops the service when neither is pending.
     */
    private boolean retrievePending = false, uploadPending = false;
    private Calendar syncStartTime;
    /**
     * Address cached by onStartCommand for the last-sync-time rows written during retrieval; the
     * store and collect methods read the preference again instead.
     */
    private String deviceAddress;
    /**
     * Set once each download has been handled; whichever of walk or sleep reaches its sync-time
     * update second clears the retrieve-required flag.
     */
    private boolean walkRetrieved, sleepRetrieved;

    /**
     * Builds one server record for a day from its daily row and hourly rows. The daily row's user
     * id holds the activity type, as storeWalkData and storeSleepData put it there, so it decides
     * how the value and per-interval values are filled; any other id leaves value, unit and
     * interval values unset. Sleep example: 30 awake, 120 light and 90 deep minutes give a value
     * of 240, with REM not counted.
     */
    private FitnessData toFitnessData(List<EntityHourlyData> dataListHourly, EntityDailyData dailyData) {
        FitnessData fitnessDataServerModel = new FitnessData();
        fitnessDataServerModel.setActivityType(dailyData.getUserId());
        fitnessDataServerModel.setDate((dailyData.getDate()));
        if (dailyData.getUserId().equalsIgnoreCase("walk")) {
            fitnessDataServerModel.setActivityBaseUnit("STEPS");
            fitnessDataServerModel.setValue((dailyData.getSteps()));
            fitnessDataServerModel.setCalories(dailyData.calories);
            fitnessDataServerModel.setMeters(dailyData.getDistance());
        } else if (dailyData.getUserId().equalsIgnoreCase("sleep")) {
            fitnessDataServerModel.setActivityBaseUnit("MINUTES");
            fitnessDataServerModel.setValue(dailyData.awakeMinutes + dailyData.lightSleepMinutes + dailyData.getDeepSleepMinutes());
        }
        // Every hourly row becomes one log entry carrying its date, start and end times and the
        // raw per-hour samples.
        FitnessData.TimeLogBean timeLogBeanServerModel=new FitnessData.TimeLogBean();
        ArrayList<FitnessData.TimeLogBean.LogBean> list = new ArrayList<>();
        for (EntityHourlyData dailyDataServer : dataListHourly) {
            FitnessData.TimeLogBean.LogBean logBean = new FitnessData.TimeLogBean.LogBean(dailyDataServer.getDate(), dailyDataServer.getStartTime(), dailyDataServer.getEndTime(), new FitnessData.TimeLogBean.LogBean.OtherDataBean(dailyDataServer.getHourlyValues()));
            if (dailyData.getUserId().equalsIgnoreCase("walk")) {
                // For walk, interval calories are derived again from the hour's steps rather than
                // read from the stored calories column.
                logBean.setIntervalValue(String.valueOf(dailyDataServer.getSteps()));
                logBean.setIntervalCalories(String.valueOf(BleUtils.getCalories(dailyDataServer.getSteps(), SyncService.this)));
            } else if (dailyData.getUserId().equalsIgnoreCase("sleep")) {
                // Hourly sleep rows keep deep, light and awake minutes in the run, hike and bike columns.
                dailyDataServer.getBikeMinutes();
                dailyDataServer.getHikeMinutes();
                dailyDataServer.getRunMinutes();
                // Example: an hour stored with 10 awake, 20 light and 30 deep minutes gives an
                // interval value of "60".
                logBean.setIntervalValue(String.valueOf(dailyDataServer.getBikeMinutes()+dailyDataServer.getHikeMinutes()+dailyDataServer.getRunMinutes()));
            }

            list.add(logBean);
        }
        timeLogBeanServerModel.setLogs(list);
        fitnessDataServerModel.setTimeLog(timeLogBeanServerModel);
        return fitnessDataServerModel;
    }

    /**
     * Requests the server's walk records with time logs for the three months up to today, stores
     * each as local rows, then moves the walk last-sync time. Each path below, including an
     * exception while building the request, ends by setting walkRetrieveDone and calling
     * stopWhenDone.
     */
    private void fetchWalkData() {
        try {
            Calendar toDateCalendar = Calendar.getInstance();
            toDateCalendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar months are zero-based, hence the plus one; month and day are not
            // zero-padded, so single-digit values come out as one digit.
            String toDateStr = toDateCalendar.get(Calendar.YEAR) + "-" + (toDateCalendar.get(Calendar.MONTH) + 1) + "-" + toDateCalendar.get(Calendar.DATE);
            // Going back three months clamps the day when the earlier month is shorter, so day 31
            // becomes that month's last day.
            toDateCalendar.add(Calendar.MONTH, -3);
            String fromDateStr = toDateCalendar.get(Calendar.YEAR) + "-" + (toDateCalendar.get(Calendar.MONTH) + 1) + "-" + toDateCalendar.get(Calendar.DATE);

            Map<String, String> params = new HashMap<>();
            params.put("fromDate", fromDateStr);
            params.put("toDate", toDateStr);
            params.put("activityTypes", "WALK");
            params.put("timeLog", "true");
            ApiUtils.getInstance().getRestApi().getFitnessData(params).enqueue(new Callback<FitnessDataResponse>() {
                @Override
                public void onResponse(Call<FitnessDataResponse> call, final Response<FitnessDataResponse> response) {
                    // A non-2xx status or a null body goes to the toast branch below, which leaves
                    // the sync time as it was.
                    if (response.isSuccessful() && response.body() != null) {

                        LogHelper.logInfo(logTag, response.toString());
                        walkRetrieveDone = true;

                        final List<FitnessData> fitnessData = response.body().getData();
                        if (!CloveUtils.isListEmpty(fitnessData)) {
                            for (FitnessData data : fitnessData) {
                                // Each server day is written on the callback's thread before the
                                // sync-time update is queued.
                                storeWalkData(data);
                            }
                        } else {
                            // With no walk records on the server, the last-sync time is set to
                            // zero and retrieval is marked as no longer required, on a background
                            // task.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime =
                                            DBAcessHelper.getLastSyncTime(SyncService.this, deviceAddress, ActivityType.WALK);

                                    // A missing row for this device and type is created so the
                                    // insert below has a row to write the time into.
                                    if (entityDeviceLastDataSyncTime == null) {
                                        entityDeviceLastDataSyncTime = new EntityDeviceLastDataSyncTime();
                                        entityDeviceLastDataSyncTime.setDeviceAddress(deviceAddress);
                                        entityDeviceLastDataSyncTime.setDataType(ActivityType.WALK.toString());
                                    }
                                    entityDeviceLastDataSyncTime.setLastSyncTime(0L);
                                    DBAcessHelper.insertLastSyncTime(SyncService.this, entityDeviceLastDataSyncTime);
                                    SfDataUtils.setRetrieveRequired(SyncService.this, false);
                                }
                            });
                        }
                        // Set before the background update runs; the sleep callback reads it to
                        // decide whether it may clear the retrieve-required flag.
                        walkRetrieved = true;
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The sync time moves only when records came back and both the
                                // retrieve and the sync-time-update switches in SfDataUtils are
                                // on.
                                if (!CloveUtils.isListEmpty(fitnessData) &&
                                        SfDataUtils.isRetrieveEnabled(SyncService.this) &&
                                        SfDataUtils.isSyncTimeUpdateEnabled(SyncService.this)) {
                                    // After sorting with StringDateComparatorSteps, the last
                                    // entry's date is taken as the newest server day.
                                    Collections.sort(fitnessData, new StringDateComparatorSteps());
                                    String lastDate = fitnessData.get(fitnessData.size() - 1).getDate();
                                    if (!CloveUtils.isNullOrEmpty(lastDate)) {
                                        String START_DATE_FORMAT = "yyyy-MM-dd";
                                        // Locale.ENGLISH keeps the parse independent of the device
                                        // language.
                                        SimpleDateFormat startDateFormat = new SimpleDateFormat(START_DATE_FORMAT, Locale.ENGLISH);
                                        Date startDate = null;
                                        try {
                                            startDate = startDateFormat.parse(lastDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime =
                                                DBAcessHelper.getLastSyncTime(SyncService.this, deviceAddress, ActivityType.WALK);

                                        if (entityDeviceLastDataSyncTime == null) {
                                            entityDeviceLastDataSyncTime = new EntityDeviceLastDataSyncTime();
                                            entityDeviceLastDataSyncTime.setDeviceAddress(deviceAddress);
                                            entityDeviceLastDataSyncTime.setDataType(ActivityType.WALK.toString());
                                        }
                                        try {

                                            // The sync time is the newest server day when
                                            // daysBetween gives six or fewer, else midnight six
                                            // days back, since format then parse drops the time of
                                            // day. Example: a newest day two days ago gives that
                                            // day's midnight; one twenty days ago gives the
                                            // midnight six days ago.
                                            entityDeviceLastDataSyncTime
                                                    .setLastSyncTime(CommonUtility.daysBetween(startDate, new Date()) <= 6 ?
                                                            (startDate.getTime()) :
                                                            (startDateFormat.parse(startDateFormat.
                                                                    format(CommonUtility.getDateDaysAgo(6))).getTime()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        DBAcessHelper.insertLastSyncTime(SyncService.this, entityDeviceLastDataSyncTime);
                                        // Only the second of the two retrieval halves clears the
                                        // flag, so both types get their sync time written first.
                                        if (sleepRetrieved) {
                                            SfDataUtils.setRetrieveRequired(SyncService.this, false);
                                        }
                                    }
                                }
                                // Reached whether or not the sync time moved, so an empty list or
                                // a switched-off update still ends the walk half.
                                stopWhenDone();
                            }
                        });
                    } else {
                        // Shows the generic error string and ends the walk half without touching
                        // local rows.
                        CloveUtils.showToast(SyncService.this, getString(R.string.unexpected_error));
                        walkRetrieveDone = true;
                        stopWhenDone();
                    }
                }

                @Override
                public void onFailure(Call<FitnessDataResponse> call, Throwable t) {
                    if (call != null) {
                        LogHelper.logInfo(logTag, call.toString());
                    }
                    walkRetrieveDone = true;
                    stopWhenDone();
                }
            });
        } catch (Exception e) {
            walkRetrieveDone = true;
            stopWhenDone();
        }
    }

    /**
     * Turns one server walk day into a daily row and hourly rows and inserts them with a
     * device-info row stamped with the current time. Each log's coded values are taken as step
     * counts: a log with 120, 80 and 0 gives an hourly row of 200 steps and adds 200 to the day.
     * Logs with null or empty values produce no hourly row, but the daily row is still written
     * with what the others summed.
     */
    private void storeWalkData(FitnessData fitnessData) {
        String deviceAddress = BlePreferenceManager.getPreference(getApplicationContext(), CommonPreference.BLE_DEVICE_ADDRESS, "");
        int stepsInDay = 0;
        EntityDailyData dailySummaryEntity = new EntityDailyData();
        dailySummaryEntity.setUserId(fitnessData.getActivityType());
        dailySummaryEntity.setDate(fitnessData.getDate());
        dailySummaryEntity.setDeviceAddress(deviceAddress);


        ArrayList<EntityHourlyData> list = new ArrayList<>();
        FitnessData.TimeLogBean timeLogBean = fitnessData.getTimeLog();
        if (timeLogBean != null) {
            for (FitnessData.TimeLogBean.LogBean timeLog : fitnessData.getTimeLog().getLogs()) {
                EntityHourlyData entityHourlyData = new EntityHourlyData();
                entityHourlyData.setDate(fitnessData.getDate());
                entityHourlyData.setUserId(fitnessData.getActivityType());
                entityHourlyData.setDeviceAddress(deviceAddress);
                entityHourlyData.setStartTime(timeLog.getStartTime());
                entityHourlyData.setEndTime(timeLog.getEndTime());
                if (timeLog.getOtherData() != null && (timeLog.getOtherData().getCodedValues() != null)) {

                    if (timeLog.getOtherData().getCodedValues().size() > 0) {
                        int stepsInHour = 0;
                        for (int steps : timeLog.getOtherData().getCodedValues()) {
                            stepsInHour += steps;
                            stepsInDay += steps;
                        }
                        entityHourlyData.setSteps(stepsInHour);
                        // Calories and distance come from steps through BleUtils, per hour here
                        // and again from the day total below, not by summing the hourly results.
                        entityHourlyData.setCalories(BleUtils.getCalories(stepsInHour, SyncService.this));
                        entityHourlyData.setDistance(BleUtils.getDistance(stepsInHour, SyncService.this));

                        // The coded values are kept as the hourly values, which toFitnessData
                        // later sends back as the log's other data.
                        entityHourlyData.setHourlyValues(timeLog.getOtherData().getCodedValues() != null ? (ArrayList<Integer>) timeLog.getOtherData().getCodedValues() : new ArrayList<Integer>());
                        list.add(entityHourlyData);
                    }
                }
            }
        }
        dailySummaryEntity.setDistance(BleUtils.getDistance(stepsInDay, SyncService.this));
        dailySummaryEntity.calories = BleUtils.getCalories(stepsInDay, SyncService.this);
        dailySummaryEntity.setSteps(stepsInDay);
        // Nothing is inserted when no band address is stored, so the retrieved day is dropped in
        // that case.
        String currentAddress = BlePreferenceManager.getPreference(SyncService.this, CommonPreference.BLE_DEVICE_ADDRESS, "");
        if (!CloveUtils.isNullOrEmpty(currentAddress)) {
            final EntityDeviceInfo deviceInfo1 = new EntityDeviceInfo();
            deviceInfo1.setDeviceAddress(currentAddress);
            deviceInfo1.setConnectedTime(System.currentTimeMillis());
            DBAcessHelper.insertDeviceInfo(SyncService.this, deviceInfo1);
            DBAcessHelper.insertDailyData(SyncService.this, dailySummaryEntity);
            DBAcessHelper.insertHourlyData(SyncService.this, list);
        }
    }

    /**
     * Posts the collected walk days. Calories and meters are first overwritten on each entry from
     * its step value, with meters taken as the BleUtils distance times 1000, changing the list
     * entries in place. Every outcome sets walkSyncDone and calls stopWhenDone.
     */
    private void uploadWalkData(final ArrayList<FitnessData> FitnessDataList) {
        try {
            for (int k = 0; k < FitnessDataList.size(); k++) {
                FitnessDataList.get(k).setCalories(BleUtils.getCalories(FitnessDataList.get(k).getValue(), getApplicationContext()));
                FitnessDataList.get(k).setMeters(BleUtils.getDistance(FitnessDataList.get(k).getValue(), getApplicationContext()) * 1000.0);
            }

            final FitnessRequestPayload fitnessRequestPayload = new FitnessRequestPayload();
            fitnessRequestPayload.setFitnessLogs(FitnessDataList);

            ApiUtils.getInstance().getRestApi().saveFitnessData(fitnessRequestPayload).enqueue(new Callback<ApiResponse<JsonObject>>() {
                @Override
                public void onResponse(Call<ApiResponse<JsonObject>> call, final Response<ApiResponse<JsonObject>> response) {
                    if (response != null) {
                        LogHelper.logInfo(logTag, response.toString());
                    }

                    // The date saved is that of the last entry in the list, which is in the order
                    // the hourly callbacks arrived. Only a successful HTTP status records it.
                    if (response != null && response.isSuccessful()) {
                        // collectWalkData passes this date to getDailyDataBetween on the next run,
                        // so it sets where the next walk upload begins.
                        String date = FitnessDataList.get(FitnessDataList.size() - 1).getDate();
                        PreferenceManager.setPreference(getApplicationContext(), PreferenceNames.LAST_SYNC_TO_SERVER_DATE_WALK, date);
                    }
                    walkSyncDone = true;
                    stopWhenDone();
                }

                @Override
                public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                    if (call != null) {
                        LogHelper.logInfo(logTag, call.toString());
                    }
                    walkSyncDone = true;
                    stopWhenDone();
                }
            });
        } catch (Exception e) {
            walkSyncDone = true;
            stopWhenDone();
        }
    }

    /**
     * Same request as fetchWalkData but for sleep. Here the sync-time update runs directly in the
     * response callback rather than on a background task, and the time stored is the newest server
     * day itself with no six-day cap. Each path ends by setting sleepRetrieveDone and calling
     * stopWhenDone.
     */
    private void fetchSleepData() {
        try {
            Calendar toDateCalendar = Calendar.getInstance();
            toDateCalendar.setTimeInMillis(System.currentTimeMillis());
            String toDateStr = toDateCalendar.get(Calendar.YEAR) + "-" + (toDateCalendar.get(Calendar.MONTH) + 1) + "-" + toDateCalendar.get(Calendar.DATE);
            toDateCalendar.add(Calendar.MONTH, -3);
            String fromDateStr = toDateCalendar.get(Calendar.YEAR) + "-" + (toDateCalendar.get(Calendar.MONTH) + 1) + "-" + toDateCalendar.get(Calendar.DATE);

            Map<String, String> params = new HashMap<>();
            params.put("fromDate", fromDateStr);
            params.put("toDate", toDateStr);
            params.put("activityTypes", "SLEEP");
            params.put("timeLog", "true");

            ApiUtils.getInstance().getRestApi().getFitnessData(params).enqueue(new Callback<FitnessDataResponse>() {
                @Override
                public void onResponse(Call<FitnessDataResponse> call, final Response<FitnessDataResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        LogHelper.logInfo(logTag, response.toString());
                        final List<FitnessData> fitnessData = response.body().getData();

                        // Any successful response, even one with no records, marks the first-time
                        // retrieval as done.
                        PreferenceManager.setPreference(SyncService.this, PreferenceNames.IS_FIRST_TIME_RETRIEVE, false);

                        if (!CloveUtils.isListEmpty(fitnessData)) {
                            for (FitnessData data : fitnessData) {
                                storeSleepData(data);
                            }
                        } else {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime =
                                            DBAcessHelper.getLastSyncTime(SyncService.this, deviceAddress, ActivityType.SLEEP);

                                    if (entityDeviceLastDataSyncTime == null) {
                                        entityDeviceLastDataSyncTime = new EntityDeviceLastDataSyncTime();
                                        entityDeviceLastDataSyncTime.setDeviceAddress(deviceAddress);
                                        entityDeviceLastDataSyncTime.setDataType(ActivityType.SLEEP.toString());
                                    }
                                    entityDeviceLastDataSyncTime.setLastSyncTime(0L);
                                    DBAcessHelper.insertLastSyncTime(SyncService.this, entityDeviceLastDataSyncTime);
                                    SfDataUtils.setRetrieveRequired(SyncService.this, false);
                                }
                            });
                        }
                        // Set before the update so the walk task, if it runs later, sees sleep as
                        // finished and may clear the retrieve-required flag.
                        sleepRetrieved = true;
                        if (!CloveUtils.isListEmpty(fitnessData) &&
                                SfDataUtils.isRetrieveEnabled(SyncService.this) &&
                                SfDataUtils.isSyncTimeUpdateEnabled(SyncService.this)) {
                            Collections.sort(fitnessData, new StringDateComparatorSteps());
                            String lastDate = fitnessData.get(fitnessData.size() - 1).getDate();
                            if (!CloveUtils.isNullOrEmpty(lastDate)) {
                                String START_DATE_FORMAT = "yyyy-MM-dd";
                                SimpleDateFormat startDateFormat = new SimpleDateFormat(START_DATE_FORMAT, Locale.ENGLISH);
                                Date startDate = null;
                                try {
                                    startDate = startDateFormat.parse(lastDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime =
                                        DBAcessHelper.getLastSyncTime(SyncService.this, deviceAddress, ActivityType.SLEEP);

                                if (entityDeviceLastDataSyncTime == null) {
                                    entityDeviceLastDataSyncTime = new EntityDeviceLastDataSyncTime();
                                    entityDeviceLastDataSyncTime.setDeviceAddress(deviceAddress);
                                    entityDeviceLastDataSyncTime.setDataType(ActivityType.SLEEP.toString());
                                }
                                // The newest day's midnight is stored however old it is; a newest
                                // day twenty days ago stays twenty days back.
                                entityDeviceLastDataSyncTime
                                        .setLastSyncTime(startDate.getTime());

                                DBAcessHelper.insertLastSyncTime(SyncService.this, entityDeviceLastDataSyncTime);
                                if (walkRetrieved) {
                                    SfDataUtils.setRetrieveRequired(SyncService.this, false);
                                }
                            }
                        }
                    } else {
                        CloveUtils.showToast(SyncService.this, getString(R.string.unexpected_error));
                    }
                    // Set after the update on both the success and the error branch, so the sleep
                    // half ends once any response has been handled.
                    sleepRetrieveDone = true;
                    stopWhenDone();
                }

                @Override
                public void onFailure(Call<FitnessDataResponse> call, Throwable t) {
                    LogHelper.logInfo(logTag, call.toString());
                    sleepRetrieveDone = true;
                    stopWhenDone();
                }
            });
        } catch (Exception e) {
            sleepRetrieveDone = true;
            stopWhenDone();
        }
    }

    /**
     * Turns one server sleep day into hourly rows of sleep-stage minutes and a daily row of
     * totals, inserting them with a device-info row when a band address is stored. Example for one
     * hour coded 2, 2, 1, 0, 3 and -1: deep 20, light 10, awake 10 and REM 10 minutes, with the -1
     * adding nothing. Logs with null or empty codes produce no hourly row.
     */
    private void storeSleepData(FitnessData fitnessData) {


        String deviceAddress = BlePreferenceManager.getPreference(getApplicationContext(), CommonPreference.BLE_DEVICE_ADDRESS, "");
        // Day totals across all logs; they only grow, except for the deep-sleep correction below.
        int deepSleepTime = 0, awakeTime = 0, lightSleepIme = 0, remTime = 0;
        EntityDailyData dailySummaryEntity = new EntityDailyData();
        dailySummaryEntity.setUserId(fitnessData.getActivityType());
        dailySummaryEntity.setDate(fitnessData.getDate());
        dailySummaryEntity.setDeviceAddress(deviceAddress);

        ArrayList<EntityHourlyData> list = new ArrayList<>();
        FitnessData.TimeLogBean timeLogBean = fitnessData.getTimeLog();
        if (timeLogBean != null) {
            for (FitnessData.TimeLogBean.LogBean timeLog : fitnessData.getTimeLog().getLogs()) {
                EntityHourlyData entityHourlyData = new EntityHourlyData();
                entityHourlyData.setDate(fitnessData.getDate());
                entityHourlyData.setUserId(fitnessData.getActivityType());
                entityHourlyData.setDeviceAddress(deviceAddress);
                entityHourlyData.setStartTime(timeLog.getStartTime());
                entityHourlyData.setEndTime(timeLog.getEndTime());
                if (timeLog.getOtherData() != null && (timeLog.getOtherData().getCodedValues() != null)
                        && timeLog.getOtherData().getCodedValues().size() > 0) {
                    // The raw codes are stored unchanged on the hourly row next to the derived
                    // minutes.
                    entityHourlyData.setHourlyValues(timeLog.getOtherData().getCodedValues() != null ? (ArrayList<Integer>) timeLog.getOtherData().getCodedValues() : new ArrayList<Integer>());

                    int deepSleep = 0;
                    int lightSleep = 0;

                    int awake = 0;
                    int rem = 0;
                    // Each sample stands for 10 minutes
                    for (int sample : timeLog.getOtherData().getCodedValues()) {
                        // Sample codes: 2 is deep sleep, 1 light sleep, 0 awake, 3 and above REM.
                        // Negative samples count toward nothing.
                        if (sample == 2) {
                            // Each matching sample adds 10 to both the hour's count and the day's
                            // total.
                            deepSleep = deepSleep + 10;
                            deepSleepTime = deepSleepTime + 10;
                        } else if (sample == 1) {
                            lightSleep = lightSleep + 10;
                            lightSleepIme = lightSleepIme + 10;

                        } else if (sample == 0) {
                            awake = awake + 10;
                            awakeTime = awakeTime + 10;
                        } else if (sample >= 3) {
                            rem = rem + 10;
                            remTime = remTime + 10;


                        }
                    }

                    // An hour without light or awake samples takes an hour off the deep sleep total
                    if (awake <= 0 && lightSleep <= 0) {
                        // Example: a deep total of 100 before an hour of six deep samples becomes
                        // 160, then 100; a total of exactly 60 becomes 0, since 60 is not greater
                        // than 60. The hourly row is still added, with its deep minutes zeroed.
                        deepSleepTime = deepSleepTime > 60 ? deepSleepTime - 60 : 0;
                        deepSleep = 0;
                    }
                    // Deep, light, awake and REM minutes go to the run, hike, bike and swim columns.
                    entityHourlyData.setBikeMinutes(awake);
                    entityHourlyData.setHikeMinutes(lightSleep);
                    entityHourlyData.setRunMinutes(deepSleep);
                    entityHourlyData.setSwimMinutes(rem);

                    list.add(entityHourlyData);
                }
            }
        }
        // Totals are floored at zero before going on the daily row.
        dailySummaryEntity.awakeMinutes = awakeTime < 0 ? 0 : awakeTime;
        dailySummaryEntity.setLightSleepMinutes(lightSleepIme < 0 ? 0 : lightSleepIme);
        dailySummaryEntity.setDeepSleepMinutes(deepSleepTime < 0 ? 0 : deepSleepTime);

        // The daily row has no REM column; REM stays in the hourly rows.

        if (!CloveUtils.isNullOrEmpty(deviceAddress)) {
            // Here the address checked is the one read at the top of the method, not a second read
            // of the preference.
            final EntityDeviceInfo deviceInfo1 = new EntityDeviceInfo();
            deviceInfo1.setDeviceAddress(deviceAddress);
            deviceInfo1.setConnectedTime(System.currentTimeMillis());
            DBAcessHelper.insertDeviceInfo(SyncService.this, deviceInfo1);
            DBAcessHelper.insertDailyData(SyncService.this, dailySummaryEntity);
            DBAcessHelper.insertHourlyData(SyncService.this, list);
        }
    }

    /**
     * Posts the collected sleep days as they are, with no recalculation of fields, and on every
     * outcome sets sleepSyncDone and calls stopWhenDone.
     */
    private void uploadSleepData(final ArrayList<FitnessData> fitnessData) {
        try {
            final FitnessRequestPayload fitnessRequestPayload = new FitnessRequestPayload();
            fitnessRequestPayload.setFitnessLogs(fitnessData);

            ApiUtils.getInstance().getRestApi().saveFitnessData(fitnessRequestPayload).enqueue(new Callback<ApiResponse<JsonObject>>() {
                @Override
                public void onResponse(Call<ApiResponse<JsonObject>> call, final Response<ApiResponse<JsonObject>> response) {
                    // As with walk, the sleep date is recorded only for a successful HTTP status.
                    if (response.isSuccessful()) {
                        // collectSleepData passes this date to getDailyDataBetween on the next
                        // run, so it sets where the next sleep upload begins.
                        String date = fitnessData.get(fitnessData.size() - 1).getDate();
                        PreferenceManager.setPreference(getApplicationContext(), PreferenceNames.LAST_SYNC_TO_SERVER_DATE_SLEEP, date);
                        LogHelper.logInfo(logTag, response.toString());
                    }
                    sleepSyncDone = true;
                    stopWhenDone();
                }

                @Override
                public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                    if (call != null) {
                        LogHelper.logInfo(logTag, call.toString());
                    }
                    sleepSyncDone = true;
                    stopWhenDone();
                }
            });
        } catch (Exception e) {
            sleepSyncDone = true;
            stopWhenDone();
        }
    }

    /**
     * Gathers the sleep days to upload and uploads them. With no saved upload date all sleep days
     * for the band are queried, otherwise getDailyDataBetween from that date; each day then gets
     * its own hourly query, and the upload waits until each one has answered. Example: three daily
     * rows start three hourly queries, and the upload fires on the third answer with one record
     * per answer that found hourly rows.
     */
    private void collectSleepData() {
        sleepData = new ArrayList<>();
        String deviceAddress = BlePreferenceManager.getPreference(getApplicationContext(), CommonPreference.BLE_DEVICE_ADDRESS, "");
        if (!CloveUtils.isNullOrEmpty(deviceAddress)) {
            final FitnessViewModel viewModel = FitnessViewModel.getInstance(getApplication());
            final String lastDate = PreferenceManager.getPreference(SyncService.this, PreferenceNames.LAST_SYNC_TO_SERVER_DATE_SLEEP, "");

            final LiveData<List<EntityDailyData>> dailyData;
            if (CloveUtils.isNullOrEmpty(lastDate)) {
                dailyData = viewModel.getDailyData(ActivityType.SLEEP, deviceAddress);
            } else {
                dailyData = viewModel.getDailyDataBetween(ActivityType.SLEEP, lastDate, deviceAddress);
            }
            if (dailyData != null) {
                dailyData.observe(SyncService.this, new Observer<List<EntityDailyData>>() {
                    @Override
                    public void onChanged(@Nullable final List<EntityDailyData> dataList) {
                        // The observer is attached to dailyData, whichever query made it.
                        dailyData.removeObserver(this);
                        if (dataList.size() > 0) {
                            // A one-element array lets the inner observers share a counter they
                            // can change, since captured locals must be effectively final.
                            final int[] answered = {0};
                            for (final EntityDailyData dailyData : dataList) {

                                viewModel.getHourlyData(dailyData.getDate(), ActivityType.SLEEP, deviceAddress).observe(SyncService.this, new Observer<List<EntityHourlyData>>() {
                                    @Override
                                    public void onChanged(@Nullable List<EntityHourlyData> dataListHourly) {
                                        viewModel.getHourlyData(dailyData.getDate(), ActivityType.SLEEP, deviceAddress).removeObserver(this);
                                        // Counted before the checks below, so an answer that adds
                                        // no record still moves the count toward the upload.
                                        answered[0]++;

                                        // The loop only checks that the hourly rows' date matches
                                        // some day in the list; the record is built from this
                                        // observer's own day, and break keeps it to one record per
                                        // answer.
                                        for (EntityDailyData dailyDataServer : dataList) {
                                            if (dataListHourly != null) {
                                                if (dataListHourly.size() > 0) {
                                                    if (dailyDataServer.getDate().equalsIgnoreCase(dataListHourly.get(0).getDate())) {
                                                        FitnessData fitnessDataServerModel = toFitnessData(dataListHourly, dailyData);
                                                        sleepData.add(fitnessDataServerModel);

                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Upload starts once every day in dataList has answered. A day
                                        // whose hourly list comes back empty or null adds nothing.
                                        if (answered[0] == dataList.size()) {
                                            // If no day produced a record, the sleep half ends
                                            // without a request.
                                            if (sleepData.size() > 0) {
                                                uploadSleepData(sleepData);
                                            } else {
                                                sleepSyncDone = true;
                                                stopWhenDone();
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            LogHelper.logInfo(logTag, "daily data size is 0");

                            sleepSyncDone = true;
                            stopWhenDone();
                        }
                    }
                });
            } else {

                // A null query result ends the sleep half at once.
                sleepSyncDone = true;
                stopWhenDone();
            }
        }
    }

    /**
     * Walk counterpart of collectSleepData, with the same query choice and answer counting. It
     * also ends the walk half when no band address is stored or the daily list comes back null or
     * empty.
     */
    private void collectWalkData() {
        walkData = new ArrayList<>();

        final String deviceAddress = BlePreferenceManager.getPreference(getApplicationContext(), CommonPreference.BLE_DEVICE_ADDRESS, "");
        if (!CloveUtils.isNullOrEmpty(deviceAddress)) {
            String lastDate = PreferenceManager.getPreference(SyncService.this, PreferenceNames.LAST_SYNC_TO_SERVER_DATE_WALK, "");
            final FitnessViewModel viewModel = FitnessViewModel.getInstance(getApplication());
            final LiveData<List<EntityDailyData>> dailyData;
            if (CloveUtils.isNullOrEmpty(lastDate)) {
                dailyData = viewModel.getDailyData(ActivityType.WALK, deviceAddress);
            } else {
                dailyData = viewModel.getDailyDataBetween(ActivityType.WALK, lastDate, deviceAddress);
            }
            if (dailyData != null) {
                dailyData.observe(SyncService.this, new Observer<List<EntityDailyData>>() {
                    @Override
                    public void onChanged(@Nullable final List<EntityDailyData> dataList) {
                        // The observer is attached to dailyData, whichever query made it.
                        dailyData.removeObserver(this);
                        if (dataList != null && dataList.size() > 0) {
                            final int[] answered = {0};
                            for (final EntityDailyData dailyData : dataList) {
                                viewModel.getHourlyData(dailyData.getDate(), ActivityType.WALK, deviceAddress).observe(SyncService.this, new Observer<List<EntityHourlyData>>() {
                                    @Override
                                    public void onChanged(@Nullable List<EntityHourlyData> dataListHourly) {
                                        viewModel.getHourlyData(dailyData.getDate(), ActivityType.WALK, deviceAddress).removeObserver(this);
                                        answered[0]++;
                                        for (EntityDailyData dailyDataServer : dataList) {
                                            if (dataListHourly != null) {
                                                if (dataListHourly.size() > 0) {
                                                    if (dailyDataServer.getDate().equalsIgnoreCase(dataListHourly.get(0).getDate())) {
                                                        FitnessData fitnessDataServerModel = toFitnessData(dataListHourly, dailyData);
                                                        walkData.add(fitnessDataServerModel);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Upload starts once every day in dataList has answered. A day
                                        // whose hourly list comes back empty or null adds nothing.
                                        if (answered[0] == dataList.size()) {
                                            if (walkData.size() > 0) {
                                                uploadWalkData(walkData);
                                            } else {
                                                walkSyncDone = true;
                                                stopWhenDone();
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            LogHelper.logInfo(logTag, "daily data size is 0");
                            walkSyncDone = true;
                            stopWhenDone();
                        }
                    }
                });
            }
        } else {
            LogHelper.logInfo(logTag, "daily data size is 0");
            walkSyncDone = true;
            stopWhenDone();
        }
    }

    /**
     * Called as each half finishes. Example: during a sync, walk ending first leaves uploadPending
     * true; when sleep then ends, both sync flags are set, uploadPending clears and, with
     * retrievePending false, the service stops.
     */
    private void stopWhenDone() {
        if (walkSyncDone && sleepSyncDone) {
            uploadPending = false;
        }
        if (walkRetrieveDone && sleepRetrieveDone) {
            retrievePending = false;
        }

        if (!uploadPending && !retrievePending) {
            stopSelf();
        }
    }

    /**
     * On Android O and later a service started in the background has to enter the foreground soon
     * after starting, so this shows the notification with id 1; on older versions it does nothing.
     */
    private void startForegroundIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startForeground(1, NotificationCreator.createNotification(this));
        }
    }

    @Override
    public void onCreate() {
        // Called before super.onCreate so the foreground notification goes up as early as
        // possible.
        startForegroundIfNeeded();
        super.onCreate();
    }

    /**
     * Dispatches on the intent action. Either action stops the service at once when the band
     * address or device agent is missing, and an unknown action stops it too. A null intent or
     * action only re-runs stopWhenDone.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case "action_fitness_sync":
                    syncStartTime = Calendar.getInstance();
                    sleepSyncDone = false;
                    walkSyncDone = false;
                    // Clearing retrievePending means only the two upload flags decide when this
                    // job stops.
                    retrievePending = false;
                    uploadPending = true;

                    if (!BleUtils.isNullOrEmpty(BlePreferenceManager.getPreference(SyncService.this, CommonPreference.BLE_DEVICE_ADDRESS, "")) &&
                            !CloveUtils.isNullOrEmpty(PreferenceManager.getPreference(SyncService.this, PreferenceNames.DEVICE_AGENT, ""))) {
                        deviceAddress = BlePreferenceManager.getPreference(SyncService.this, CommonPreference.BLE_DEVICE_ADDRESS, "");
                        // Both collections start here and each finishes through its own callbacks,
                        // so their uploads can complete in either order.
                        collectSleepData();
                        collectWalkData();
                    } else {
                        stopSelf();
                    }
                    break;
                case "action_fitness_retrive":

                    if (!BleUtils.isNullOrEmpty(BlePreferenceManager.getPreference(SyncService.this, CommonPreference.BLE_DEVICE_ADDRESS, "")) &&
                            !CloveUtils.isNullOrEmpty(PreferenceManager.getPreference(SyncService.this, PreferenceNames.DEVICE_AGENT, ""))) {
                        deviceAddress = BlePreferenceManager.getPreference(SyncService.this, CommonPreference.BLE_DEVICE_ADDRESS, "");
                        sleepRetrieveDone = false;
                        walkRetrieveDone = false;
                        uploadPending = false;
                        retrievePending = true;
                        // The walk and sleep downloads are queued back to back and answer
                        // independently.
                        fetchWalkData();
                        fetchSleepData();
                    } else {
                        stopSelf();
                    }
                    break;
                default:
                    stopSelf();
                    break;
            }
        } else {
            stopWhenDone();
        }


        // Repeated on each start command, so the foreground notification is shown again for every
        // start.
        startForegroundIfNeeded();

        // If the system restarts the service with a null intent, it goes to the stopWhenDone
        // branch above.
        return super.onStartCommand(intent, flags, startId);
    }
}
