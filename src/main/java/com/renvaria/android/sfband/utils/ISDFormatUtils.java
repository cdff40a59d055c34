package com.renvaria.android.sfband.utils;

/********* ISD - International Subscriber Dialling Utilities *****/
public class ISDFormatUtils {

    /***
     * Extracting the second comma separated field of the given text.
     *
     * @param isdCodeFormattedPhoneNumber Comma separated text.
     * @return The trimmed second field.
     */
    public static String extractSecondField(String isdCodeFormattedPhoneNumber) {
        String secondCommaSeparatedField = null;
        // Without a comma the array has one element and arrays[1] throws
        // ArrayIndexOutOfBoundsException; e.g. "+91, 98765" gives "98765".
        String[] arrays = isdCodeFormattedPhoneNumber.split(",");
        secondCommaSeparatedField = arrays[1].trim();
        return secondCommaSeparatedField;
    }

    /***
     * Extracting the first comma separated field of the given text.
     *
     * @param isdCodeFormattedPhoneNumber Comma separated text.
     * @return The trimmed first field.
     */
    public static String extractFirstField(String isdCodeFormattedPhoneNumber) {
        String firstCommaSeparatedField = null;
        // Text without a comma comes back whole, trimmed; null input throws NullPointerException.
        String[] arrays = isdCodeFormattedPhoneNumber.split(",");
        firstCommaSeparatedField = arrays[0].trim();
        return firstCommaSeparatedField;
    }

}
