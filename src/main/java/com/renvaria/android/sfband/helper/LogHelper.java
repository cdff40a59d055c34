/*
 * Static logging entry points that take a tag and a message, and in some overloads an exception.
 * Every method body here is empty, so any call returns at once with no output and no side effect.
 */
package com.renvaria.android.sfband.helper;

public class LogHelper {

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message, Exception e) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logWarning(String tag, String message, Exception e) {
    }

    public static void logVerbose(String tag, String message) {
    }

    public static void logWarn(String tag, String message) {
    }

    /**
     * Shares its name with the three-argument logWarning above; the overload is chosen by argument
     * count, and neither takes any action.
     */
    public static void logWarning(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

    public static void info(String tag, String message) {
    }
}
