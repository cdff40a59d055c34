/*
 * Wraps SharedPreferences with typed getters and setters. Calls taking a SavedPreference use the
 * file named by its PreferenceType (cloveAppPref for every PreferenceNames constant). Calls taking
 * a bare key open a file named after the key itself, so a value written through one path is not
 * seen through the other. Typed access funnels into getPreferenceValue and setPreferenceValue,
 * which pick the SharedPreferences call by the runtime type of the default or the value.
 * Permission flags and fitness-buddy lists live in a separate permission_preference file, the
 * lists as Gson JSON.
 */
package com.renvaria.android.sfband.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.model.FitnessBuddyData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PreferenceManager {


	/**
	 * The runtime class of defaultValue decides which typed getter reads the entry. A null
	 * default, or one of any other type, is returned without reading.
	 */
	public static <T> T getPreferenceValue(Context context, PreferenceType preferenceType, String key, T defaultValue) {
		T value = null;
		SharedPreferences getPrefs;
		try {
			// A null preferenceType makes the key double as the file name, so key my_rank reads
			// entry my_rank in file my_rank.
			getPrefs = context.getSharedPreferences(preferenceType!=null?preferenceType.getValue():key, Context.MODE_PRIVATE);
			if (defaultValue instanceof String) {
				value = (T) getPrefs.getString(key, defaultValue.toString());
			} else if (defaultValue instanceof Integer) {
				value = (T) Integer.valueOf(getPrefs.getInt(key,CloveUtils.parseIntOrDefault(defaultValue.toString(), -1)));
			} else if (defaultValue instanceof Long) {
				value = (T) Long.valueOf(getPrefs.getLong(key, CloveUtils.parseLongOrDefault(defaultValue.toString(), -1L)));
			} else if (defaultValue instanceof Boolean) {
				value = (T) Boolean.valueOf(getPrefs.getBoolean(key, CloveUtils.parseBooleanOrDefault(defaultValue.toString(), null)));
			} else {
				value = defaultValue;
			}
		} catch (Exception ex) {
			LogHelper.logInfo("TAG", "Exception : " + ex.toString());
			// Any failure here, such as the ClassCastException SharedPreferences throws when the
			// stored entry has a different type, yields the caller's default.
			value = defaultValue;
		}
		return value;
	}

	public static <T> T getPreference(Context context, SavedPreference savedPreference, T defaultValue) {
		return getPreferenceValue(context, savedPreference.getPreferenceType(), savedPreference.getKey(), defaultValue);
	}

	public static String getStringPreference(Context context, String key) {
		return getStringPreference(context, key, "");
	}

	public static String getStringPreference(Context context, String key, String defValue) {
		return getPreferenceValue(context, null, key, defValue);
	}

	/**
	 * A missing entry reads as Integer.MIN_VALUE, which callers can tell apart from any stored
	 * value except MIN_VALUE itself.
	 */
	public static int getIntPreference(Context context, String key) {
		return getIntPreference(context, key, Integer.MIN_VALUE);
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
		return getPreferenceValue(context, null, key, defValue);
	}

	public static int getIntPreference(Context context, String key, int defvalue) {
		return getPreferenceValue(context, null, key, defvalue);
	}

	public static String getString(Context context, SavedPreference savedPreference, String defaultValue) {
		return getPreference(context, savedPreference, defaultValue);
	}

	/**
	 * Behaves exactly like getString with a SavedPreference; both read through getPreference.
	 */
	public static String getStringOrDefault(Context context, SavedPreference savedPreference, String defaultValue) {
		return getPreference(context, savedPreference, defaultValue);
	}

	/**
	 * Reads from the file named by key, not cloveAppPref; an absent entry gives the empty string.
	 */
	public static String getString(Context context, String key) {
		return getStringPreference(context, key);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getBooleanPreference(context, key, defValue);
	}

	public static int getValue(Context context, String key) {
		return getIntPreference(context, key);
	}

	/**
	 * Rank uses the key path, in a file named after MY_RANK's key, which matches where setMyRank
	 * writes it.
	 */
	public static String getMyRank(Context context) {
		return getStringPreference(context, PreferenceNames.MY_RANK.getKey(), "");
	}

	public static void setMyRank(Context context, String value) {
		setStringPreference(context, PreferenceNames.MY_RANK.getKey(), value);
	}

	public static void setAllBadges(Context context, String value) {
		setStringPreference(context, PreferenceNames.LEADER_BOARD_ALL_BADGES.getKey(), value);
	}

	public static void setLocationOnboardingDone(Context context, boolean value) {
		setBooleanPreference(context, PreferenceNames.IS_LOCATION_ONBOARDING_DONE.getKey(), value);
	}

	public static boolean isLocationOnboardingDone(Context context) {
		return getBooleanPreference(context, PreferenceNames.IS_LOCATION_ONBOARDING_DONE.getKey(), false);
	}

	public static String getAllBadges(Context context) {
		return getStringPreference(context, PreferenceNames.LEADER_BOARD_ALL_BADGES.getKey(), "");
	}

	public static void setMyBadges(Context context, String value) {
		setStringPreference(context, PreferenceNames.LEADER_BOARD_MY_BADGES.getKey(), value);
	}

	public static String getMyBadges(Context context) {
		return getStringPreference(context, PreferenceNames.LEADER_BOARD_MY_BADGES.getKey(), "");
	}
	public static void setAddressJson(Context context, String value) {
		setStringPreference(context, PreferenceNames.ADDRESS_JSON.getKey(), value);
	}
	/**
	 * Unlike setAddressJson, this goes through the SavedPreference path into cloveAppPref, which
	 * is also where getAddressString reads.
	 */
	public static void setAddressString(Context context, String value) {
		setPreference(context, PreferenceNames.ADDRESS_STRING, value);
	}

	public static String getAddressJson(Context context) {
		return getStringPreference(context, PreferenceNames.ADDRESS_JSON.getKey(), "");
	}
	public static String getAddressString(Context context) {
		return getPreference(context, PreferenceNames.ADDRESS_STRING, "");
	}

	public static void setBadgesLevel(Context context, String value) {
		setStringPreference(context, PreferenceNames.LEADER_BADGES_LEVEL.getKey(), value);
	}

	/**
	 * Flags are stored in permission_preference under the permission name itself; apply writes
	 * them asynchronously.
	 */
	public static void setPermissionPreferenceBoolean(Context context, String permission, boolean granted) {
		context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE).edit().
				putBoolean(permission, granted).apply();
	}

	/**
	 * A permission never recorded reads as true. PermissionUtils.requestPermission treats true as
	 * a first request and then writes false, so a later denial without a rationale is reported as
	 * permanent.
	 */
	public static boolean getPermissionPreferenceBoolean(Context context, String permission) {
		return context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE).getBoolean(permission, true);
	}

	public static void setPreference(Context context, SavedPreference savedPreference, Object value) {
		setPreferenceValue(context, savedPreference.getPreferenceType(), savedPreference.getKey(), value);
	}

	/**
	 * Sets {@code Integer} preference
	 *
	 * @param context  Instance of {@code Context}.
	 * @param key      Id of key for preference.
	 * @param value    the value to be set.
	 */
	public static void setIntPreference(Context context, String key, int value) {
		setPreferenceValue(context, null, key, value);
	}

	/**
	 * Sets {@code String} preference
	 *
	 * @param context  Instance of {@code Context}.
	 * @param key      Id of key for preference.
	 * @param value    the value to be set.
	 */
	public static void setStringPreference(Context context, String key, String value) {
		setPreferenceValue(context, null, key, value);
	}

	/**
	 * Sets {@code boolean} preference
	 *
	 * @param context  Instance of {@code Context}.
	 * @param key      Id of key for preference.
	 * @param value    the value to be set.
	 */
	public static void setBooleanPreference(Context context, String key, boolean value) {
		setPreferenceValue(context, null, key, value);
	}

	/**
	 * Writes by the runtime type of value. A null value, or any type other than String, Integer,
	 * Long or Boolean, puts nothing, yet the editor is still committed. commit runs synchronously
	 * on the calling thread.
	 */
	private static void setPreferenceValue(Context context, PreferenceType preferenceType, String key, Object value) {
		try {
			SharedPreferences setPrefs;
			SharedPreferences.Editor setEditor;
			setPrefs = context.getSharedPreferences(preferenceType!=null?preferenceType.getValue():key,
					Context.MODE_PRIVATE);
			setEditor = setPrefs.edit();
			if (value instanceof String) {
				setEditor.putString(key, value.toString());

			} else if (value instanceof Integer) {
				Integer pref = (Integer) value;
				if (pref != null) {
					setEditor.putInt(key, pref);
				}
			} else if (value instanceof Long) {
				Long pref = (Long) value;
				if (pref != null) {
					setEditor.putLong(key, pref);
				}
			} else if (value instanceof Boolean) {
				// The Boolean passes through its string form to CloveUtils.parseBooleanOrDefault,
				// and nothing is written if that returns null.
				Boolean pref = CloveUtils.parseBooleanOrDefault(value.toString(), null);
				if (pref != null) {
					setEditor.putBoolean(key, pref);
				}
			}

			setEditor.commit();
		} catch (Exception ex) {
			LogHelper.logInfo("TAG", "Exception :" + ex.toString());
		}
	}

	/**
	 * Serializes the whole list with Gson and overwrites the USER_FITNESS_BUDDY_REQUESTS entry in
	 * permission_preference. A null list is stored as the JSON text null.
	 */
	public static void setFitnessBuddyRequests(Context context, List<FitnessBuddyData> userDetailsResponseses) {
		SharedPreferences userDetailedInfo = context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userDetailedInfo.edit();
		Gson gson = new Gson();

		String json = gson.toJson(userDetailsResponseses);
		editor.putString(PreferenceNames.USER_FITNESS_BUDDY_REQUESTS.getKey(), json);
		editor.apply();

	}

	/**
	 * Same as setFitnessBuddyRequests, but under the USER_FITNESS_BUDDIES key.
	 */
	public static void setFitnessBuddies(Context context, List<FitnessBuddyData> userDetailsResponseses) {
		SharedPreferences userDetailedInfo = context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userDetailedInfo.edit();
		Gson gson = new Gson();

		String json = gson.toJson(userDetailsResponseses);
		editor.putString(PreferenceNames.USER_FITNESS_BUDDIES.getKey(), json);

		editor.apply();

	}

	/**
	 * Returns null when the entry is absent or empty or its JSON fails to parse; otherwise it
	 * returns a new list decoded from the stored text.
	 */
	public static List<FitnessBuddyData> getFitnessBuddyRequests(Context context) {
		if (!TextUtils.isEmpty(context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE).
				getString((PreferenceNames.USER_FITNESS_BUDDY_REQUESTS.getKey()), ""))) {
			try {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the List<FitnessBuddyData> element type
				// that erasure would drop, so Gson builds FitnessBuddyData objects instead of
				// maps.
				java.lang.reflect.Type collectionType = new TypeToken<List<FitnessBuddyData>>() {
				}.getType();
				return gson.fromJson(context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE).
						getString(PreferenceNames.USER_FITNESS_BUDDY_REQUESTS.getKey(), ""), collectionType);
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Mirror of getFitnessBuddyRequests for the USER_FITNESS_BUDDIES entry.
	 */
	public static List<FitnessBuddyData> getFitnessBuddies(Context context) {
		if (!TextUtils.isEmpty(context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE).
				getString((PreferenceNames.USER_FITNESS_BUDDIES.getKey()), ""))) {
			try {
				Gson gson = new Gson();
				java.lang.reflect.Type collectionType = new TypeToken<List<FitnessBuddyData>>() {
				}.getType();
				return gson.fromJson(context.getSharedPreferences("permission_preference", Context.MODE_PRIVATE).
						getString(PreferenceNames.USER_FITNESS_BUDDIES.getKey(), ""), collectionType);
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

}
