/*
 * Room entity for one time slice of activity for a device and user on a date. It records steps,
 * distance, calories, per-activity minutes and a list of values. buildPrimaryKey adds the start
 * time to the daily key fields, so several slices can share a date. getDate, getStartTime and
 * getEndTime each normalize and overwrite their field when read, so buildPrimaryKey sees the
 * normalized forms. Instances can be grouped in a TimeLogBean and attached to a daily record.
 */
package com.renvaria.sdk.ble.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@Entity
public class EntityHourlyData {

    /**
     * Non-null Room key, assigned only by buildPrimaryKey or setPrimaryKey.
     */
    @PrimaryKey
    @ColumnInfo
    @NonNull
    private String primaryKey;

    /**
     * Joins address, date, user id and start time with no separator; null parts appear as "null".
     * The getters used here normalize date and startTime first, so call it after those setters.
     */
    public String buildPrimaryKey(){
        primaryKey = getDeviceAddress()+getDate()+ getUserId() + getStartTime();
        return primaryKey;
    }


    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setHourlyValues(ArrayList<Integer> hourlyValues) {
        this.hourlyValues = hourlyValues;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Same round trip as the daily entity: parse with the default locale, format with the English
     * locale, and write the result back; on failure the value is left as it was.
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

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setRunMinutes(int runMinutes) {
        this.runMinutes = runMinutes;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setHikeMinutes(int hikeMinutes) {
        this.hikeMinutes = hikeMinutes;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setBikeMinutes(int bikeMinutes) {
        this.bikeMinutes = bikeMinutes;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setSwimMinutes(int swimMinutes) {
        this.swimMinutes = swimMinutes;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSteps() {
        return steps;
    }

    public int getWalkMinutes() {
        return walkMinutes;
    }

    public int getRunMinutes() {
        return runMinutes;
    }

    public int getHikeMinutes() {
        return hikeMinutes;
    }

    public int getBikeMinutes() {
        return bikeMinutes;
    }

    public ArrayList<Integer> getHourlyValues() {
        return hourlyValues;
    }

    /**
     * Requires hours, minutes and seconds; a value without seconds fails to parse and is returned
     * unchanged after the stack trace is printed. A one-digit hour or minute comes back
     * zero-padded. Both formats use the default time zone, so the clock time is preserved.
     */
    public String getStartTime() {
        if (startTime != null) {
            SimpleDateFormat fromFormat = new SimpleDateFormat("HH:mm:ss");
            try {
                Date d = fromFormat.parse(startTime);
                SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                startTime = targetFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return startTime;
    }

    /**
     * Same normalization as getStartTime, applied to endTime; unlike startTime, endTime is not
     * part of the key.
     */
    public String getEndTime() {
        if (endTime != null) {
            SimpleDateFormat fromFormat = new SimpleDateFormat("HH:mm:ss");
            try {
                Date d = fromFormat.parse(endTime);
                SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                endTime = targetFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return endTime;
    }

    @ColumnInfo
    public String date;

    @ColumnInfo
    public String deviceAddress;

    @ColumnInfo
    public String userId;


    @ColumnInfo
    public long timestamp;

    @ColumnInfo
    public int steps;

    @ColumnInfo
    public double distance;

    @ColumnInfo
    public double calories;

    @ColumnInfo
    public int walkMinutes;
    @ColumnInfo
    public int runMinutes;
    @ColumnInfo
    public int hikeMinutes;
    @ColumnInfo
    public int bikeMinutes;
    @ColumnInfo
    public int swimMinutes;
    @ColumnInfo
    public int idleMinutes;

    @ColumnInfo
    public int pointCount;

    @ColumnInfo
    public String startTime;

    @ColumnInfo
    public String endTime;

    /**
     * Starts as an empty list, so getHourlyValues returns non-null unless setHourlyValues is given
     * null.
     */
    @ColumnInfo
    public ArrayList<Integer> hourlyValues = new ArrayList<>();

}
