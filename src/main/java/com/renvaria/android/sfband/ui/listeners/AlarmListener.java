package com.renvaria.android.sfband.ui.listeners;

import com.renvaria.sdk.ble.model.AlarmInfo;

/**
 * Callbacks from the alarm dialog: an existing alarm edited, or a new one added.
 */
public interface AlarmListener {

     void onAlarmEdited(AlarmInfo editedAlarm);

    void onAlarmAdded(AlarmInfo addedAlarm);
}
