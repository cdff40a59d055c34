package com.renvaria.android.sfband.ui.activities;

import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.DBAcessHelper;
import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;

/**
 * Runnable that records today's time as the last walk and sleep sync time for the dashboard's
 * current device.
 */
class DashboardActivity$30 implements Runnable {

    DashboardActivity activity;

    DashboardActivity$30(DashboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the current time as the last sync time of walk and sleep data,
     * in the order chosen by the activity.
     */
    @Override
    public void run() {
        EntityDeviceLastDataSyncTime secondSyncTime;
        // The branch only decides which type is written first; either way both WALK and SLEEP rows
        // end up stamped for activity.deviceAddress.
        if (activity.shouldSyncWalkFirst()) {
            EntityDeviceLastDataSyncTime walkSyncTime = DBAcessHelper.getLastSyncTime(activity, activity.deviceAddress, ActivityType.WALK);
            // No stored row yet for this device and type, so a fresh entity is filled in instead.
            if (walkSyncTime == null) {
                walkSyncTime = new EntityDeviceLastDataSyncTime();
            }
            long walkMillis = activity.getTodayMillis();
            walkSyncTime.setDeviceAddress(activity.deviceAddress);
            walkSyncTime.setDataType(ActivityType.WALK.toString());
            walkSyncTime.setLastSyncTime(walkMillis);
            DBAcessHelper.insertLastSyncTime(activity, walkSyncTime);
            // Read only after the walk row is inserted. Each type calls getTodayMillis on its own,
            // so the two stored times need not be equal.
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
            DBAcessHelper.insertLastSyncTime(activity, sleepSyncTime);
            secondSyncTime = DBAcessHelper.getLastSyncTime(activity, activity.deviceAddress, ActivityType.WALK);
            if (secondSyncTime == null) {
                secondSyncTime = new EntityDeviceLastDataSyncTime();
            }
            long walkMillis = activity.getTodayMillis();
            secondSyncTime.setDeviceAddress(activity.deviceAddress);
            secondSyncTime.setDataType(ActivityType.WALK.toString());
            secondSyncTime.setLastSyncTime(walkMillis);
        }
        // Writes whichever type the branch left for second.
        DBAcessHelper.insertLastSyncTime(activity, secondSyncTime);
    }
}
