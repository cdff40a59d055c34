/*
 * Plain holder whose public fields are filled directly and read through getters. Several getters
 * are aliases that return the same field (steps, week number). getData builds a week label from
 * year and week.
 */
package com.renvaria.sdk.ble.database.models;

/**
 * One week's sums of the daily rows of one activity type (from DAODailyData.loadWeeklyData).
 */
public class WeeklyData {
    /**
     * A value of 0 or below means no week, and getData then returns null.
     */
    public int weekOfTheYear;
    public String year;
    public int steps;
    public double calories;
    public double distance;
    public String activityType;
    public int totalSleep;
    public int deepSleep;
    public int lightSleep;
    public int awake;
    public int unSleep;

    public String getType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /** "yyyy-Www" of the week, or null when the rows' dates could not be read as dates. */
    public String getData() {
        if (year == null || weekOfTheYear <= 0) {
            return null;
        }
        // Pads single-digit weeks: week 7 gives "-W07", week 12 gives "-W12".
        return year + "-W" + (weekOfTheYear < 10 ? "0" : "") + weekOfTheYear;
    }

    public int getSteps() {
        return steps;
    }

    public int getTotalSteps() {
        return steps;
    }

    public int getWeek() {
        return weekOfTheYear;
    }

    public int getWeekNumber() {
        return weekOfTheYear;
    }

    public String getYear() {
        return year;
    }

    public double getCalories() {
        return calories;
    }

    public double getDistance() {
        return distance;
    }

    public int getTotalSleep() {
        return totalSleep;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public int getAwake() {
        return awake;
    }

    public int getUnSleep() {
        return unSleep;
    }
}
