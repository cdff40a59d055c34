/*
 * Keeps the app's user, band, reminder and alarm state in preferences, mostly as Gson JSON, and
 * moves that state between the band, the server and local storage. Readers fall back to defaults
 * or null when nothing is stored, when parsing fails, or when a stored record's date or band
 * address no longer matches. handleDeviceInfo records a newly reported band, pushes the stored
 * step target, hand, display, sedentary and alarm settings to it once with staggered delays, and
 * reports the band to the server. fetchBandSettings and syncBandSettings translate between the
 * server's formats (HH:mm:ss times, weekday strings, display names, shifted alarm ids) and the
 * local ones (12-hour strings, day arrays, an 8-slot int array, ids from 0). Every network call is
 * an asynchronous Retrofit enqueue whose callback only sets preference flags, so flags such as
 * USER_SETTINGS_SAVED and IS_CONNECTED_WATCH_INFO_SENT_TO_SERVER show whether the last upload got
 * a response.
 */
package com.renvaria.android.sfband.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.firebaseservices.model.SurveyModel;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.leaderboard.SetupException;
import com.renvaria.android.sfband.leaderboard.services.LeaderBoardApiIntentService;
import com.renvaria.android.sfband.leaderboard.views.activities.AllBadgesActivity;
import com.renvaria.android.sfband.model.AppReferralModel;
import com.renvaria.android.sfband.model.BandSettingsModel;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.android.sfband.model.SwapedDeviceRequestData;
import com.renvaria.android.sfband.model.TodaysBandData;
import com.renvaria.android.sfband.model.TodaysSleepData;
import com.renvaria.android.sfband.models.responsemodels.FitnessSummaryResponse;
import com.renvaria.android.sfband.sync.SyncService;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.helper.LogsHelper;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.BandData;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.model.SedentaryReminderInfo;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.BleUtils;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SfDataUtils {

    private static final String logTag = SfDataUtils.class.getSimpleName();
    /**
     * Set only by loadGoogleMapsApiKey, after the manifest value passes its checks. It stays null
     * until then, and a failed load leaves any earlier value in place.
     */
    public static String googleMapsApiKey;
    /**
     * One shared Gson instance serves every save and read in this class. handleDeviceInfo and its
     * upload build their own local instances instead.
     */
    static Gson gson = new Gson();
    /**
     * Messages for SetupException in loadGoogleMapsApiKey. The first is used when the package
     * lookup fails. The second is used when the manifest has no meta-data, or when another key
     * name is asked for.
     */
    private static String cleanBuildHint = "A clean build of APK may help.";
    private static String metaDataHint = "Meta data to be added in AndroidManifest.xml. Refer to the documents.";

    /**
     * Stored as a plain int under the key's string form. getUserWalkTarget reads it with a 10000
     * default, and handleDeviceInfo sends that value to the band as the step target.
     */
    public static void saveUserWalkTarget(Context context, int walkTarget) {
        PreferenceManager.setIntPreference(context, PreferenceNames.USER_WALK_TARGET.getKey(), walkTarget);
    }

    /**
     * Never returns null. With nothing stored, a stored JSON null or a parse failure, it returns
     * the full default: alert "00:15:00", window "09:00 am" to "06:00 pm", reminder off. A parsed
     * object keeps its own on/off flag, and only its empty time fields are filled in. For example,
     * a stored object that has only a begin time comes back with the default alert and end times.
     * The 12-hour "hh:mm am" form is what toSedentaryReminderInfo and syncBandSettings later
     * parse.
     */
    public static ReminderInfo getSedentaryReminderInfo(Context context) {
        String json = PreferenceManager.getPreference(context, PreferenceNames.SEDENTARY_REMINDER_INFO, "");
        if (!CloveUtils.isNullOrEmpty(json)) {
            try {
                ReminderInfo reminderInfo = gson.fromJson(json, ReminderInfo.class);
                if (reminderInfo == null){
                    reminderInfo = new ReminderInfo();
                    reminderInfo.setAlertTime("00:15:00");
                    reminderInfo.setBeginTime("09:00 am");
                    reminderInfo.setEndTime("06:00 pm");
                    reminderInfo.setReminderOn(false);

                }

                if (CloveUtils.isNullOrEmpty(reminderInfo.getAlertTime())){
                    reminderInfo.setAlertTime("00:15:00");
                }

                if (CloveUtils.isNullOrEmpty(reminderInfo.getBeginTime())){
                    reminderInfo.setBeginTime("09:00 am");
                }
                if (CloveUtils.isNullOrEmpty(reminderInfo.getEndTime())){
                    reminderInfo.setEndTime("06:00 pm");
                }
                return reminderInfo;
            } catch (Exception e) {
                ReminderInfo reminderInfo = new ReminderInfo();
                reminderInfo.setAlertTime("00:15:00");
                reminderInfo.setBeginTime("09:00 am");
                reminderInfo.setEndTime("06:00 pm");
                reminderInfo.setReminderOn(false);
                return reminderInfo;
            }
        }else{

            ReminderInfo reminderInfo = new ReminderInfo();
            reminderInfo.setAlertTime("00:15:00");
            reminderInfo.setBeginTime("09:00 am");
            reminderInfo.setEndTime("06:00 pm");
            reminderInfo.setReminderOn(false);
            return reminderInfo;
        }
    }

    /**
     * Read back by getUserSleepTarget, which turns a stored 0 into the 480 default.
     */
    public static void saveUserSleepTarget(Context context, int sleepTarget) {
        PreferenceManager.setIntPreference(context, PreferenceNames.USER_SLEEP_TARGET.getKey(), sleepTarget);
    }

    /**
     * The whole response is serialized under the application context, so any caller's Context
     * reaches the same preference store.
     */
    public static void saveUserData(Context context, CheckExistingUserResponse userData) {
        PreferenceManager.setPreference(context.getApplicationContext(), PreferenceNames.USER_DATA_MODEL_JSON, gson.toJson(userData));
    }

    /**
     * Returns null when nothing is stored or the JSON no longer parses into
     * CheckExistingUserResponse, so every caller must check for null.
     */
    public static CheckExistingUserResponse getUserData(Context context) {
        CheckExistingUserResponse user = null;
        String json = PreferenceManager.getPreference(context.getApplicationContext(), PreferenceNames.USER_DATA_MODEL_JSON, "");

        if (!CloveUtils.isNullOrEmpty(json)) {
            try {
                user = gson.fromJson(json, CheckExistingUserResponse.class);
            } catch (Exception e) {
                user = null;
            }
        }
        return user;
    }

    public static void saveSurvey(Context context, final String surveyAnswers) {
        PreferenceManager.setPreference(context.getApplicationContext(), PreferenceNames.SURVEY, surveyAnswers);
    }

    public static void saveSurveyModel(Context context, SurveyModel surveyModel, String questionNumber) {
    }

    /**
     * Overwrites the single stored referral record. getAppReferral reads it back.
     */
    public static void saveAppReferral(Context context, AppReferralModel appReferralModel) {
        String json = gson.toJson(appReferralModel);
        PreferenceManager.setPreference(context, PreferenceNames.APP_REFERRAL_RESPONSE, json);
    }

    /**
     * Never returns null. A missing record, a parse failure or a stored JSON null all give a
     * fresh, empty AppReferralModel.
     */
    public static AppReferralModel getAppReferral(Context context) {
        AppReferralModel user = null;
        String json = PreferenceManager.getPreference(context, PreferenceNames.APP_REFERRAL_RESPONSE, "");

        if (!CloveUtils.isNullOrEmpty(json)) {
            try {
                user = gson.fromJson(json, new TypeToken<AppReferralModel>() {
                }.getType());
            } catch (Exception e) {
                user = null;
            }
        }

        if (user == null) {
            AppReferralModel appReferral = new AppReferralModel();
            return appReferral;
        }

        return user;
    }

    /**
     * Holds the request JSON that postReferrerData saved after a successful call. It is an empty
     * string until then.
     */
    public static String getAppReferrerDataResponse(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.APP_REFERRER_DATA_RESPONSE, "");
    }

    /**
     * Replaces the whole stored reminder. The begin and end times must keep the "hh:mm am|pm"
     * form, because syncBandSettings and toSedentaryReminderInfo split on the space and on ":".
     */
    public static void saveSedentaryReminderInfo(Context context, ReminderInfo reminderInfo) {
        String json = gson.toJson(reminderInfo);
        PreferenceManager.setPreference(context, PreferenceNames.SEDENTARY_REMINDER_INFO, json);
    }

    /**
     * Changes the passed object before saving it. The total is always recomputed here, e.g. deep
     * 120 + light 200 + awake 15 = 335, so any total the caller set is overwritten. The date and
     * the current band address are stamped on so getTodaysSleepData can reject the record later.
     */
    public static void saveTodaysSleepData(Context context, TodaysSleepData sleepData, String date) {
        sleepData.setTotalSleep(sleepData.getDeepSleep() + sleepData.getLightSleep() + sleepData.getAwakeSleep());

        sleepData.setDate(date);
        sleepData.setMacId(BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, ""));

        String json = gson.toJson(sleepData);
        PreferenceManager.setPreference(context, PreferenceNames.TODAYS_SLEEP_DATA, json);
    }

    /**
     * Returns the stored sleep only when its date and band address are present, the address equals
     * the current band address ignoring case, and the date equals the current sleep date as a
     * string. For example, at 08:00 the record must carry yesterday's date, and at 14:00 today's.
     * The stored date must therefore use the same format as CloveUtils.getCurrentDate and
     * getYesterdayDate. Every other case, including a parse exception, gives null.
     */
    public static TodaysSleepData getTodaysSleepData(Context context) {
        String json = PreferenceManager.getPreference(context, PreferenceNames.TODAYS_SLEEP_DATA, "");

        if (!CloveUtils.isNullOrEmpty(json)) {
            try {
                TodaysSleepData sleepData = gson.fromJson(json, TodaysSleepData.class);

                if (sleepData != null) {
                    String date = sleepData.getDate();
                    if (!CloveUtils.isNullOrEmpty(date)) {
                        if (!CloveUtils.isNullOrEmpty(sleepData.getMacId())) {
                            String currentMacAddress = BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, "");
                            boolean isSameDevice = sleepData.getMacId().equalsIgnoreCase(currentMacAddress);

                            if (isSameDevice) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                String currentSleepDate = null;
                                int currentHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

                                // Before noon the latest sleep belongs to yesterday's date
                                if (currentHourOfDay>=12) {
                                    currentSleepDate = CloveUtils.getCurrentDate();
                                } else {
                                    currentSleepDate = CloveUtils.getYesterdayDate();
                                }

                                if (currentSleepDate.equalsIgnoreCase(date)) {
                                    return sleepData;
                                }
                            }


                        }

                    }

                    // Any record that fails one of the checks above ends here, so a record from
                    // another band or an older night is hidden, not deleted.
                    return null;
                }
                // Reached only when Gson returned null, so this also returns null.
                return sleepData;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * A single record is kept, so each save replaces the previous day's data whatever its date.
     */
    public static void saveTodaysBandData(Context context, BandData bandData, String currentDate, String macId) {
        TodaysBandData todaysBandData = new TodaysBandData();
        todaysBandData.setBandData(bandData);
        todaysBandData.setDate(currentDate);
        todaysBandData.setMacId(macId);
        String json = gson.toJson(todaysBandData);
        PreferenceManager.setPreference(context, PreferenceNames.STEPS_DATA, json);
    }


    /**
     * Returns the band data only when the stored date equals today's date and the stored band
     * address equals the current one, ignoring case. If the stored record has no address, the band
     * data is returned without any date check. Unlike the sleep reader, a parse exception here is
     * not caught and reaches the caller.
     */
    public static BandData getTodaysBandData(Context context) {
        String json = PreferenceManager.getPreference(context, PreferenceNames.STEPS_DATA, "");

        if (!CloveUtils.isNullOrEmpty(json)) {
            TodaysBandData todaysBandData = gson.fromJson(json, TodaysBandData.class);
            if (todaysBandData != null) {
                BandData bandData = todaysBandData.getBandData();
                String date = todaysBandData.getDate();
                String macId = BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, "");
                // The current address comes back with an "" default, so in practice only a missing
                // stored address leads to the unchecked branch.
                if (macId!= null && todaysBandData.getMacId()!=null){
                    if (CloveUtils.getCurrentDate().equalsIgnoreCase(date) && todaysBandData.getMacId().equalsIgnoreCase(macId)) {
                        return bandData;
                    }else {
                        return null;
                    }
                }

                else {
                    return bandData;
                }


            }
        }
        return null;
    }

    /**
     * Reads through the raw key string with getStringPreference. An empty value or a parse failure
     * gives null.
     */
    public static FitnessSummaryResponse getFitnessSummary(Context context) {
        String json = PreferenceManager.getStringPreference(context, PreferenceNames.USER_FITNESS_CONFIG.getKey(), "");
        try {
            FitnessSummaryResponse todaysBandData = !CloveUtils.isNullOrEmpty(json) ? gson.fromJson(json, FitnessSummaryResponse.class) : null;
            return todaysBandData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does nothing unless the context and device info are present and the band has reported both a
     * model number and a device name. The band JSON and device agent are saved every time. The
     * band upload and the settings push run only while the flags checked below allow them.
     */
    public static void handleDeviceInfo(final Context context, BleDeviceInfo bleDeviceInfo) {
        LogHelper.logInfo(logTag, "device api method");
        if (context != null && bleDeviceInfo != null) {
            LogHelper.logInfo(logTag, "device info is available api method");
            if (!CloveUtils.isNullOrEmpty(bleDeviceInfo.getModelNumber()) && !CloveUtils.isNullOrEmpty(bleDeviceInfo.getDeviceName())) {
                LogHelper.logInfo("battery", "Sf band battery value");
                Gson gson = new Gson();
                // Caches the full device info so other code can read it back from BLE_DEVICE.
                String ble_device = gson.toJson(bleDeviceInfo);
                PreferenceManager.setPreference(context, PreferenceNames.BLE_DEVICE, ble_device);

                // The agent is "1;model;lowercased name". For example, model "X1" and name
                // "Band-A" give "1;X1;band-a".
                String deviceAgentValue = "1" + ";" + bleDeviceInfo.getModelNumber() + ";" + (bleDeviceInfo != null ? bleDeviceInfo.getDeviceName().toLowerCase() : ";");

                LogHelper.logInfo(logTag, "device agent is ++ " + deviceAgentValue);
                PreferenceManager.setPreference(context, PreferenceNames.DEVICE_AGENT, deviceAgentValue);
                // Swap branch: any server response, even an error status, clears the swap flag and
                // marks the device agent as set. A failure keeps the flag, so the next device info
                // report sends the swap upload again. If the server flag below is still false, a
                // second upload of the same band follows in the same call.
                if (PreferenceManager.getPreference(context, PreferenceNames.IS_WATCH_SWAPPED, false)) {
                    SwapedDeviceRequestData swapedDeviceRequestData = new SwapedDeviceRequestData();
                    swapedDeviceRequestData.setDeviceName(bleDeviceInfo.getDeviceName());
                    swapedDeviceRequestData.setBtMacAddress(BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, ""));
                    swapedDeviceRequestData.setCustomerId("1");
                    swapedDeviceRequestData.setModelNumber(bleDeviceInfo.getModelNumber());
                    swapedDeviceRequestData.setSerialNumber(bleDeviceInfo.getDeviceName());
                    swapedDeviceRequestData.setFirmwareVersion(bleDeviceInfo.getFirmwareVersion());
                    swapedDeviceRequestData.setHardwareVersion(bleDeviceInfo.getHardwareVersion());

                    ApiUtils.getInstance().getRestApi().sendDeviceInfo(swapedDeviceRequestData).enqueue(new Callback<ApiResponse<JsonObject>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                            PreferenceManager.setPreference(context, PreferenceNames.IS_WATCH_SWAPPED, false);
                            PreferenceManager.setPreference(context, PreferenceNames.IS_DEVICE_AGENT_SET, true);

                            // A fitness sync starts only when the shared device info singleton
                            // already knows both the model number and the MAC address.
                            if (BleDeviceInfo.getInstance() != null && BleDeviceInfo.getInstance().getModelNumber() != null && BleDeviceInfo.getInstance().getMacAddress() != null) {

                                startFitnessSync(context);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                        }
                    });

                }


                LogHelper.logInfo(logTag, "fw " + bleDeviceInfo.getFirmwareVersion() + "hw " + bleDeviceInfo.getHardwareVersion() + "deviceName " + bleDeviceInfo.getDeviceName() + "modelNo " + bleDeviceInfo.getModelNumber());
                // Runs until one upload gets a response. It needs a valid device info, meaning a
                // name, a model, and a firmware or software version.
                if (!PreferenceManager.getPreference(context, PreferenceNames.IS_CONNECTED_WATCH_INFO_SENT_TO_SERVER, false) &&
                        isDeviceInfoValid(bleDeviceInfo)) {

                    // The flag is set before the commands are queued, so later device info reports
                    // skip this block even though the commands run later. The order is step target
                    // now, hand at 250 ms, display at 500 ms, sedentary reminder at 750 ms and
                    // alarms at 2000 ms. Each value is read from preferences when its Runnable
                    // runs. new Handler() binds to the calling thread's Looper, so this method
                    // must be called on a thread that has one.
                    if (!PreferenceManager.getPreference(context, PreferenceNames.IS_BAND_SETTING_UPDATED, false)) {

                        PreferenceManager.setPreference(context, PreferenceNames.IS_BAND_SETTING_UPDATED, true);
                        LogsHelper.log(logTag, "on device info obtained ++++ band settings to band");
                        BleCmdManager.getInstance().setStepTarget(getUserWalkTarget(context));

                        // Band commands are spaced out so that they are not sent at the same time
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // The hand preference defaults to true when nothing is
                                        // stored.
                                        BleCmdManager.getInstance().setHandPreference(PreferenceManager.getPreference(context, PreferenceNames.HAND_PREF, true));
                                    }
                                },
                                250);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                BleCmdManager.getInstance().setDisplaySettings(getBandDisplaySettings(context));
                            }
                        }, 500);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                BleCmdManager.getInstance().setSedentaryReminder(SfDataUtils.toSedentaryReminderInfo(context));
                            }
                        }, 750);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                BleCmdManager.getInstance().setAlarms(SfDataUtils.getAlarmInfo(context));
                            }
                        }, 2000);
                    }
                    LogHelper.logInfo(logTag, "call device agent");
                    // Same request shape as the swap upload. Each version field is set only when
                    // the band reported it. When both versions are present, the software version
                    // ends up in the firmware field because it is set second.
                    SwapedDeviceRequestData swapedDeviceRequestData = new SwapedDeviceRequestData();
                    swapedDeviceRequestData.setDeviceName(bleDeviceInfo.getDeviceName());
                    swapedDeviceRequestData.setBtMacAddress(BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, ""));
                    swapedDeviceRequestData.setCustomerId("1");
                    swapedDeviceRequestData.setModelNumber(bleDeviceInfo.getModelNumber());
                    swapedDeviceRequestData.setSerialNumber(bleDeviceInfo.getDeviceName());
                    if (bleDeviceInfo.getFirmwareVersion() != null)
                        swapedDeviceRequestData.setFirmwareVersion(bleDeviceInfo.getFirmwareVersion());
                    if (bleDeviceInfo.getSoftwareVersion() != null)
                        swapedDeviceRequestData.setFirmwareVersion(bleDeviceInfo.getSoftwareVersion());
                    if (bleDeviceInfo.getHardwareVersion() != null)
                        swapedDeviceRequestData.setHardwareVersion(bleDeviceInfo.getHardwareVersion());

                    Gson gs = new Gson();
                    gs.toJson(swapedDeviceRequestData);
                    ApiUtils.getInstance().getRestApi().sendDeviceInfo(swapedDeviceRequestData).enqueue(new Callback<ApiResponse<JsonObject>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {

                            // Only a response sets the flag. After a failure the next device info
                            // report uploads again, while the band settings push stays skipped
                            // through IS_BAND_SETTING_UPDATED.
                            PreferenceManager.setPreference(context, PreferenceNames.IS_CONNECTED_WATCH_INFO_SENT_TO_SERVER, true);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                        }

                    });

                }
            }


        }
    }

    /**
     * A firmware version and a software version count alike. Either one, together with a name and
     * model, is enough.
     */
    private static boolean isDeviceInfoValid(BleDeviceInfo bleDeviceInfo) {
        return bleDeviceInfo != null && !BleUtils.isEmpty(bleDeviceInfo.getDeviceName()) && !BleUtils.isEmpty(bleDeviceInfo.getModelNumber()) && (!BleUtils.isEmpty(bleDeviceInfo.getFirmwareVersion()) || !BleUtils.isEmpty(bleDeviceInfo.getSoftwareVersion()));
    }

    /**
     * Defaults to 0. setFitnessRequestCount writes the same key.
     */
    public static int getFitnessRequestCount(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.FITNESS_NOTIFICATION_COUNT, 0);
    }

    /**
     * Saves the list exactly as given. Id checks happen only when getAlarmInfo reads it back.
     */
    public static void saveAlarmInfo(Context context, List<AlarmInfo> alarmInfo) {
        String json = gson.toJson(alarmInfo);
        PreferenceManager.setPreference(context, PreferenceNames.ALARM_INFO, json);
    }

    /**
     * The stored alarms changed: the server's copy of the band settings is stale until the sync
     * below reports OK.
     */
    public static void markAlarmsChanged(Context context) {
        PreferenceManager.setPreference(context, PreferenceNames.USER_SETTINGS_SAVED, false);
        syncBandSettings(context);
    }

    /**
     * Same for a new band display choice.
     */
    public static void onBandDisplaySettingsSaved(Context context) {
        PreferenceManager.setPreference(context, PreferenceNames.USER_SETTINGS_SAVED, false);
        syncBandSettings(context);
    }

    /**
     * Returns the stored alarms, or the three defaults from createDefaultAlarms when nothing is
     * stored, the JSON fails to parse, the list is too short, or the ids break the rules below. If
     * the stored JSON parses to null, null is returned.
     */
    public static List<AlarmInfo> getAlarmInfo(Context context) {
        String json = PreferenceManager.getPreference(context, PreferenceNames.ALARM_INFO, "");
        List<AlarmInfo> list = new ArrayList<>();
        if (!CloveUtils.isNullOrEmpty(json)) {
            try {
                list = gson.fromJson(json, new TypeToken<List<AlarmInfo>>() {
                }.getType());
                // Stored alarms with unexpected ids are replaced by the defaults
                if (list != null && list.size() >= 3) {
                    // A list of 4 needs its fourth id from 1 to 3. A list of 5 also needs its
                    // fifth id from 1 to 4. Any list that passes these checks, and every list of 3
                    // or more than 5, then needs the first id to be exactly 0 and the second and
                    // third to be above 0. For example, ids 0,1,2,3 pass, while 0,1,2,4 and 1,2,3
                    // are replaced by the defaults.
                    if (list.size() == 4 && (list.get(3).getAlarmId() <= 0 || list.get(3).getAlarmId() >= 4)) {
                        list = createDefaultAlarms();
                    } else if (list.size() == 5 && (list.get(4).getAlarmId() <= 0 || list.get(4).getAlarmId() >= 5 || list.get(3).getAlarmId() <= 0 || list.get(3).getAlarmId() >= 4)) {
                        list = createDefaultAlarms();
                    } else if (list.get(0).getAlarmId() > 0 || list.get(0).getAlarmId() < 0 || list.get(1).getAlarmId() <= 0 || list.get(2).getAlarmId() <= 0) {
                        list = createDefaultAlarms();
                    }



                }else if (list != null && list.size() < 3){
                    // Lists with fewer than three entries, including an empty list, are replaced
                    // by the defaults.
                    list = createDefaultAlarms();
                }

                return list;
            } catch (Exception e) {
                // Any exception while parsing or checking, such as a wrong JSON shape, gives the
                // defaults.
                return createDefaultAlarms();
            }
        }

        ArrayList<AlarmInfo> alarmInfoList = createDefaultAlarms();
        return alarmInfoList;

    }

    /**
     * Builds three inactive alarms set for every day: id 0 "Meeting" at 09:30, id 1 "Alarm 2" at
     * 13:00 and id 2 "Alarm 3" at 18:30. The ids start at 0, which is the form getAlarmInfo
     * accepts.
     */
    private static ArrayList<AlarmInfo> createDefaultAlarms() {
            ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                AlarmInfo alarmInfo = new AlarmInfo();
                alarmInfo.setActive(false);
                alarmInfo.setDays(new AlarmInfo.Days(true, true, true, true, true, true,true));

                if (i == 0) {

                    alarmInfo.setLabel("Meeting");
                    alarmInfo.setAlarmId(0);
                    alarmInfo.setHour(9);
                    alarmInfo.setMinute(30);

                } else if (i == 1) {

                    alarmInfo.setLabel("Alarm 2");
                    alarmInfo.setAlarmId(1);
                    alarmInfo.setHour(13);
                    alarmInfo.setMinute(0);
                } else {

                    alarmInfo.setLabel("Alarm 3");
                    alarmInfo.setAlarmId(2);
                    alarmInfo.setHour(18);
                    alarmInfo.setMinute(30);

                }

                alarmInfoList.add(alarmInfo);
            }

            return alarmInfoList;

    }

    /**
     * Downloads the band settings and overwrites the local alarms, sedentary reminder, hand and
     * display settings with each section the server returned. Sections that are missing leave
     * their local values unchanged. Nothing is sent to the band here.
     */
    public static void fetchBandSettings(final Context context) {
        ApiUtils.getInstance().getRestApi().getBandSettings().enqueue(new Callback<BandSettingsModel>() {
            @Override
            public void onResponse(Call<BandSettingsModel> call, Response<BandSettingsModel> response) {

                LogHelper.logInfo(logTag, response.toString());
                if (response.body() != null && response.body().getStatus().equalsIgnoreCase("OK")) {
                    if (response.body().getData() != null) {
                        // Any OK response with data marks the first-time setup as done before the
                        // sections are applied.
                        PreferenceManager.setPreference(context, PreferenceNames.IS_FIRST_TIME, false);
                        BandSettingsModel.DataBean dataBean = response.body().getData();
                        if (dataBean.getAlarm() != null) {
                            List<AlarmInfo> alarmInfoList = new ArrayList<>();
                            BandSettingsModel.DataBean.AlarmBean alarmBean = dataBean.getAlarm();

                            if (alarmBean.getList() != null && alarmBean.getList().size() > 0) {
                                // Server alarm ids are shifted so that the first alarm gets id 0
                                boolean isAlarm0x00 = false;
                                int alarmId = 1;
                                // For example, server ids 1,2,3 become 0,1,2 and 5,6 become 0,1,
                                // while a list that starts at 0 is kept as is. syncBandSettings
                                // adds only 1 on the way back, so 5,6 return to the server as 1,2.
                                if (alarmBean.getList().get(0).getAlarmId() == 0) {
                                    isAlarm0x00 = false;
                                    alarmId = 0;

                                } else {
                                    isAlarm0x00 = true;
                                    alarmId = alarmBean.getList().get(0).getAlarmId();
                                }


                                for (BandSettingsModel.DataBean.AlarmBean.ListBean listBean : alarmBean.getList()) {
                                    AlarmInfo alarmInfo = new AlarmInfo();
                                    alarmInfo.setActive(listBean.isActive());
                                    // The time needs at least "hour:minute". Any seconds part is
                                    // ignored, and a value without ":" throws inside the callback.
                                    int hour = Integer.parseInt(listBean.getTime().split(":")[0]);
                                    alarmInfo.setHour(hour);
                                    int minute = Integer.parseInt(listBean.getTime().split(":")[1]);
                                    alarmInfo.setMinute(minute);
                                    if (isAlarm0x00){
                                        int alarmid = listBean.getAlarmId() - alarmId;
                                        alarmInfo.setAlarmId(alarmid);
                                    }else{
                                        alarmInfo.setAlarmId(listBean.getAlarmId());
                                    }

                                    alarmInfo.setLabel(listBean.getLabel());

                                    // Only a 7-character string is read. Any character other than
                                    // "-" turns that day on; for example, "S-T-T-S" turns on
                                    // indexes 0, 2, 4 and 6. Any other length leaves every day
                                    // off.
                                    String weekdays = listBean.getWeekDays();
                                    boolean[] dayArray = {false, false, false, false, false, false, false};

                                    if (!CloveUtils.isNullOrEmpty(weekdays)) {
                                        if (weekdays.length() == 7) {
                                            for (int i = 0; i < weekdays.length(); ) {

                                                String repeatedDay = weekdays.substring(i, i + 1);

                                                if (!repeatedDay.equalsIgnoreCase("-")) {
                                                    dayArray[i] = true;
                                                }

                                                i++;
                                            }
                                        }


                                    }

                                    AlarmInfo.Days days = new AlarmInfo.Days(dayArray);
                                    alarmInfo.setDays(days);

                                    alarmInfoList.add(alarmInfo);
                                }
                                LogHelper.logInfo(logTag, "alarm info " + alarmInfoList.toString());
                                SfDataUtils.saveAlarmInfo(context, alarmInfoList);

                            }

                        }

                        if (dataBean.getSedentaryAlert() != null) {
                            BandSettingsModel.DataBean.SedentaryAlertBean sedentaryAlertBean = dataBean.getSedentaryAlert();
                            ReminderInfo reminderInfo = new ReminderInfo();
                            reminderInfo.setReminderOn(sedentaryAlertBean.isActive());
                            String startAmPm;
                            String endAmPm;
                            // Converts the server's 24-hour times to the local "hh:mm am|pm" form.
                            // For example, "13:45:00" gives "01:45 pm", "12:00:00" gives "12:00
                            // pm" and "00:30:00" gives "00:30 am". The hour 0 stays 00, which
                            // toSedentaryReminderInfo still reads as midnight.
                            int hour = Integer.parseInt(sedentaryAlertBean.getStartTime().split(":")[0]);
                            if (hour >= 12) {
                                startAmPm = "pm";
                                if (hour > 12) {
                                    hour -= 12;
                                }
                            } else {
                                startAmPm = "am";
                            }

                            int endhour = Integer.parseInt(sedentaryAlertBean.getEndTime().split(":")[0]);

                            if (endhour >= 12) {
                                endAmPm = "pm";
                                if (endhour > 12) {
                                    endhour -= 12;
                                }
                            } else {
                                endAmPm = "am";
                            }

                            reminderInfo.setBeginTime(String.format("%02d", hour) + ":" + sedentaryAlertBean.getStartTime().split(":")[1] + " " + startAmPm);
                            reminderInfo.setEndTime(String.format("%02d", endhour) + ":" + sedentaryAlertBean.getEndTime().split(":")[1] + " " + endAmPm);
                            // The interval is stored as the server sends it.
                            // toSedentaryReminderInfo expects "hh:mm:ss" and reads only the hours
                            // and minutes.
                            reminderInfo.setAlertTime(sedentaryAlertBean.getInterval());

                            SfDataUtils.saveSedentaryReminderInfo(context, reminderInfo);
                        }

                        if (dataBean.getDeviceSpecificParams() != null) {
                            BandSettingsModel.DataBean.DeviceSpecificParamsBean deviceSpecificParamsBean = dataBean.getDeviceSpecificParams();
                            if (deviceSpecificParamsBean.getWearingOn() != null) {
                                // Any other value, including a right-hand value, stores false.
                                if (deviceSpecificParamsBean.getWearingOn().equalsIgnoreCase("LEFT_HAND_WRIST")) {

                                    PreferenceManager.setPreference(context, PreferenceNames.HAND_PREF, true);
                                } else {
                                    PreferenceManager.setPreference(context, PreferenceNames.HAND_PREF, false);
                                }
                            }

                            if (deviceSpecificParamsBean.getActiveDisplays() != null) {
                                // Slots 0 and 1 are always on, and every slot not named stays 0.
                                // For example, ["CALORIE", "ALARM"] gives {1,1,1,0,0,0,0,1}.
                                // Unknown names are ignored. This slot layout must match the one
                                // syncBandSettings reads.
                                int[] displaySettings = new int[8];
                                displaySettings[0] = 1;
                                displaySettings[1] = 1;

                                for (String active : deviceSpecificParamsBean.getActiveDisplays()) {
                                    switch (active) {
                                        case "DISTANCE":
                                            displaySettings[3] = 1;
                                            break;
                                        case "CALORIE":
                                            displaySettings[2] = 1;
                                            break;
                                        case "SPORT_TIME":
                                            displaySettings[4] = 1;
                                            break;
                                        case "PROGRESS":
                                            displaySettings[5] = 1;
                                            break;
                                        case "EMOTION":
                                            displaySettings[6] = 1;
                                            break;
                                        case "ALARM":
                                            displaySettings[7] = 1;

                                    }
                                }
                                SfDataUtils.saveBandDisplaySettings(context, displaySettings);
                            }

                        }

                    }

                } else if (response.code()==401){
                    // A 401 only shows the session expired dialog. No settings are changed.
                    CloveUtils.showSessionExpiredDialog(context);
                }else {
                    // For other non-OK outcomes, first-time setup is still marked done, but only
                    // once the band has reported a firmware or software version.
                    if (BleDeviceInfo.getInstance() != null && (BleDeviceInfo.getInstance().getFirmwareVersion() != null || BleDeviceInfo.getInstance().getSoftwareVersion() != null)) {
                        PreferenceManager.setPreference(context, PreferenceNames.IS_FIRST_TIME, false);
                    }

                }
            }

            @Override
            public void onFailure(Call<BandSettingsModel> call, Throwable t) {
                // A network failure is only logged. The local settings and IS_FIRST_TIME stay as
                // they were.
                LogHelper.logInfo(logTag, context.getString(R.string.noconnection));
            }
        });
    }

    /**
     * Builds a full settings payload from local state on every call: alarms from getAlarmInfo (the
     * defaults if none are stored), the sedentary reminder from getSedentaryReminderInfo, the hand
     * preference and the display slots. The payload is then uploaded asynchronously. Only the
     * callback changes USER_SETTINGS_SAVED.
     */
    public static void syncBandSettings(final Context context) {
        final BandSettingsModel bandSettingsModel = new BandSettingsModel();
        final BandSettingsModel.DataBean dataBean = new BandSettingsModel.DataBean();
        BandSettingsModel.DataBean.AlarmBean alarmBean = new BandSettingsModel.DataBean.AlarmBean();
        ArrayList<BandSettingsModel.DataBean.AlarmBean.ListBean> list = new ArrayList<>();
        int finalAlarmId = 0;
        List<AlarmInfo> alarmInfos = getAlarmInfo(context);
        boolean firstAlarmId = false;
        if (alarmInfos != null && alarmInfos.size() > 0) {

            // Local alarm ids start at 0, the server expects them to start at 1
            if (alarmInfos.get(0).getAlarmId() <= 0) {
                firstAlarmId = true;
                if (alarmInfos.get(0).getAlarmId() == 0) {
                    finalAlarmId = 1;
                } else {
                    finalAlarmId = Math.abs(alarmInfos.get(0).getAlarmId() - 1);
                }

            }

        }
        for (AlarmInfo alarmInfo : alarmInfos) {
            BandSettingsModel.DataBean.AlarmBean.ListBean listBean = new BandSettingsModel.DataBean.AlarmBean.ListBean();
            listBean.setLabel(alarmInfo.getLabel());
            int alarmid = 0;
            if (firstAlarmId) {
                alarmid = alarmInfo.getAlarmId() + finalAlarmId;

            } else {
                alarmid = alarmInfo.getAlarmId();
            }

            listBean.setAlarmId(alarmid);
            listBean.setActive(alarmInfo.isActive());

            // For example, 9:30 is sent as "09:30:00", with the seconds always zero.
            String hour = String.format("%02d", alarmInfo.getHour());
            String min = String.format("%02d", alarmInfo.getMinute());
            listBean.setTime(hour + ":" + min + ":" + "00");

            // Index 0 to 6 map to the letters S, M, T, W, T, F, S, with "-" for a day that is off.
            // For example, only indexes 1 and 5 on give "-M---F-". fetchBandSettings reads any
            // letter as "on", so this round trip keeps the days.
            String switchDay = "";
            AlarmInfo.Days days = alarmInfo.getDays();
            if (days != null && days.getValues() != null) {
                for (int index = 0; index < days.getValues().length; ++index) {

                    switch (index) {
                        case 0:
                            if (days.getValues()[index]) {
                                switchDay = switchDay + ("S");
                            } else {
                                switchDay = switchDay + ("-");
                            }
                            break;
                        case 1:
                            if (days.getValues()[index]) {
                                switchDay = switchDay + ("M");
                            } else {
                                switchDay = switchDay + ("-");
                            }
                            break;
                        case 2:
                            if (days.getValues()[index]) {
                                switchDay = switchDay + ("T");
                            } else {
                                switchDay = switchDay + ("-");
                            }
                            break;
                        case 3:
                            if (days.getValues()[index]) {
                                switchDay = switchDay + ("W");
                            } else {
                                switchDay = switchDay + ("-");
                            }
                            break;
                        case 4:
                            if (days.getValues()[index]) {
                                switchDay = switchDay + ("T");
                            } else {
                                switchDay = switchDay + ("-");
                            }
                            break;
                        case 5:
                            if (days.getValues()[index]) {
                                switchDay = switchDay + ("F");
                            } else {
                                switchDay = switchDay + ("-");
                            }
                            break;
                        case 6:
                            if (days.getValues()[index]) {
                                switchDay = switchDay + ("S");
                            } else {
                                switchDay = switchDay + ("-");
                            }
                            break;
                        default:
                            break;

                    }
                }
            }
            // Null days give an empty string, which is sent as "-------" with repeat off. Any day
            // that is on sets repeat to true.
            if (CloveUtils.isNullOrEmpty(switchDay)) {
                switchDay = "-------";
                listBean.setRepeat(false);

            }
            if (switchDay.equalsIgnoreCase("-------")) {
                listBean.setRepeat(false);
            } else {
                listBean.setRepeat(true);
            }
            listBean.setWeekDays(switchDay);

            list.add(listBean);
        }
        alarmBean.setList(list);
        dataBean.setAlarm(alarmBean);
        BandSettingsModel.DataBean.SedentaryAlertBean sedentaryAlertBean = new BandSettingsModel.DataBean.SedentaryAlertBean();
        ReminderInfo reminderInfo = SfDataUtils.getSedentaryReminderInfo(context);
        sedentaryAlertBean.setActive(reminderInfo.isReminderOn());
        String fromTime = "00:00:00";
        String toTime = "00:00:00";
        // Converts "hh:mm am|pm" back to "HH:mm:00" for the server. For example, "09:00 am" gives
        // "09:00:00", "06:00 pm" gives "18:00:00" and "12:30 pm" gives "12:30:00". A value with
        // neither suffix keeps "00:00:00".
        if (reminderInfo.getEndTime().contains("am")) {
            String endAm = reminderInfo.getEndTime().replaceAll(" ", "").replaceAll("am", "").replaceAll("pm", "");
            toTime = String.format("%02d", Integer.parseInt(endAm.split(":")[0]) % 12) + ":" + endAm.split(":")[1] + ":00";

        } else if (reminderInfo.getEndTime().contains("pm")) {
            // "12:xx pm" is noon: only hours 1 to 11 move by 12.
            int endTime = Integer.parseInt(reminderInfo.getEndTime().replaceAll(" ", "").replaceAll("am", "").replaceAll("pm", "").split(":")[0]) % 12 + 12;
            toTime = endTime + ":" + reminderInfo.getEndTime().replaceAll(" ", "").replaceAll("am", "").replaceAll("pm", "").split(":")[1] + ":00";
        }

        if (reminderInfo.getBeginTime().contains("am")) {
            String fromAm = reminderInfo.getBeginTime().replaceAll(" ", "").replaceAll("am", "").replaceAll("pm", "");
            fromTime = String.format("%02d", Integer.parseInt(fromAm.split(":")[0]) % 12) + ":" + fromAm.split(":")[1] + ":00";
        } else if (reminderInfo.getBeginTime().contains("pm")) {
            int fromTimeHr = Integer.parseInt(reminderInfo.getBeginTime().replaceAll(" ", "").replaceAll("am", "").replaceAll("pm", "").split(":")[0]) % 12 + 12;
            fromTime = fromTimeHr + ":" + reminderInfo.getBeginTime().replaceAll(" ", "").replaceAll("am", "").replaceAll("pm", "").split(":")[1] + ":00";
        }


        if (reminderInfo.getAlertTime() == null) {
            sedentaryAlertBean.setInterval("00:15:00");
        } else {
            sedentaryAlertBean.setInterval(reminderInfo.getAlertTime());
        }
        sedentaryAlertBean.setEndTime(toTime);
        sedentaryAlertBean.setStartTime(fromTime);
        // The siesta block is always sent as off.
        sedentaryAlertBean.setSiesta(new BandSettingsModel.DataBean.SiestaData(false));
        dataBean.setSedentaryAlert(sedentaryAlertBean);

        BandSettingsModel.DataBean.DeviceSpecificParamsBean deviceSpecificParamsBean = new BandSettingsModel.DataBean.DeviceSpecificParamsBean();
        // With nothing stored this reads false and sends RIGHT_HAND_WRIST. handleDeviceInfo reads
        // the same key with a true default.
        boolean isLeftHand = PreferenceManager.getPreference(context, PreferenceNames.HAND_PREF, false);
        deviceSpecificParamsBean.setWearingOn(isLeftHand ? "LEFT_HAND_WRIST" : "RIGHT_HAND_WRIST");

        List<String> displaySettings = new ArrayList<>();
        int[] shownDisplaySettings = SfDataUtils.getBandDisplaySettings(context);
        // Slots 0 and 1 are never sent, and fetchBandSettings turns them back on, so only slots 2
        // to 7 travel to the server. For example, {1,1,1,0,0,0,0,1} is sent as ["CALORIE",
        // "ALARM"].
        for (int i = 0; i < shownDisplaySettings.length; i++) {
            switch (i) {
                case 2:
                    if (shownDisplaySettings[i] == 1)
                        displaySettings.add("CALORIE");
                    break;
                case 3:
                    if (shownDisplaySettings[i] == 1)
                        displaySettings.add("DISTANCE");
                    break;
                case 4:
                    if (shownDisplaySettings[i] == 1)
                        displaySettings.add("SPORT_TIME");
                    break;
                case 5:
                    if (shownDisplaySettings[i] == 1)
                        displaySettings.add("PROGRESS");
                    break;
                case 6:
                    if (shownDisplaySettings[i] == 1)
                        displaySettings.add("EMOTION");
                    break;
                case 7:
                    if (shownDisplaySettings[i] == 1)
                        displaySettings.add("ALARM");
                    break;
            }
        }

        deviceSpecificParamsBean.setActiveDisplays(displaySettings);
        dataBean.setDeviceSpecificParams(deviceSpecificParamsBean);

        ApiUtils.getInstance().getRestApi().saveBandSettings(dataBean).enqueue(new Callback<com.renvaria.android.sfband.api.models.ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<com.renvaria.android.sfband.api.models.ApiResponse<JsonObject>> call, Response<com.renvaria.android.sfband.api.models.ApiResponse<JsonObject>> response) {


                LogHelper.logInfo(logTag, response.toString());
                // An OK body sets the saved flag, and a network failure clears it. A non-OK body
                // or another error code leaves it as it was, which after markAlarmsChanged or
                // onBandDisplaySettingsSaved means false.
                if (response != null && response.body() != null) {
                    if (response.body().status.equalsIgnoreCase("OK")) {
                        PreferenceManager.setPreference(context, PreferenceNames.USER_SETTINGS_SAVED, true);

                    }
                } else if (response.code()==401){
                    CloveUtils.showSessionExpiredDialog(context);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                PreferenceManager.setPreference(context, PreferenceNames.USER_SETTINGS_SAVED, false);
            }

        });
    }

    /**
     * The preference key name is used exactly as it is spelled. isBluetoothPairingDone reads it
     * with a false default.
     */
    public static void saveBluetoothPairingDone(Context context, boolean isBluetoothPairingDone) {
        PreferenceManager.setPreference(context, PreferenceNames.IS_BLUEOOTH_PAIRING_DONE, isBluetoothPairingDone);
    }

    public static boolean isBluetoothPairingDone(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.IS_BLUEOOTH_PAIRING_DONE, false);
    }

    /**
     * The array is stored as given, whatever its length. getBandDisplaySettings returns that same
     * length, and syncBandSettings walks over it.
     */
    public static void saveBandDisplaySettings(Context context, int[] bandDisplaySettings) {
        String json = gson.toJson(bandDisplaySettings);
        PreferenceManager.setPreference(context, PreferenceNames.BAND_DISPLAY_SETTINGS, json);
    }

    public static int[] getBandDisplaySettings(Context context) {
        // Eight ones (every item shown) are returned when nothing is stored, or when the stored
        // JSON is null. A parse failure is not caught here.
        int[] empty = {1, 1, 1, 1, 1, 1, 1, 1};
        int[] list = new int[0];
        String json = PreferenceManager.getPreference(context, PreferenceNames.BAND_DISPLAY_SETTINGS, "");
        if (json != null && !CloveUtils.isNullOrEmpty(json)) {

            list = gson.fromJson(json, new TypeToken<int[]>() {
            }.getType());
            if (list != null) {
                return list;
            } else {
                list = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                return list;

            }

        }

        return empty;
    }

    /**
     * Sends {"mobileNumber": number} and only logs the outcome. Nothing is stored locally. Both
     * "200" and "OK" count as success.
     */
    public static void postMobileNumber(String number, final Context context) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mobileNumber", number);

            ApiUtils.getInstance().getRestApi().postMobileNumber(jsonObject).enqueue(new Callback<ApiResponse<JsonObject>>() {
                @Override
                public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                    LogHelper.logInfo(logTag, response.toString());

                    if (response != null && response.body() != null) {
                        if (response.body().status.equalsIgnoreCase("200") || response.body().status.equalsIgnoreCase("OK")) {
                            LogHelper.logInfo(logTag, "successfully posted to server");

                        } else {
                            LogHelper.logInfo(logTag, "error while posting server");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                    LogHelper.logInfo(logTag, context.getString(R.string.noconnection));
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveIsFitConnected(Context context, boolean isFitConnected) {
        PreferenceManager.setPreference(context, PreferenceNames.IS_FIT_CONNECTED, isFitConnected);
    }

    public static void setFitnessRequestCount(Context context, int notificationCount) {
        PreferenceManager.setPreference(context, PreferenceNames.FITNESS_NOTIFICATION_COUNT, notificationCount);
    }

    public static boolean isFitConnected(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.IS_FIT_CONNECTED, false);
    }

    /**
     * The Google Fit methods reuse other keys. Connected shares IS_FIT_CONNECTED with
     * saveIsFitConnected and isFitConnected, and sync enabled writes IS_FIRST_TIME_FIT_CONNECTED.
     */
    public static void setGoogleFitConnected(Context context, boolean isFitConnected) {
        saveIsFitConnected(context, isFitConnected);
    }

    public static boolean isGoogleFitConnected(Context context) {
        return isFitConnected(context);
    }

    public static void setGoogleFitSyncEnabled(Context context, boolean isSyncEnabled) {
        saveIsFirstTimeFitConnected(context, isSyncEnabled);
    }

    /**
     * The server's three months still have to come back into Room (true until a retrieve ends).
     */
    public static void setRetrieveRequired(Context context, boolean isRetrieveRequired) {
        PreferenceManager.setPreference(context, PreferenceNames.IS_FIRST_TIME_RETRIEVE, isRetrieveRequired);
    }

    /**
     * Defaults to true, so a retrieve counts as needed until setRetrieveRequired(false) is called.
     */
    public static boolean isRetrieveEnabled(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.IS_FIRST_TIME_RETRIEVE, true);
    }

    /**
     * After a band swap the retrieved days also move the band's last sync time, so the new band
     * is only asked for what the server does not hold.
     */
    public static boolean isSyncTimeUpdateEnabled(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.SYNC_ON_SWAP, false);
    }

    public static void setFitnessCheerCount(Context context, int notificationCount) {
        PreferenceManager.setPreference(context, PreferenceNames.FITNESS_CHEER_COUNT, notificationCount);
    }

    public static int getFitnessCheerCount(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.FITNESS_CHEER_COUNT, 0);
    }

    public static void saveIsLeaderBoardFtuShown(Context context, boolean isLeaderBoardFtuShown) {
        PreferenceManager.setPreference(context, PreferenceNames.IS_LEADER_BOARD_FTU_SHOWN, isLeaderBoardFtuShown);
    }

    public static boolean isLeaderBoardFtuShown(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.IS_LEADER_BOARD_FTU_SHOWN, false);
    }

    public static void saveIsFirstTimeFitConnected(Context context, boolean isFirstTimeFitConnected) {
        PreferenceManager.setPreference(context, PreferenceNames.IS_FIRST_TIME_FIT_CONNECTED, isFirstTimeFitConnected);
    }

    public static void saveIsSurveyed(Context context, boolean isSurveyed) {
        PreferenceManager.setPreference(context, PreferenceNames.IS_SURVEYED, isSurveyed);
    }

    public static void saveSurveyShownCount(Context context, int surveyShownCount) {
        PreferenceManager.setPreference(context, PreferenceNames.SURVEY_SHOWN_COUNT, surveyShownCount);
    }

    public static void saveUserExistLandedFirstTime(Context context, boolean isFirstTime) {
        PreferenceManager.setPreference(context, PreferenceNames.USER_EXIST_LANDED_FIRST_TIME, isFirstTime);
    }

    /**
     * Defaults to true until saveUserExistLandedFirstTime stores false.
     */
    public static boolean isUserExistLandedFirstTime(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.USER_EXIST_LANDED_FIRST_TIME, true);
    }

    public static boolean isUserExistChecked(Context context) {
        return PreferenceManager.getPreference(context, PreferenceNames.USER_EXIST_CHECK, false);
    }

    public static void saveAppReferrerData(Context context, String referrerData) {
        PreferenceManager.setPreference(context, PreferenceNames.APP_REFERRER_DATA, referrerData);
    }

    /**
     * Sends {"referrerData": referrerData}. After a "200" or "OK" status it saves that same
     * request JSON, not the response body, under APP_REFERRER_DATA_RESPONSE, where
     * getAppReferrerDataResponse reads it. Other outcomes are only logged.
     */
    public static void postReferrerData(final Context context, final String referrerData) {

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("referrerData", referrerData);

            ApiUtils.getInstance().getRestApi().postReferrerData(jsonObject).enqueue(new Callback<ApiResponse<JsonObject>>() {
                @Override
                public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().status.equalsIgnoreCase("200") || response.body().status.equalsIgnoreCase("OK")) {
                            LogHelper.logInfo(logTag, "api success " + jsonObject.toString());
                            SfDataUtils.saveAppReferrerDataResponse(context, jsonObject.toString());
                        } else {
                            LogHelper.logInfo(logTag, "api error " + jsonObject.toString());
                        }
                    } else {
                        LogHelper.logInfo(logTag, "api error " + jsonObject.toString());
                    }

                }

                @Override
                public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                    LogHelper.logInfo(logTag, context.getString(R.string.noconnection));
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveAppReferrerDataResponse(Context context, String referrerDataResponse) {
        PreferenceManager.setPreference(context, PreferenceNames.APP_REFERRER_DATA_RESPONSE, referrerDataResponse);
    }

    /**
     * Defaults to 10000 when no target is stored.
     */
    public static int getUserWalkTarget(Context context) {
        return PreferenceManager.getIntPreference(context, PreferenceNames.USER_WALK_TARGET.getKey(), 10000);
    }

    /**
     * Both a missing value and a stored 0 give 480. Other values, including negative ones, are
     * returned unchanged.
     */
    public static int getUserSleepTarget(Context context) {
        int sleepTarget = PreferenceManager.getIntPreference(context, PreferenceNames.USER_SLEEP_TARGET.getKey(), 480);

        if (sleepTarget == 0) {
            sleepTarget = 480;
        }

        return sleepTarget;
    }

    /**
     * The Intent has no FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an Activity.
     */
    public static void openAllBadges(Context context) {
        context.startActivity(new Intent(context, AllBadgesActivity.class));
    }

    /**
     * Turns the stored 12-hour reminder into the band's 24-hour form with an interval in minutes.
     * The break window is always zero. The padding below changes only this local copy; the stored
     * reminder is not saved again.
     */
    public static SedentaryReminderInfo toSedentaryReminderInfo(Context context) {
        int hh = 0;

        ReminderInfo reminderInfo = SfDataUtils.getSedentaryReminderInfo(context);
        String begin_time = reminderInfo.getBeginTime();
        String end_time = reminderInfo.getEndTime();
        // A 7-character time such as "9:00 am" becomes "09:00 am". Other lengths are left alone.
        if (begin_time.length() == 7) {
            begin_time = "0" + begin_time;
        }
        if (end_time.length() == 7) {
            end_time = "0" + end_time;
        }
        reminderInfo.setBeginTime(begin_time);
        reminderInfo.setEndTime(end_time);

        // Alert time "hh:mm:ss" is converted to minutes
        if (reminderInfo.getAlertTime() != null && reminderInfo.getAlertTime().split(":").length == 3) {
            // For example, "00:15:00" gives 15, "01:30:00" gives 90 and "02:00:00" gives 120. An
            // hour of 3 or more, or a value without three parts, leaves the interval at 0, and
            // seconds are ignored.
            int alertTime = Integer.parseInt(reminderInfo.getAlertTime().split(":")[0]);
            if (alertTime == 0) {

                hh = Integer.parseInt(reminderInfo.getAlertTime().split(":")[1]);

            } else if (alertTime == 1) {
                hh = 60 + Integer.parseInt(reminderInfo.getAlertTime().split(":")[1]);

            } else if (alertTime == 2) {
                hh = 120 + Integer.parseInt(reminderInfo.getAlertTime().split(":")[1]);
            }

        }
        // Each time must be "hh:mm" followed by a space and a suffix, or the split indexes throw.
        // For example, "06:00 pm" gives 18:00, "12:00 am" gives 0:00 and "12:30 pm" gives 12:30. A
        // suffix other than am or pm leaves the hour as written.
        String startTime = reminderInfo.getBeginTime().split(" ")[0];
        String am_pm = reminderInfo.getBeginTime().split(" ")[1];
        String hour = startTime.split(":")[0];
        String min = startTime.split(":")[1];

        String endTime = reminderInfo.getEndTime().split(" ")[0];
        String end_am_pm = reminderInfo.getEndTime().split(" ")[1];

        String nhour = endTime.split(":")[0];
        String nmin = endTime.split(":")[1];
        int hr = Integer.parseInt(hour);
        int end_hr = Integer.parseInt(nhour);
        if (am_pm.equalsIgnoreCase("am")) {
            if (hr == 12) {
                hr = 0;
            }
        } else if (am_pm.equalsIgnoreCase("pm")) {
            if (hr != 12) {
                hr = hr + 12;
            }
        }

        if (end_am_pm.equalsIgnoreCase("am")) {
            if (end_hr == 12) {
                end_hr = 0;
            }
        } else if (end_am_pm.equalsIgnoreCase("pm")) {
            if (end_hr != 12) {
                end_hr = end_hr + 12;
            }
        }

        SedentaryReminderInfo sedentaryReminderInfo = new SedentaryReminderInfo();
        sedentaryReminderInfo.setEnabled(reminderInfo.isReminderOn());
        sedentaryReminderInfo.setStartHour(hr);
        sedentaryReminderInfo.setStartMinute(Integer.parseInt(min));

        sedentaryReminderInfo.setEndHour(end_hr);
        sedentaryReminderInfo.setEndMinute(Integer.parseInt(nmin));

        sedentaryReminderInfo.setBreakStartHour(0);
        sedentaryReminderInfo.setBreakStartMinute(0);

        sedentaryReminderInfo.setBreakEndHour(0);
        sedentaryReminderInfo.setBreakEndMinute(0);
        sedentaryReminderInfo.setInterval(hh);


        return sedentaryReminderInfo;

    }

    public static void startLeaderBoardService(final Context context) {

        // The thread only wraps the startService call and ends right after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, LeaderBoardApiIntentService.class);
                context.startService(intent);
            }
        }).start();
    }

    /**
     * Reads the Maps key from the application's manifest meta-data into googleMapsApiKey. It
     * throws SetupException when the meta-data is missing or empty, the key is absent, or its
     * value is empty. A failed package lookup or a NullPointerException is logged and rethrown as
     * SetupException with the clean-build hint. The method has no throws clause, so callers must
     * be ready for this exception.
     */
    public static void loadGoogleMapsApiKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            if (meta == null || meta.isEmpty()) {
                throw new SetupException(metaDataHint);
            }

            String keyName = "com.google.android.geo.API_KEY";
            if (!meta.containsKey(keyName)) {
                throw new SetupException(getApiKeyMessage(keyName));
            }

            String apiKey = meta.getString(keyName);
            if (apiKey == null || apiKey.length() <= 0) {
                throw new SetupException(getApiKeyMalformedMessage(keyName));
            }
            googleMapsApiKey = apiKey;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            throw new SetupException(
                    cleanBuildHint);
        }
    }

    /**
     * Returns the specific message only for the Maps key name. Any other name gets the general
     * meta-data hint.
     */
    private static String getApiKeyMessage(String keyName) {
        if (keyName.equals("com.google.android.geo.API_KEY")) {
            return "API Key to be added in AndroidManifest.xml.";
        }
        return metaDataHint;
    }

    private static String getApiKeyMalformedMessage(String keyName) {
        if (keyName.equals("com.google.android.geo.API_KEY")) {
            return "API Key in AndroidManifest.xml is malformed.";
        }
        return metaDataHint;
    }

    /**
     * The action string tells SyncService which work to run. From Android O onward the service is
     * started as a foreground service, and the platform then requires it to call startForeground
     * soon after it starts.
     */
    private static void startFitnessSync(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction("action_fitness_retrive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
    }

    /**
     * Compares dot-separated versions and returns -1, 0 or 1, or null on any exception. Null
     * arguments and non-numeric differing segments therefore give null.
     */
    public static Integer compareVersions(String version1, String version2) {

        try {
            String[] arr1 = version1.split("\\.");
            String[] arr2 = version2.split("\\.");

            int i = 0;
            // A three-part version keeps only the first two characters of its last part, e.g.
            // "1.2.345" compares as "1.2.34". A last part shorter than two characters throws, so
            // the result is null.
            if (arr1.length == 3) {
                arr1[2] = arr1[2].substring(0, 2);
            }
            if (arr2.length == 3) {
                arr2[2] = arr2[2].substring(0, 2);
            }

            // Segments are compared as strings until the first difference. For example, "1.10" and
            // "1.9" differ at index 1, and 10 against 9 gives 1.
            while (i < arr1.length && i < arr2.length
                    && arr1[i].equals(arr2[i])) {
                i++;
            }

            if (i < arr1.length && i < arr2.length)
                return Integer.signum(Integer.valueOf(arr1[i]).compareTo(
                        Integer.valueOf(arr2[i])));

            // When every shared segment is equal, the longer version is greater. For example,
            // "1.2" against "1.2.05" gives -1, and equal versions give 0.
            return Integer.signum(arr1.length - arr2.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}
