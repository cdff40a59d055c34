package com.renvaria.android.sfband.ui.listeners;

/**
 * Notified when the call alert is switched on without the phone-state permission.
 */
public interface CallSmsPermissionListener {
     void onCallPermissionNeeded();
}
