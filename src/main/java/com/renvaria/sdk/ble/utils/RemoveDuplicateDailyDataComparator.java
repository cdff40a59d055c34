package com.renvaria.sdk.ble.utils;

import com.renvaria.sdk.ble.database.entities.EntityDailyData;

import java.util.Comparator;

/**
 * Orders daily rows by date; two rows of the same date count as one (for de-duplicating TreeSets).
 */
public class RemoveDuplicateDailyDataComparator implements Comparator<EntityDailyData> {
    @Override
    public int compare(EntityDailyData d1, EntityDailyData d2) {
        String a = d1.getDate() == null ? "" : d1.getDate();
        String b = d2.getDate() == null ? "" : d2.getDate();
        return a.compareTo(b);
    }
}
