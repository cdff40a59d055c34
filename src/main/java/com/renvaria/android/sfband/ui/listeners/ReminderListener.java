package com.renvaria.android.sfband.ui.listeners;

/**
 * Receives the name of the reminder that has just been set.
 */
public interface ReminderListener {

     void onReminderSet(String reminderName);
}
