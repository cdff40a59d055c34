package com.renvaria.android.sfband.ui.listeners;

/**
 * Receives the reminder interval that has just been picked, such as "30 min".
 */
public interface ReminderListener {

     void onReminderSet(String interval);
}
