/*
 * Static pass-throughs to android.util.Log. Pairs of names (debug and d, info and log) write at
 * the same level. String.valueOf turns a null message into the text "null" before it reaches Log.
 */
package com.renvaria.sdk.ble.helper;

import android.util.Log;

/**
 * The SDK's log calls, written to logcat.
 */
public class LogsHelper {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /** Logs an exception's text as a warning. */
    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
