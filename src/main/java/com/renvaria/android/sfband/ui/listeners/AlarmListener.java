package com.renvaria.android.sfband.ui.listeners;

import com.renvaria.sdk.ble.model.AlarmInfo;

/**
 * Callbacks from the alarm UI: an alarm chosen to switch on, or one deleted.
 */
public interface AlarmListener {

     void onAlarmSelected(AlarmInfo alarmInfoToBeOn);

    void onAlarmDeleted(AlarmInfo alarmInfoToBeDeleted);
}
