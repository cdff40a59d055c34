/*
 * Reminder settings: an on/off flag plus begin, end and alert times, each stored as a string
 * without format checks. All four are exposed and written under the keys shown.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReminderInfo implements Serializable {


    @Expose
    @SerializedName("isReminderOn")
    boolean isReminderOn;

    @Expose
    @SerializedName("beginTime")
    String beginTime;

    @Expose
    @SerializedName("endTime")
    String endTime;

    @Expose
    @SerializedName("alertTime")
    String alertTime;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setReminderOn(boolean reminderOn) {
        isReminderOn = reminderOn;
    }

    public boolean isReminderOn() {
        return isReminderOn;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getAlertTime() {
        return alertTime;
    }

    @Override
    public String toString() {
        return "ReminderInfo{" +
                "isReminderOn=" + isReminderOn +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", alertTime='" + alertTime + '\'' +
                '}';
    }
}
