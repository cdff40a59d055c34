/*
 * Room entity holding one day of activity, sleep and heart-rate totals for a device and user. The
 * setters never set the primary key. buildPrimaryKey joins device address, normalized date and
 * user id, and it must be called (or setPrimaryKey used) after those three are set and before the
 * row is stored. getDate rewrites the stored date into a fixed pattern as a side effect of reading
 * it. The timeLog list of hourly records is kept in memory only and is never written to the table.
 */
package com.renvaria.sdk.ble.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Entity
public class EntityDailyData {

    /**
     * Non-null Room key; only buildPrimaryKey and setPrimaryKey assign it.
     */
    @PrimaryKey
    @NonNull
    private String primaryKey;

    /**
     * The parts are concatenated with no separator, so a null address or user id appears as the
     * text "null" in the key. It calls getDate, so the key uses the normalized date and the date
     * field is updated too.
     */
    public String buildPrimaryKey(){
        primaryKey = getDeviceAddress()+getDate()+ getUserId();
        return primaryKey;
    }

    @Ignore
    public TimeLogBean timeLog;


    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTimeLog(TimeLogBean timeLog) {
        this.timeLog = timeLog;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Parses the date leniently with the default locale and formats it again with the English
     * locale, storing the result back into date. A one-digit month or day comes back zero-padded,
     * and any text after the day is dropped because parsing stops at the end of the pattern. On
     * any failure the stack trace is printed and the value is returned unchanged; null is returned
     * as null.
     */
    public String getDate() {
        if (date != null) {
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date d = fromFormat.parse(date);
                SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                date = targetFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setActiveCalories(int activeCalories) {
        this.activeCalories = activeCalories;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setRestingMinutes(int restingMinutes) {
        this.restingMinutes = restingMinutes;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSteps() {
        return steps;
    }

    public void setDeepSleepMinutes(int deepSleepMinutes) {
        this.deepSleepMinutes = deepSleepMinutes;
    }

    public double getDistance() {
        return distance;
    }

    public void setLightSleepMinutes(int lightSleepMinutes) {
        this.lightSleepMinutes = lightSleepMinutes;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public int getRestingMinutes() {
        return restingMinutes;
    }

    public int getSleepMinutes() {
        return sleepMinutes;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public TimeLogBean getTimeLog() {
        return timeLog;
    }

    @ColumnInfo
    public String date;


    @ColumnInfo
    public String deviceAddress;

    @ColumnInfo
    public String userId;

    @ColumnInfo
    public int steps;

    @ColumnInfo
    public int calories;

    @ColumnInfo
    public double distance;

    @ColumnInfo
    public double averageSpeed;

    @ColumnInfo
    public int activeCalories;

    @ColumnInfo
    public int restingMinutes;

    @ColumnInfo
    public int sleepMinutes; // Total Sleep Minutes

    @ColumnInfo
    public int deepSleepMinutes;

    @ColumnInfo
    public int lightSleepMinutes; // Total Light Sleep Minutes

    @ColumnInfo
    public int awakeMinutes;

    @ColumnInfo
    public int maxHeartRate;

    @ColumnInfo
    public int minHeartRate;

    @ColumnInfo
    public int avgHeartRate;

}
