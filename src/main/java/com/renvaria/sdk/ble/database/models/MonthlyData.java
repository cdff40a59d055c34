package com.renvaria.sdk.ble.database.models;

import java.util.Calendar;
import java.util.Locale;

/**
 * One calendar month's sums of the daily rows of one activity type (from DAODailyData.loadMonthlyData).
 */
public class MonthlyData {
    public String month;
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

    /** "MM" (01-12), as SQLite's strftime('%m') gives it. */
    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    /** First day of the month, "yyyy-MM-dd"; null when month or year is unknown. */
    public String getStartDate() {
        if (month == null || year == null) {
            return null;
        }
        return year + "-" + month + "-01";
    }

    /** Last day of the month, "yyyy-MM-dd"; null when month or year is unknown. */
    public String getEndDate() {
        if (month == null || year == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
            return String.format(Locale.US, "%s-%s-%02d", year, month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getSteps() {
        return steps;
    }

    public int getTotalSteps() {
        return steps;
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
