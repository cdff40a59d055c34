// Stand-in for MPAndroidChart's Utils (library not served). Only number formatting is called.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /** The number rounded to digitCount decimals, with ',' between thousands when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) pattern.append('0');
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(new BigDecimal(Float.toString(number)).setScale(digitCount, RoundingMode.HALF_UP));
    }
}
