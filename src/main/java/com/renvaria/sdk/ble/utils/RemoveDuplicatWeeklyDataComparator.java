package com.renvaria.sdk.ble.utils;

import com.renvaria.sdk.ble.database.models.WeeklyData;

import java.util.Comparator;

/**
 * Orders weeks by year, then week number; the same week of the same year counts as one.
 */
public class RemoveDuplicatWeeklyDataComparator implements Comparator<WeeklyData> {
    @Override
    public int compare(WeeklyData w1, WeeklyData w2) {
        String y1 = w1.getYear() == null ? "" : w1.getYear();
        String y2 = w2.getYear() == null ? "" : w2.getYear();
        int byYear = y1.compareTo(y2);
        return byYear != 0 ? byYear : Integer.compare(w1.getWeek(), w2.getWeek());
    }
}
