/*
 * Fragment version of the same data loading: it follows BLE connection state and the last posted
 * Bluetooth device on the Otto bus. It also fills public walk and sleep fields for daily, weekly
 * and monthly periods from FitnessViewModel. The context saved in onAttach is read in onCreate to
 * find the device address and the Application, which works because a fragment is attached before
 * it is created. One shared observer per period serves both types, and daily lists fan out into
 * per-day observers. The last answer for the current list posts a success event with no payload.
 */
package com.renvaria.sdk.ble.helper;

import android.app.Application;
import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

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

public class BaseFragment extends Fragment {

    private static final String TAG = "ContentValues";

    /**
     * Set in onAttach; observeData reads it during onCreate for the preference lookup and the
     * Application.
     */
    private Context context;
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private Object busSubscriber;
    public BluetoothDevice bluetoothDevice;
    /**
     * Changes only on events carrying a non-null state; until the first such event it is null.
     */
    public CloveBleState.BleState bleState;
    private FitnessViewModel fitnessViewModel;
    /**
     * Replaced, not cleared, for each new daily list and each accepted day. Re-read this and
     * dailySleepList after the matching success event instead of keeping a reference.
     */
    public ArrayList<EntityDailyData> dailyWalkList;
    public ArrayList<EntityDailyData> dailySleepList;
    /**
     * Null until a weekly or monthly list of that type arrives non-empty; then set to a
     * deduplicated copy.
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
     * Identity of the daily list whose answers are counted; walkResponses counts only answers from
     * observers started for this exact object. The two sleep fields below work the same way.
     */
    private List<EntityDailyData> walkSourceList;
    private int walkResponses;
    private List<EntityDailyData> sleepSourceList;
    private int sleepResponses;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must happen before onCreate, which reads this field through observeData.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers attach with the fragment as LifecycleOwner, so nothing arrives until it is
        // started; bus registration follows.
        observeData();
        busSubscriber = new Object() {


            @Subscribe
            public void onBleConnectionStatus(CloveBleState bleState) {
                if (bleState.getState() != null) {
                    BaseFragment.this.bleState = bleState.getState();
                }
            }


            @Subscribe
            public void onBluetoothDeviceReceived(BluetoothDevice bluetoothDevice) {
                BaseFragment.this.bluetoothDevice = bluetoothDevice;
            }


        };
        // A failure registering the fragment skips busSubscriber as well; either way it is only
        // logged.
        try {

            BleEventBusManager.getInstance().getBus().register(this);
            BleEventBusManager.getInstance().getBus().register(busSubscriber);
        } catch (Exception e) {
            LogsHelper.e(TAG, e.toString());
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Same instances as onCreate; LiveData observers end with the fragment's lifecycle, so
            // only the bus registrations are undone here.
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
        // Called on each start, so returning to the fragment runs loadInfo and loadStatus again.
        DeviceInfoManager.getInstance().loadInfo();
        DeviceInfoManager.getInstance().loadStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads the saved device address through the attached context. Only when an address is saved
     * does it observe SLEEP and then WALK data for all three periods; otherwise fitnessViewModel
     * and every data field stay null.
     */
    private void observeData() {


        // Starts a fresh result list and count for the type named by the first entry, then asks
        // for each day's records. Example: a sleep list of two days sets sleepSourceList to it and
        // sleepResponses to 0. The second answer brings the count to 2 and posts DAILY_SLEEP_DATA
        // if dailySleepList is not empty.
        dailyObserver = new Observer<List<EntityDailyData>>() {
            @Override
            public void onChanged(@Nullable final List<EntityDailyData> dailyData) {
                handleDailyList(dailyData);
            }

            public void handleDailyList(@Nullable List<EntityDailyData> dailyDataList) {

                if (dailyDataList != null && dailyDataList.size() > 0) {

                    /**
                     * Comparing ActivityType Walk from database
                     */
                    if (dailyDataList.get(0).getUserId().equalsIgnoreCase(ActivityType.WALK.toString())) {

                        LogsHelper.d(TAG, "before removing observer +  " + String.valueOf(dailyObserver));
                        if (dailyWalkList != null) {
                            LogsHelper.d(TAG, "older daily walk list size ++ " + dailyWalkList.size());
                        }

                        // The type was read from getUserId of the first entry, ignoring case.
                        // Result list, source identity and counter are reset before any per-day
                        // observer starts, so every answer is matched against this list.
                        dailyWalkList = new ArrayList<>();
                        walkSourceList = dailyDataList;
                        walkResponses = 0;
                        LogsHelper.d(TAG, "new walk list created  ++ ");
                        if (dailyDataList.size() > 0) {
                            for (final EntityDailyData entityDailyData : dailyDataList) {
                                /*
                                 Observing the hourly walk data of this day
                                 */
                                observeHourlyData(entityDailyData, dailyDataList);

                            }
                        }
                    }

                    /**
                     * Comparing ActivityType Sleep from database
                     */
                    else if (dailyDataList.get(0).getUserId().equalsIgnoreCase(ActivityType.SLEEP.toString())) {
                        if (dailySleepList != null) {
                            LogsHelper.d(TAG, "older daily sleep list size ++ " + dailySleepList.size());

                        }

                        // Same reset for sleep; the old list is only logged, not reused.
                        dailySleepList = new ArrayList<>();
                        sleepSourceList = dailyDataList;
                        sleepResponses = 0;
                        LogsHelper.d(TAG, "new Sleep list created ++ ");
                        if (dailyDataList.size() > 0) {
                            for (final EntityDailyData entityDailyData : dailyDataList) {

                                /**
                                 * Observing the sleep data of this day.
                                 */
                                observeSleepData(entityDailyData, dailyDataList);

                            }
                        }

                    }

                }

            }


        };

        // Drops entries whose getData() is null, in place on the list LiveData delivered. It then
        // keeps one entry per group that RemoveDuplicatWeeklyDataComparator ranks equal.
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
                        // A TreeSet keeps the first entry of each equal group and orders the rest
                        // by the comparator. Example: A, B, C with C equal to A leaves A and B.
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

        // As for weeks, but an entry needs both a start and an end date to stay, and
        // RemoveDuplicatMonthlyDataComparator decides duplicates.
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


        // Depends on context from onAttach; a missing preference yields the empty default and
        // skips all observing.
        deviceAddress = BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, "");

        if (!BleUtils.isEmpty(deviceAddress)) {
            fitnessViewModel = FitnessViewModel.getInstance((Application) context.getApplicationContext());
            LogsHelper.d(TAG, "daily data observer is ++ " + dailyObserver);
            // One observer instance per period is attached to both types. It is bound to the
            // fragment, so delivery only happens while the fragment is started.
            fitnessViewModel.getDailyData(ActivityType.SLEEP, deviceAddress).observe(BaseFragment.this, dailyObserver);
            fitnessViewModel.getWeeklyData(ActivityType.SLEEP, deviceAddress).observe(BaseFragment.this, weeklyObserver);
            fitnessViewModel.getMonthlyData(ActivityType.SLEEP, deviceAddress).observe(BaseFragment.this, monthlyObserver);

            fitnessViewModel.getDailyData(ActivityType.WALK, deviceAddress).observe(BaseFragment.this, dailyObserver);
            fitnessViewModel.getWeeklyData(ActivityType.WALK, deviceAddress).observe(BaseFragment.this, weeklyObserver);
            fitnessViewModel.getMonthlyData(ActivityType.WALK, deviceAddress).observe(BaseFragment.this, monthlyObserver);
        }
    }

    /**
     * One-shot observer for one day's sleep records; the captured dailyDataList lets its answer be
     * matched against sleepSourceList.
     */
    private void observeSleepData(final EntityDailyData entityDailyData, final List<EntityDailyData> dailyDataList) {
        Observer<List<EntityHourlyData>> observerSleep = new Observer<List<EntityHourlyData>>() {
            @Override
            public void onChanged(@Nullable List<EntityHourlyData> entityHourlyData) {
                handleHourlyList(entityHourlyData);
            }

            public void handleHourlyList(@Nullable List<EntityHourlyData> hourlyDataList) {

                // Removes this observer from getSleepData for the same date and address before
                // anything else. If that call returns the LiveData attached below, the day is
                // handled once, and later changes go unseen until a new daily list arrives.
                fitnessViewModel.getSleepData(entityDailyData.getDate(), deviceAddress).removeObserver(this);
                /**
                 * Adding day wise Sleep data into dailySleepList
                 */
                if (hourlyDataList != null && hourlyDataList.size() > 0) {
                    // Only a list whose first record is tagged SLEEP, ignoring case, becomes the
                    // day's time log on the shared daily entity; any other list still counts as an
                    // answer below.
                    if (hourlyDataList.get(0).getUserId().equalsIgnoreCase("SLEEP")) {
                        TimeLogBean timeLogBean = new TimeLogBean();
                        timeLogBean.setHourlyDataList(hourlyDataList);
                        entityDailyData.setTimeLog(timeLogBean);
                        dailySleepList.add(entityDailyData);

                        // Each accepted day rebuilds the list: duplicates by
                        // RemoveDuplicateDailyDataComparator keep the earlier entry. Sorting by
                        // getDate() with o2 before o1 puts the greatest date string first.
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
                // Completion waits until every day of the current dailyDataList has answered,
                // with or without records.
                if (dailyDataList == sleepSourceList && ++sleepResponses == dailyDataList.size() && !dailySleepList.isEmpty()) {
                    // Reached only for the current sleepSourceList, on its last answer, with
                    // dailySleepList non-empty; short-circuiting leaves sleepResponses untouched
                    // for an older list.
                    LogsHelper.d(TAG, "entity daily  sleep data date is ++ " + entityDailyData.getDate());
                    BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.DAILY_SLEEP_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
                }
            }


        };
        // Attached with the fragment as owner; the captured date and address are the same ones the
        // callback uses to detach.
        fitnessViewModel.getSleepData(entityDailyData.getDate(), deviceAddress).observe(BaseFragment.this, observerSleep);


    }


    /**
     * Walk counterpart of observeSleepData, counting its answer against walkSourceList.
     */
    private void observeHourlyData(final EntityDailyData entityDailyData, final List<EntityDailyData> dailyDataList) {
        Observer<List<EntityHourlyData>> observerHourly = new Observer<List<EntityHourlyData>>() {
            @Override
            public void onChanged(@Nullable List<EntityHourlyData> entityHourlyData) {
                handleHourlyList(entityHourlyData);
            }

            public void handleHourlyList(@Nullable List<EntityHourlyData> hourlyDataList) {


                // Uses the same date, WALK type and address as the observe call at the end of this
                // method, and detaches before the answer is handled.
                fitnessViewModel.getHourlyData(entityDailyData.getDate(), ActivityType.WALK, deviceAddress).removeObserver(this);


                /**
                 * Adding all the day wise data into dailyWalkList
                 */
                if (hourlyDataList != null && hourlyDataList.size() > 0) {
                    // Also requires the first record's date to equal the day's date, ignoring
                    // case. A list failing either test is not attached but still counts toward
                    // walkResponses.
                    if (hourlyDataList.get(0).getUserId().equalsIgnoreCase("WALK") && hourlyDataList.get(0).getDate().equalsIgnoreCase(entityDailyData.getDate())) {
                        TimeLogBean timeLogBean = new TimeLogBean();
                        timeLogBean.setHourlyDataList(hourlyDataList);
                        entityDailyData.setTimeLog(timeLogBean);
                        dailyWalkList.add(entityDailyData);

                        // Same deduplication and descending date sort as the sleep path;
                        // dailyWalkList becomes a new object.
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
                // The success event fires once every day of the current dailyDataList has
                // answered, with or without records.
                if (dailyDataList == walkSourceList && ++walkResponses == dailyDataList.size() && !dailyWalkList.isEmpty()) {
                    // Posted only on the last answer for the current walkSourceList, and only if
                    // dailyWalkList is not empty.
                    LogsHelper.d(TAG, "entity daily walk data date is ++ " + entityDailyData.getDate());
                    BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.DAILY_WALK_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
                }
            }


        };

        // Registered last, after the observer has captured the day and its source list.
        fitnessViewModel.getHourlyData(entityDailyData.getDate(), ActivityType.WALK, deviceAddress).observe(BaseFragment.this, observerHourly);

    }
}
