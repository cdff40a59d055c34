/*
 * Keeps BLE connection state and the last posted Bluetooth device from the Otto bus, and loads
 * daily, weekly and monthly walk and sleep data from FitnessViewModel into public fields that
 * subclasses read. observeData runs in onCreate before bus registration. It attaches one shared
 * observer per period to both the SLEEP and the WALK LiveData, so each observer picks the activity
 * type from the first element it receives. A daily list fans out into one observer per day. When
 * the last day of the list currently tracked answers, a DAILY_WALK_DATA or DAILY_SLEEP_DATA
 * success event with no payload is posted on the bus.
 */
package com.renvaria.sdk.ble.helper;

import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.FitnessViewModel;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.database.entities.TimeLogBean;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.events.ResponseType;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.BleUtils;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.renvaria.sdk.ble.utils.RemoveDuplicatMonthlyDataComparator;
import com.renvaria.sdk.ble.utils.RemoveDuplicatWeeklyDataComparator;
import com.renvaria.sdk.ble.utils.RemoveDuplicateDailyDataComparator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BaseActivity extends AppCompatActivity {


    private static final String TAG = "BaseActivity";
       /**
        * Held in a field so onDestroy can unregister the same instance that onCreate registered.
        */
       public Object busSubscriber;

    /**
     * Null until the first BluetoothDevice event arrives; each later event overwrites it.
     */
    public BluetoothDevice bluetoothDevice;
    /**
     * Updated only by events whose getState() is non-null, so an event with a null state leaves
     * the previous value in place.
     */
    public CloveBleState.BleState bleState;
    private FitnessViewModel fitnessViewModel;
    /**
     * Reassigned to a new list when a daily walk list arrives and again after every accepted day,
     * so a reference kept by a reader goes stale; read the field again after DAILY_WALK_DATA.
     * dailySleepList follows the same rule.
     */
    public ArrayList<EntityDailyData> dailyWalkList;
    public ArrayList<EntityDailyData> dailySleepList;
    /**
     * These four stay null until a weekly or monthly list of the matching type arrives with at
     * least one element, and are then reassigned to deduplicated copies.
     */
    public List<WeeklyData> weeklyWalkData;
    public List<WeeklyData> weeklySleepData;
    public List<MonthlyData> monthlyWalkData;
    public List<MonthlyData> monthlySleepData;
    private Observer<List<EntityDailyData>> dailyObserver;
    private Observer<List<WeeklyData>> weeklyObserver;
    private Observer<List<MonthlyData>> monthlyObserver;
    private String deviceAddress;
    /**
     * The daily walk list whose per-day answers walkResponses counts. An observer started for an
     * earlier list fails the == check against this field, so its answer is not counted; the two
     * sleep fields below work the same way.
     */
    private List<EntityDailyData> walkSourceList;
    private int walkResponses;
    private List<EntityDailyData> sleepSourceList;
    private int sleepResponses;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LanguageHelper.wrap before it is attached, so the
        // activity's resources and services come from the wrapped context.
        super.attachBaseContext(LanguageHelper.wrap(base));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are attached before the bus subscribers exist; they use the activity as
        // LifecycleOwner, so nothing is delivered until it is started.
        observeData();
        busSubscriber = new Object() {

            /**
             * Keeps the latest BLE connection state.
             */
            @Subscribe
            public void onBleConnectionStatus(CloveBleState bleState) {
                if (bleState.getState() != null) {
                    BaseActivity.this.bleState = bleState.getState();
                }
            }


            @Subscribe
            public void onBluetoothDeviceReceived(BluetoothDevice bluetoothDevice) {
                BaseActivity.this.bluetoothDevice = bluetoothDevice;
            }


        };
        // If registering the activity throws, busSubscriber is not registered either; the
        // exception is only logged and onCreate completes.
        try {

            BleEventBusManager.getInstance().getBus().register(this);
            BleEventBusManager.getInstance().getBus().register(busSubscriber);
        } catch (Exception e) {
            LogsHelper.e(TAG, e.toString());
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // Mirrors onCreate with the same instances; a failure on the first call skips the
            // second and is only logged. The LiveData observers need no removal here because they
            // are bound to this activity's lifecycle.
            BleEventBusManager.getInstance().getBus().unregister(this);
            BleEventBusManager.getInstance().getBus().unregister(busSubscriber);
        } catch (Exception e) {
            LogsHelper.e(TAG, e.toString());
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back to the activity calls loadInfo
        // and loadStatus again.
        DeviceInfoManager.getInstance().loadInfo();
        DeviceInfoManager.getInstance().loadStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads the saved device address and attaches the three observers to SLEEP and then WALK data,
     * but only when BleUtils.isEmpty reports the address as non-empty. Without an address,
     * fitnessViewModel and every data field stay null.
     */
    private void observeData() {


        // Handles a daily list of either type by starting a fresh result list and response count,
        // then asking for the detail records of every day. Example: a walk list of three days sets
        // walkSourceList to it and walkResponses to 0, and starts three hourly observers. The
        // third answer makes walkResponses 3 and posts DAILY_WALK_DATA if dailyWalkList is not
        // empty.
        dailyObserver = new Observer<List<EntityDailyData>>() {
            @Override
            public void onChanged(@Nullable final List<EntityDailyData> dailyData) {
                handleDailyList(dailyData);
            }

            public void handleDailyList(@Nullable List<EntityDailyData> dailyDataList) {

                // A null or empty list is ignored, leaving the earlier results and counters as
                // they were.
                if (dailyDataList != null && dailyDataList.size() > 0) {

                    /**
                     * Comparing ActivityType Walk from database
                     */
                    if (dailyDataList.get(0).getUserId().equalsIgnoreCase(ActivityType.WALK.toString())) {

                        // Results, source identity and counter are reset together before any
                        // per-day observer starts, so every answer is checked against this list.
                        dailyWalkList = new ArrayList<>();
                        walkSourceList = dailyDataList;
                        walkResponses = 0;
                        if (dailyDataList.size() > 0) {
                            for (final EntityDailyData entityDailyData : dailyDataList) {
                                /*
                                 Observing the hourly walk data of this day
                                 */
                                observeHourlyData(entityDailyData, dailyDataList);

                            }
                        } else {
                            /*
                            No daily entries: report the walk data as loaded.
                             */
                            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.DAILY_WALK_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
                        }
                    }

                    /**
                     * Comparing ActivityType Sleep from database
                     */
                    else if (dailyDataList.get(0).getUserId().equalsIgnoreCase(ActivityType.SLEEP.toString())) {

                        dailySleepList = new ArrayList<>();
                        sleepSourceList = dailyDataList;
                        sleepResponses = 0;
                        if (dailyDataList != null && dailyDataList.size() > 0) {
                            for (final EntityDailyData entityDailyData : dailyDataList) {

                                /**
                                 * Observing the sleep data of this day.
                                 */
                                observeSleepData(entityDailyData, dailyDataList);

                            }
                        } else {
                            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.DAILY_SLEEP_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
                        }
                    }

                }

            }


        };

        // Keeps the weekly list of each type after dropping entries whose getData() is null, then
        // entries that RemoveDuplicatWeeklyDataComparator ranks equal. The iterator removes from
        // the list LiveData delivered, so that list itself loses the null entries.
        weeklyObserver = new Observer<List<WeeklyData>>() {
            @Override
            public void onChanged(@Nullable final List<WeeklyData> weeklyData) {
                handleWeeklyList(weeklyData);
            }

            public void handleWeeklyList(@Nullable List<WeeklyData> wDataList) {
                if (wDataList != null && wDataList.size() > 0) {


                    /**
                     * Checking for the weekly data ActivityType.
                     */
                    if (wDataList.get(0).getType().equalsIgnoreCase(ActivityType.WALK.toString())) {

                        weeklyWalkData = wDataList;
                        Iterator<WeeklyData> iterator = weeklyWalkData.iterator();
                        while (iterator.hasNext()) {
                            WeeklyData mWeeklyData = iterator.next();
                            if (mWeeklyData.getData() == null) {
                                iterator.remove();
                            }
                        }
                        // TreeSet keeps the first of any entries the comparator calls equal and
                        // returns them in the comparator's order; the ArrayList copy turns the set
                        // back into a List. Example: A, B, C where B compares equal to A leaves A
                        // and C.
                        Set<WeeklyData> set = new TreeSet<>(new RemoveDuplicatWeeklyDataComparator());
                        set.addAll(weeklyWalkData);
                        weeklyWalkData = new ArrayList<>(set);


                    } else if (wDataList.get(0).getType().equalsIgnoreCase(ActivityType.SLEEP.toString())) {
                        weeklySleepData = wDataList;
                        Iterator<WeeklyData> iterator = weeklySleepData.iterator();
                        while (iterator.hasNext()) {
                            WeeklyData mWeeklyData = iterator.next();
                            if (mWeeklyData.getData() == null) {
                                iterator.remove();
                            }
                        }
                        Set<WeeklyData> set = new TreeSet<>(new RemoveDuplicatWeeklyDataComparator());
                        set.addAll(weeklySleepData);
                        weeklySleepData = new ArrayList<>(set);

                    }


                }
            }
        };

        // Same pattern as the weekly observer, except that an entry is dropped when its start or
        // end date is null, and duplicates are judged by RemoveDuplicatMonthlyDataComparator.
        monthlyObserver = new Observer<List<MonthlyData>>() {
            @Override
            public void onChanged(@Nullable final List<MonthlyData> monthlyData) {
                handleMonthlyList(monthlyData);
            }

            public void handleMonthlyList(@Nullable List<MonthlyData> mDataList) {
                if (mDataList != null && mDataList.size() > 0) {

                    /**
                     * Keeping the monthly walk data
                     */
                    if (mDataList.get(0).getType().equalsIgnoreCase(ActivityType.WALK.toString())) {
                        monthlyWalkData = mDataList;
                        Iterator<MonthlyData> iterator = monthlyWalkData.iterator();
                        while (iterator.hasNext()) {
                            MonthlyData mMonthlyData = iterator.next();
                            if (mMonthlyData.getStartDate() == null || mMonthlyData.getEndDate() == null) {
                                iterator.remove();
                            }
                        }
                        Set<MonthlyData> set = new TreeSet<>(new RemoveDuplicatMonthlyDataComparator());
                        set.addAll(monthlyWalkData);
                        monthlyWalkData = new ArrayList<>(set);


                    }

                    /**
                     * Keeping the monthly sleep data
                     */
                    else if (mDataList.get(0).getType().equalsIgnoreCase(ActivityType.SLEEP.toString())) {

                        monthlySleepData = mDataList;
                        Iterator<MonthlyData> iterator = monthlySleepData.iterator();
                        while (iterator.hasNext()) {
                            MonthlyData mMonthlyData = iterator.next();
                            if (mMonthlyData.getStartDate() == null || mMonthlyData.getEndDate() == null) {
                                iterator.remove();


                            }
                        }
                        Set<MonthlyData> set = new TreeSet<>(new RemoveDuplicatMonthlyDataComparator());
                        set.addAll(monthlySleepData);
                        monthlySleepData = new ArrayList<>(set);
                    }
                }
            }
        };


        // A missing preference yields the empty default, and the check below then skips all
        // observing.
        deviceAddress = BlePreferenceManager.getPreference(BaseActivity.this, CommonPreference.BLE_DEVICE_ADDRESS, "");

        if (!BleUtils.isEmpty(deviceAddress)) {
            fitnessViewModel = FitnessViewModel.getInstance(this.getApplication());
            // Each observe call is bound to this activity's lifecycle: values are delivered only
            // while it is started, and the observation ends when it is destroyed.
            fitnessViewModel.getDailyData(ActivityType.SLEEP, deviceAddress).observe(BaseActivity.this, dailyObserver);
            fitnessViewModel.getWeeklyData(ActivityType.SLEEP, deviceAddress).observe(BaseActivity.this, weeklyObserver);
            fitnessViewModel.getMonthlyData(ActivityType.SLEEP, deviceAddress).observe(BaseActivity.this, monthlyObserver);

            fitnessViewModel.getDailyData(ActivityType.WALK, deviceAddress).observe(BaseActivity.this, dailyObserver);
            fitnessViewModel.getWeeklyData(ActivityType.WALK, deviceAddress).observe(BaseActivity.this, weeklyObserver);
            fitnessViewModel.getMonthlyData(ActivityType.WALK, deviceAddress).observe(BaseActivity.this, monthlyObserver);
        }
    }

    /**
     * Attaches a one-shot observer to the sleep records of one day. dailyDataList is the daily
     * list that started it, captured so its answer can be matched against sleepSourceList.
     */
    private void observeSleepData(final EntityDailyData entityDailyData, final List<EntityDailyData> dailyDataList) {
        Observer<List<EntityHourlyData>> observerSleep = new Observer<List<EntityHourlyData>>() {
            @Override
            public void onChanged(@Nullable List<EntityHourlyData> entityHourlyData) {
                handleHourlyList(entityHourlyData);
            }

            public void handleHourlyList(@Nullable List<EntityHourlyData> hourlyDataList) {

                // Removes this observer from the LiveData that getSleepData returns for the same
                // date and address, before the answer is handled. When that is the LiveData
                // attached below, later changes to the day's sleep records are not handled until a
                // new daily list starts new observers.
                fitnessViewModel.getSleepData(entityDailyData.getDate(), deviceAddress).removeObserver(this);
                /**
                 * Adding day wise Sleep data into dailySleepList
                 */
                if (hourlyDataList.size() > 0) {
                    // Records are accepted only when the first one is tagged SLEEP, ignoring case.
                    // The whole list then becomes the day's time log, set on the same daily entity
                    // object that the source list holds.
                    if (hourlyDataList.get(0).getUserId().equalsIgnoreCase("SLEEP")) {
                        TimeLogBean timeLogBean = new TimeLogBean();
                        timeLogBean.setHourlyDataList(hourlyDataList);
                        entityDailyData.setTimeLog(timeLogBean);
                        dailySleepList.add(entityDailyData);

                        // Rebuilt on each accepted day: entries that
                        // RemoveDuplicateDailyDataComparator ranks equal are reduced to the
                        // earlier one. The copy is then sorted by getDate() in reverse string
                        // order, so the greatest date string comes first.
                        Set<EntityDailyData> set = new TreeSet<>(new RemoveDuplicateDailyDataComparator());
                        set.addAll(dailySleepList);
                        dailySleepList = new ArrayList<>(set);
                        Collections.sort(dailySleepList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                EntityDailyData entityDailyData1 = (EntityDailyData) o1;
                                EntityDailyData entityDailyData2 = (EntityDailyData) o2;
                                return entityDailyData2.getDate().compareTo(entityDailyData1.getDate());
                            }
                        });

                    }

                }
                // The event carries no data; listeners read dailySleepList. It is sent once every
                // day of the current dailyDataList has answered, with or without records.
                if (dailyDataList == sleepSourceList && ++sleepResponses == dailyDataList.size() && !dailySleepList.isEmpty()) {
                    // Reached only when the answer belongs to the current sleepSourceList, is its
                    // last one, and dailySleepList is not empty. Short-circuiting keeps answers
                    // for an older list from touching sleepResponses. If no day was accepted, the
                    // count still completes but nothing is posted.
                    BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.DAILY_SLEEP_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
                }
            }


        };
        fitnessViewModel.getSleepData(entityDailyData.getDate(), deviceAddress).observe(BaseActivity.this, observerSleep);


    }


    /**
     * Walk counterpart of observeSleepData: a one-shot observer on one day's WALK hourly records,
     * counted against walkSourceList.
     */
    private void observeHourlyData(final EntityDailyData entityDailyData, final List<EntityDailyData> dailyDataList) {
        Observer<List<EntityHourlyData>> observerHourly = new Observer<List<EntityHourlyData>>() {
            @Override
            public void onChanged(@Nullable List<EntityHourlyData> entityHourlyData) {
                handleHourlyList(entityHourlyData);
            }

            public void handleHourlyList(@Nullable List<EntityHourlyData> hourlyDataList) {

                // Detaches before handling the answer, using the same date, type and address as
                // the observe call below.
                fitnessViewModel.getHourlyData(entityDailyData.getDate(), ActivityType.WALK, deviceAddress).removeObserver(this);


                /**
                 * Adding all the day wise data into dailyWalkList
                 */
                if (hourlyDataList != null && hourlyDataList.size() > 0) {
                    // Besides the WALK tag, the first record's date must equal the day's date
                    // ignoring case, so records of another day are not attached to this entity. A
                    // rejected list still counts as the day's answer.
                    if (hourlyDataList.get(0).getUserId().equalsIgnoreCase("WALK") && hourlyDataList.get(0).getDate().equalsIgnoreCase(entityDailyData.getDate())) {
                        TimeLogBean timeLogBean = new TimeLogBean();
                        timeLogBean.setHourlyDataList(hourlyDataList);
                        entityDailyData.setTimeLog(timeLogBean);
                        dailyWalkList.add(entityDailyData);

                        // Same deduplication and reverse date sort as for sleep; dailyWalkList is
                        // a new object after each accepted day.
                        Set<EntityDailyData> set = new TreeSet<>(new RemoveDuplicateDailyDataComparator());
                        set.addAll(dailyWalkList);
                        dailyWalkList = new ArrayList<>(set);
                        Collections.sort(dailyWalkList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                EntityDailyData entityDailyData1 = (EntityDailyData) o1;
                                EntityDailyData entityDailyData2 = (EntityDailyData) o2;
                                return entityDailyData2.getDate().compareTo(entityDailyData1.getDate());
                            }
                        });
                    }
                }
                // The event carries no data; listeners read dailyWalkList. It is sent once every
                // day of the current dailyDataList has answered, with or without records.
                if (dailyDataList == walkSourceList && ++walkResponses == dailyDataList.size() && !dailyWalkList.isEmpty()) {
                    // Posted only for the current walkSourceList, on its last answer, and only if
                    // dailyWalkList holds at least one day.
                    BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.DAILY_WALK_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
                }
            }


        };

        // Registered after the anonymous observer has captured entityDailyData and dailyDataList,
        // which its callback uses to detach itself and to match the source list.
        fitnessViewModel.getHourlyData(entityDailyData.getDate(), ActivityType.WALK, deviceAddress).observe(BaseActivity.this, observerHourly);

    }


}
