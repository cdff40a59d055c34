package com.renvaria.android.sfband.ui.listeners;

/**
 * Notified once the call and SMS permissions have been granted.
 */
public interface CallSmsPermissionListener {
     void onCallSmsPermissionGranted();
}
