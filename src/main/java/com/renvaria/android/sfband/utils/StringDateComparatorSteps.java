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
     * greater than the first; a date that cannot be parsed sorts before all parseable dates.
     */
    public int compareDates(FitnessData o1, FitnessData o2) {
        int compared = -1;

        Date d1;
        Date d2;
        // A null date throws NullPointerException, which parseDate does not handle.
        d1 = parseDate(o1.getDate());
        d2 = parseDate(o2.getDate());
        if (d1 != null && d2 != null) {
            compared = d1.compareTo(d2);
        } else {
            compared = (d2 == null ? 1 : 0) - (d1 == null ? 1 : 0);
        }

        return compared;
    }

    private Date parseDate(String date) {
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts ascending: earlier dates first.
     */
    @Override
    public int compare(FitnessData stringDate, FitnessData t1) {
        return compareDates(stringDate, t1);
    }
}
