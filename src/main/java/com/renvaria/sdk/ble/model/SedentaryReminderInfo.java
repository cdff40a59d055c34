package com.renvaria.sdk.ble.model;

/**
 * Sedentary reminder sent to the band: on/off, the reminder window, the interval in minutes, and the
 * band-side parameters the app leaves at their defaults (step threshold, repeat days, snooze, vibration).
 * The second (break) window is kept but not part of the band command.
 */
public class SedentaryReminderInfo {
    private boolean enabled;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int secondStartHour;
    private int secondStartMinute;
    private int secondEndHour;
    private int secondEndMinute;
    private int interval = 60;
    /** fewer steps than this within the interval counts as sitting */
    private int stepThreshold = 50;
    /** bit mask of the week days the reminder runs, bit 0 = Sunday; all days */
    private int repeatCycle = 0x7F;
    private int snoozeMinutes = 0;
    /** 1 = vibrate */
    private int vibrationMode = 1;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setSecondStartHour(int hour) {
        this.secondStartHour = hour;
    }

    public void setSecondStartMinute(int minute) {
        this.secondStartMinute = minute;
    }

    public void setSecondEndHour(int hour) {
        this.secondEndHour = hour;
    }

    public void setSecondEndMinute(int minute) {
        this.secondEndMinute = minute;
    }

    public void setBreakStartHour(int hour) {
        this.secondStartHour = hour;
    }

    public void setBreakStartMinute(int minute) {
        this.secondStartMinute = minute;
    }

    public void setBreakEndHour(int hour) {
        this.secondEndHour = hour;
    }

    public void setBreakEndMinute(int minute) {
        this.secondEndMinute = minute;
    }

    public void setInterval(int minutes) {
        this.interval = minutes;
    }

    public void setIntervalMinutes(int minutes) {
        this.interval = minutes;
    }

    public int getReminderInterval() {
        return interval;
    }

    public int getStepThreshold() {
        return stepThreshold;
    }

    public int getRepeatCycle() {
        return repeatCycle;
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    public int getVibrationMode() {
        return vibrationMode;
    }
}
