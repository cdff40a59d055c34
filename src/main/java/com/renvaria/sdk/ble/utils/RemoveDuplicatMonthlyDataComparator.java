package com.renvaria.sdk.ble.utils;

import com.renvaria.sdk.ble.database.models.MonthlyData;

import java.util.Comparator;

/**
 * Orders months by their first day; the same month of the same year counts as one.
 */
public class RemoveDuplicatMonthlyDataComparator implements Comparator<MonthlyData> {
    @Override
    public int compare(MonthlyData m1, MonthlyData m2) {
        String a = m1.getStartDate() == null ? "" : m1.getStartDate();
        String b = m2.getStartDate() == null ? "" : m2.getStartDate();
        return a.compareTo(b);
    }
}
