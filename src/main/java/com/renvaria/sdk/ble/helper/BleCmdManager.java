package com.renvaria.sdk.ble.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.NotificationChannelInfo;
import com.renvaria.sdk.ble.model.RequestPayload;
import com.renvaria.sdk.ble.model.SedentaryReminderInfo;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommandClass;
import com.renvaria.sdk.ble.utils.CommandNames;
import com.renvaria.sdk.ble.utils.CommonPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's entry to the band: starts the command service and turns each request into a CommandClass
 * posted on the SDK bus, where BluetoothCmdHandlerService queues it for the band.
 */
public class BleCmdManager {
    /** how many days the band keeps: the oldest day a data request reaches back to */
    static final int BAND_DAYS_KEPT = 7;

    private static final BleCmdManager instance = new BleCmdManager();

    private Context context;
    /** whether the command service is up and listening on the bus */
    private boolean serviceRunning;
    /** init asked for the service and it is not up yet */
    private boolean starting;
    /** commands given while the service is starting (startService is asynchronous), sent once it is up */
    private final List<CommandClass> pending = new ArrayList<>();

    private BleCmdManager() {
    }

    public static BleCmdManager getInstance() {
        return instance;
    }

    /**
     * Starts the command service (in the foreground, with a notification built from channelInfo);
     * the service registers itself on the bus when it is created.
     */
    public void init(Context context, NotificationChannelInfo channelInfo) {
        this.context = context.getApplicationContext();
        NotificationCreator.setChannelInfo(channelInfo);
        starting = !serviceRunning;
        Intent intent = new Intent(this.context, BluetoothCmdHandlerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.startForegroundService(intent);
        } else {
            this.context.startService(intent);
        }
    }

    public void connect() {
        post(new CommandClass(CommandNames.CONNECT));
    }

    public void disconnect() {
        post(new CommandClass(CommandNames.DISCONNECT));
    }

    /** Which items the band shows: 8 on/off flags (1 = shown). */
    public void setBandDisplay(int[] values) {
        CommandClass command = new CommandClass(CommandNames.SET_BAND_SETTINGS);
        command.setValues(values);
        post(command);
    }

    public void setDisplaySettings(int[] values) {
        setBandDisplay(values);
    }

    /** Daily step goal (0 = the band's 10000). */
    public void setWalkTarget(int steps) {
        CommandClass command = new CommandClass(CommandNames.SET_DAILY_WALK_TARGET);
        command.setPrimaryValue(steps);
        post(command);
    }

    public void setStepTarget(int steps) {
        setWalkTarget(steps);
    }

    public void setSedentaryReminder(SedentaryReminderInfo info) {
        CommandClass command = new CommandClass(CommandNames.SET_SEDENTARY_ALERT_INFO);
        command.setPayload(info);
        post(command);
    }

    /** Sends every alarm, one command each; the band answers each with a SET_ALARM response. */
    public void setAlarms(List<AlarmInfo> alarms) {
        CommandClass command = new CommandClass(CommandNames.SET_ALARM_INFO);
        command.setPayload(alarms == null ? null : new ArrayList<>(alarms));
        post(command);
    }

    /** Which wrist the band is worn on (true = the pending/left-hand flag set). */
    public void setHandPreference(boolean pending) {
        CommandClass command = new CommandClass(CommandNames.SET_HAND_PREFERENCE);
        command.setPending(pending);
        post(command);
    }

    public void sendUserFitnessInfo(UserFitnessInfo info) {
        CommandClass command = new CommandClass(CommandNames.SET_USER_FITNESS_INFO);
        command.setPayload(info);
        post(command);
    }

    /**
     * Fetches the band's hourly steps. day and month (1-12) of this year name one day; 0, 0 asks for
     * every day since the last sync (up to the band's 7 days), today included. hour is the hour of
     * day the request is made at; the band always answers with the whole day so far.
     */
    public void requestSportData(int day, int month, int hour) {
        requestDays(CommandNames.GET_HOURLY_WALK_DATA, day, month, hour);
    }

    /**
     * Fetches the band's 10-minute sleep records, as requestSportData; the day before the first one
     * is always included, since a night starts on the evening before.
     */
    public void requestSleepData(int day, int month, int hour) {
        requestDays(CommandNames.GET_10MIN_SLEEP_DATA, day, month, hour);
    }

    /** Drops the link and the queue so the DFU library can take the band over. */
    public void prepareDfu() {
        post(new CommandClass(CommandNames.CLEAR_QUEUE));
        post(new CommandClass(CommandNames.DISCONNECT));
    }

    private void requestDays(CommandNames name, int day, int month, int hour) {
        for (Calendar date : daysToRequest(name, day, month, hour)) {
            CommandClass command = new CommandClass(name);
            command.setPayload(new RequestPayload(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1,
                    date.get(Calendar.YEAR) % 100));
            post(command);
        }
    }

    /** The days, oldest first. */
    List<Calendar> daysToRequest(CommandNames name, int day, int month, int hour) {
        List<Calendar> days = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        if (day > 0 && month > 0) {
            Calendar one = Calendar.getInstance();
            one.clear();
            one.set(today.get(Calendar.YEAR), month - 1, day);
            if (name == CommandNames.GET_10MIN_SLEEP_DATA) {
                Calendar before = (Calendar) one.clone();
                before.add(Calendar.DATE, -1);
                days.add(before);
            }
            days.add(one);
            return days;
        }
        int back = BAND_DAYS_KEPT - 1;
        long lastSync = lastSyncTime();
        if (lastSync > 0) {
            long dayMillis = 24L * 60 * 60 * 1000;
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(lastSync);
            int since = (int) Math.round((startOfDay(today) - startOfDay(last)) / (double) dayMillis);
            back = Math.max(0, Math.min(back, since));
        }
        if (name == CommandNames.GET_10MIN_SLEEP_DATA) {
            back = Math.max(back, 1);
        }
        for (int i = back; i >= 0; i--) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -i);
            days.add(c);
        }
        return days;
    }

    private long lastSyncTime() {
        if (context == null) {
            return 0;
        }
        String mac = BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, "");
        // the app stamps both types under the one row of the band; whichever was written last is there
        EntityDeviceLastDataSyncTime walk = DBAcessHelper.getLastSyncTime(context, mac, ActivityType.WALK);
        EntityDeviceLastDataSyncTime sleep = DBAcessHelper.getLastSyncTime(context, mac, ActivityType.SLEEP);
        return Math.max(walk == null ? 0 : walk.getLastSyncTime(), sleep == null ? 0 : sleep.getLastSyncTime());
    }

    private static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /** Called by the command service once it listens on the bus: sends what was given before. */
    public void onServiceCreated() {
        serviceRunning = true;
        starting = false;
        List<CommandClass> waiting = new ArrayList<>(pending);
        pending.clear();
        for (CommandClass command : waiting) {
            post(command);
        }
    }

    public void onServiceDestroyed() {
        serviceRunning = false;
    }

    /** Hands a command to the service, or keeps it while the service is starting. */
    void post(CommandClass command) {
        if (serviceRunning || !starting) {
            BleEventBusManager.getInstance().getBus().post(command);
        } else {
            pending.add(command);
        }
    }
}
