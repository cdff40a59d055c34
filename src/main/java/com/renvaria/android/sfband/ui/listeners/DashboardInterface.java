/*
 * Declares four no-argument callbacks for sync, alarm, reminder and profile actions.
 */
package com.renvaria.android.sfband.ui.listeners;

public interface DashboardInterface {
    void onSyncClicked();

    void onAlarmClicked();

    void onReminderClicked();

    void onProfileClicked();
}
