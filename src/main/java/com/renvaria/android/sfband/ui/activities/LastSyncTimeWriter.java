/*
 * Runnable that writes today's time as the last sync time of walk and sleep data for the
 * dashboard's device. For each type it loads the stored record for that device, or makes a new one
 * when none exists, then fills in the address, type and time and inserts it only when the type is
 * in the given set. The dashboard's shouldSyncWalkFirst decides which type is handled first. The
 * second record's insert happens after the branch and is chosen by reading its type back.
 */
package com.renvaria.android.sfband.ui.activities;

import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;

import java.util.Set;

/**
 * Runnable that records today's time as the last walk and sleep sync time for the dashboard's
 * current device, for the types whose records came in.
 */
class LastSyncTimeWriter implements Runnable {

    DashboardActivity activity;
    /**
     * Types whose records came in. A type missing from the set still gets a record built but never
     * inserted, and an empty set writes nothing.
     */
    Set<ActivityType> types;

    LastSyncTimeWriter(DashboardActivity activity, Set<ActivityType> types) {
        this.activity = activity;
        this.types = types;
    }

    /**
     * Stores the current time as the last sync time of walk and sleep data (of those types that
     * came in), in the order chosen by the activity.
     */
    @Override
    public void run() {
        EntityDeviceLastDataSyncTime secondSyncTime;
        if (activity.shouldSyncWalkFirst()) {
            EntityDeviceLastDataSyncTime walkSyncTime = DBAcessHelper.getLastSyncTime(activity, activity.deviceAddress, ActivityType.WALK);
            // With no stored record for this device and type yet, a blank entity is filled in and
            // inserted as new.
            if (walkSyncTime == null) {
                walkSyncTime = new EntityDeviceLastDataSyncTime();
            }
            long walkMillis = activity.getTodayMillis();
            walkSyncTime.setDeviceAddress(activity.deviceAddress);
            walkSyncTime.setDataType(ActivityType.WALK.toString());
            walkSyncTime.setLastSyncTime(walkMillis);
            if (types.contains(ActivityType.WALK)) {
                DBAcessHelper.insertLastSyncTime(activity, walkSyncTime);
            }
            secondSyncTime = DBAcessHelper.getLastSyncTime(activity, activity.deviceAddress, ActivityType.SLEEP);
            if (secondSyncTime == null) {
                secondSyncTime = new EntityDeviceLastDataSyncTime();
            }
            long sleepMillis = activity.getTodayMillis();
            secondSyncTime.setDeviceAddress(activity.deviceAddress);
            secondSyncTime.setLastSyncTime(sleepMillis);
            secondSyncTime.setDataType(ActivityType.SLEEP.toString());
        } else {
            EntityDeviceLastDataSyncTime sleepSyncTime = DBAcessHelper.getLastSyncTime(activity, activity.deviceAddress, ActivityType.SLEEP);
            if (sleepSyncTime == null) {
                sleepSyncTime = new EntityDeviceLastDataSyncTime();
            }
            long sleepMillis = activity.getTodayMillis();
            sleepSyncTime.setDeviceAddress(activity.deviceAddress);
            sleepSyncTime.setDataType(ActivityType.SLEEP.toString());
            sleepSyncTime.setLastSyncTime(sleepMillis);
            if (types.contains(ActivityType.SLEEP)) {
                DBAcessHelper.insertLastSyncTime(activity, sleepSyncTime);
            }
            secondSyncTime = DBAcessHelper.getLastSyncTime(activity, activity.deviceAddress, ActivityType.WALK);
            if (secondSyncTime == null) {
                secondSyncTime = new EntityDeviceLastDataSyncTime();
            }
            long walkMillis = activity.getTodayMillis();
            secondSyncTime.setDeviceAddress(activity.deviceAddress);
            secondSyncTime.setDataType(ActivityType.WALK.toString());
            secondSyncTime.setLastSyncTime(walkMillis);
        }
        // The second record's type is mapped back with valueOf from the string set above, so that
        // string must name a constant. For example, walk-first with types {WALK} inserts the walk
        // record inside the branch and skips the sleep record here.
        if (types.contains(ActivityType.valueOf(secondSyncTime.dataType))) {
            DBAcessHelper.insertLastSyncTime(activity, secondSyncTime);
        }
    }
}
