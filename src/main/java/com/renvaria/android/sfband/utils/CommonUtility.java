/*
 * Provides date arithmetic. daysBetween counts calendar days by truncating both dates to midnight
 * in the device zone, and getDateDaysAgo steps the current time back a given number of days.
 */
package com.renvaria.android.sfband.utils;

import com.renvaria.android.sfband.helper.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtility {

    public static int daysBetween(Date startDate, Date endDate) throws ParseException {

        SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd", Locale.ENGLISH);

        // Formatting and then reparsing with a date-only pattern drops the time of day, so late
        // evening and early morning of adjacent days still differ by one.
        Date startDay = format.parse(format.format(startDate));
        Date endDay = format.parse(format.format(endDate));

        //milliseconds
        long different = endDay.getTime() - startDay.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedSeconds = different / secondsInMilli % 60;
        long elapsedMinutes = different / minutesInMilli % 60;
        long elapsedHours = different / hoursInMilli;

        LogHelper.d("DAte diff",""+endDate.compareTo(startDate));

        // Dividing by a 24-hour day and rounding absorbs daylight-saving shifts: a two-day span of
        // 47 hours gives 1.96, which rounds to 2. The result is negative when endDate is earlier.
        return  (int) Math.round(different / (hoursInMilli * 24.0));

    }

    public static Date getDateDaysAgo(int daysAgo) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);

        return calendar.getTime();
    }
}
