package com.renvaria.android.sfband.utils;

import com.renvaria.android.sfband.sync.servermodel.FitnessData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class StringDateComparatorSteps implements Comparator<FitnessData> {
    /**
     * SimpleDateFormat is not thread-safe, so one instance of this comparator should not be used
     * from several threads at once.
     */
    SimpleDateFormat dateFormat;

    public StringDateComparatorSteps() {
        dateFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    /*
     * @return 1, 0 or -1 depending if second string is less than, equal to or
     * greater than the first; -1 if a date cannot be parsed.
     */
    public int compareDates(FitnessData o1, FitnessData o2) {
        int compared = -1;

        Date d1;
        Date d2;
        try {
            // A null date throws NullPointerException, which this catch does not handle.
            d1 = dateFormat.parse(o1.getDate());
            d2 = dateFormat.parse(o2.getDate());
            compared = d1.compareTo(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return compared;
    }

    /**
     * Sorts ascending: earlier dates first.
     */
    @Override
    public int compare(FitnessData stringDate, FitnessData t1) {
        return compareDates(stringDate, t1);
    }
}
