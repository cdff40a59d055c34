/*
 * Reads and writes typed values in Android SharedPreferences, where the runtime class of the
 * default or the value (String, Integer, Long or Boolean) picks the typed getter or putter. The
 * preference file is named by the BlePreferenceType when one is given, otherwise by the key
 * itself. The public methods that take a BleSavedPreference all funnel into the generic
 * getPreferenceValue or the private four-argument writePreference. Reads and writes share the same
 * file-name rule, so a value saved through one key is read back only through a key with the same
 * type and name.
 */
package com.renvaria.sdk.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvaria.sdk.ble.helper.LogsHelper;

public class BlePreferenceManager {


    /**
     * Returns the stored value, or the given default when the key is absent, the default's class
     * is unsupported, or the read throws.
     */
    public static <T> T getPreferenceValue(final @NonNull Context context,
                                           @Nullable final BlePreferenceType preferenceType,
                                           @NonNull final String key,
                                           @NonNull final T object) {

        try {
            SharedPreferences sharedPref = context.getSharedPreferences(preferenceType != null ?
                    preferenceType.getPrefName() : key, Context.MODE_PRIVATE);

            // Check the type of the object and return the preference accordingly
            if (object instanceof String) {
                return (T) sharedPref.getString(key, object.toString());
            } else if (object instanceof Integer) {
                // The default is turned to text and parsed back, with -1 as the fallback if that
                // parse fails.
                return (T) Integer.valueOf(sharedPref.getInt(key, BleUtils.parseIntOrDefault(object.toString(), -1)));
            } else if (object instanceof Long) {
                return (T) Long.valueOf(sharedPref.getLong(key, BleUtils.parseLongOrDefault(object.toString(), -1L)));
            } else if (object instanceof Boolean) {
                return (T) Boolean.valueOf(sharedPref.getBoolean(key, BleUtils.parseBooleanOrDefault(object.toString(), null)));
            }
        } catch (Exception e) {
            LogsHelper.w("TAG", "Exception : " + e.toString());
        }

        return object; // Return the object itself if type is unsupported or reading failed
    }

    /**
     * With no preference type, the file is named after the key, so each such key gets its own
     * file.
     */
    public static String getPreferenceValue(final @NonNull Context context,
                                            @NonNull final String key,
                                            @NonNull final String object) {
        return getPreferenceValue(context, null, key, object);
    }

    public static void savePreference(final @NonNull Context context,
                                      @NonNull BleSavedPreference key,
                                      @NonNull final Object value) {
        // With four arguments this resolves to the private writePreference overload, not the
        // public one that calls back here.
        writePreference(context, key.getPreferenceType(), key.getKey(), value);
    }


    public static <T> T getPreference(final @NonNull Context context,
                                      @NonNull BleSavedPreference key, @NonNull T defaultValue) {

        T preferenceValue = null;

        preferenceValue = getPreferenceValue(context,
                key.getPreferenceType(),
                key.getKey(),
                defaultValue);

        return preferenceValue;
    }


    public static void writePreference(final @NonNull Context context,
                                       @NonNull BleSavedPreference key,
                                       @NonNull final Object value) {
        savePreference(context, key, value);
    }

    /**
     * The primitive default is boxed to Boolean, which fixes T and selects the boolean branch of
     * the read.
     */
    public static Boolean getBooleanPreference(final @NonNull Context context,
                                               @NonNull BleSavedPreference key, boolean defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static String getStringPreference(final @NonNull Context context,
                                             @NonNull BleSavedPreference key, @NonNull String defaultValue) {
        return getPreference(context, key, defaultValue);
    }


    /**
     * Values of other classes match no branch, so the commit writes nothing new.
     */
    private static void writePreference(final @NonNull Context context,
                                        @Nullable BlePreferenceType preferenceType,
                                        @NonNull final String key,
                                        @NonNull final Object value) {

        try {
            // The file-name rule matches the one used for reading.
            SharedPreferences settings = context.getSharedPreferences(preferenceType != null ? preferenceType.getPrefName() : key, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();
            if (value instanceof String) {
                editor.putString(key, value.toString());
            } else if (value instanceof Integer) {
                Integer val = BleUtils.parseIntOrDefault(value.toString(), -1);
                // An Integer equal to -1 is skipped, so any value already stored under the key
                // stays unchanged; the Long branch below does the same with -1L.
                if (val != -1) {
                    editor.putInt(key, val);
                }
            } else if (value instanceof Long) {

                Long val = BleUtils.parseLongOrDefault(value.toString(), -1L);

                if (val != -1L) {
                    editor.putLong(key, val);
                }

            } else if (value instanceof Boolean) {
                // Only a value that parses to a non-null Boolean is stored.
                Boolean val = BleUtils.parseBooleanOrDefault(value.toString(), null);
                if (val != null) {
                    editor.putBoolean(key, val);
                }

            }
            // commit writes synchronously on the calling thread; its boolean result is not
            // checked.
            editor.commit();
        } catch (Exception e) {
            LogsHelper.w("TAG", "Exception :" + e.toString());
        }

    }
}
