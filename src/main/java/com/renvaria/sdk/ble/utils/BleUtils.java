package com.renvaria.sdk.ble.utils;

import android.content.Context;

import java.util.Collection;

/**
 * Small SDK helpers: empty checks, lenient number parsing with a fallback, and the step-based distance
 * and calorie estimates (stride from the saved stride length, else from the height; calories from the
 * saved weight).
 */
public class BleUtils {
    private static final int DEFAULT_HEIGHT_CM = 170;
    private static final int DEFAULT_WEIGHT_KG = 65;
    /** walking burns about half a kilocalorie per kilogram of body weight per kilometre */
    private static final double KCAL_PER_KG_KM = 0.5;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null");
    }

    /** Parses an int, or gives the fallback. */
    public static Integer parseIntOrDefault(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Parses a long, or gives the fallback. */
    public static Long parseLongOrDefault(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Parses "true"/"false" (any case), or gives the fallback. */
    public static Boolean parseBooleanOrDefault(String value, Boolean fallback) {
        if (value != null) {
            String v = value.trim();
            if (v.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            }
            if (v.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
        }
        return fallback;
    }

    /** Stride in centimetres: the saved stride length, else 41.5 % of the saved (or default) height. */
    public static double getStrideLengthCm(Context context) {
        int stride = BlePreferenceManager.getPreference(context, CommonPreference.STRIDE_LENGTH, 0);
        if (stride > 0) {
            return stride;
        }
        int height = BlePreferenceManager.getPreference(context, CommonPreference.USER_HEIGHT, 0);
        if (height <= 0) {
            height = DEFAULT_HEIGHT_CM;
        }
        return height * 0.415;
    }

    /** Distance walked in kilometres. */
    public static double calculateDistanceKm(int steps, Context context) {
        return steps * getStrideLengthCm(context) / 100000.0;
    }

    /** Distance in kilometres, two decimals. */
    public static double calculateDistance(int steps, Context context) {
        return Math.round(calculateDistanceKm(steps, context) * 100.0) / 100.0;
    }

    public static double getDistance(int steps, Context context) {
        return calculateDistance(steps, context);
    }

    /** Kilocalories burnt walking the steps. */
    public static int calculateCalories(int steps, Context context) {
        int weight = BlePreferenceManager.getPreference(context, CommonPreference.USER_WEIGHT, 0);
        if (weight <= 0) {
            weight = DEFAULT_WEIGHT_KG;
        }
        return (int) Math.round(weight * calculateDistanceKm(steps, context) * KCAL_PER_KG_KM);
    }

    public static int getCalories(int steps, Context context) {
        return calculateCalories(steps, context);
    }
}
