/*
 * Enumerates the keys the app stores, each constant wrapping the literal string used as the
 * SharedPreferences entry name. Every constant reports PreferenceType.SF_APP, so through
 * PreferenceManager's SavedPreference methods its value lives in cloveAppPref. PreferenceManager's
 * key-string methods instead use getKey() as both the file name and the entry name. The key text,
 * not the constant's name, identifies saved data, so changing a string leaves values already
 * written under the old one unread.
 */
package com.renvaria.android.sfband.utils;

public enum PreferenceNames implements SavedPreference {
    ONBOARDING_COMPLETE("onboarding_complete"),
    PHONE_VERIFICATION_COMPLETE("phone_verification_complete"),
    SEDENTARY_REMINDER_INFO("sedenatry_reminder_info"),
    BAND_DISPLAY_SETTINGS("band_display-settings"),
    STEPS_GOAL("steps_goal"),
    SLEEP_GOAL("sleep_goal"),
    IS_BLUEOOTH_PAIRING_DONE("bluetooth_pairing"),

    USER_ID("user_id"),
    USER_NAME("user_name"),
    USER_GENDER("user_gender"),
    USER_MOBILE_NUMBER("user_mobile_number"),
    USER_EMAIL("user_email"),
    USER_DOB("user_dob"),
    USER_IMAGE_URL("user_image_url"),
    USER_SESSION_ID("user_session_id"),
    USER_AUTH_CODE("user_auth_code"),
    USER_WALK_TARGET("user_target"),
    USER_WALK_GOAL_ID("user_goal_id"),
    USER_SLEEP_TARGET("user_sleep_target"),
    USER_SLEEP_GOAL_ID("user_sleep_goal_id"),
    USER_FITNESS_BUDDY_REQUESTS("user_fitness_buddy_reettquests"),
    USER_FITNESS_BUDDIES("user_fitness_buddies"),
    USER_SELECTED_FRAGMENT("user_selected_fragment"),
    LEADER_BADGES_LEVEL("leader_badge_level"),
    LEADER_BOARD_MY_BADGES("leader_board_my_badges"),
    LEADER_BOARD_ALL_BADGES("leader_board_all_badges"),
    MY_RANK("my_rank"),
    IS_LOCATION_ONBOARDING_DONE("is_location_onboarding_done"),
    ADDRESS_JSON("address_json"),

    IS_FIRST_TIME_SHOWN_LEADER_BOARD("is_first_time_shown_leader_board"),
    PROFILE_COMPLETE("profile_complete"),
    X_CLOVE_SESSION_ID("x_clove_session_id"),
    FITNESS_TARGET_SET("fitness_target_Set"),
    FITNESS_NOTIFICATION_COUNT("fitnessNotificationCount"),
    FITNESS_CHEER_COUNT("fitness_cheer_count"),
    IS_SURVEYED("is_surveyed"),
    SURVEY("survey"),
    SURVEY_SHOWN_COUNT("survey_dialog_shown"),
    FCM_REGISTRATION_ID("FcmRegistrationId"),
    FCM_REGISTRATION_TO_SERVER_OK("fcmToServerOk"),
    PANIC_CODE("panic_code"),
    USER_DATA_MODEL_JSON("user_data"),
    USER_FITNESS_CONFIG("user_fitness_config"),
    IS_FIT_CONNECTED("is_fit_connected"),
    IS_FIRST_TIME_FIT_CONNECTED("is_first_time_fit_connected"),
    GOOGLE_FIT_WRITTEN("google_fit_written"),
    ALARM_INFO("alarm_info"),
    IS_WATCH_SWAPPED("isWatchSwaped"),
    IS_CONNECTED_WATCH_INFO_SENT_TO_SERVER("is_watch_connected_to_server"),
    DEVICE_AGENT("device_agent"),
    IS_BAND_SETTING_UPDATED("is_band_setting_updated"),
    BLE_DEVICE("ble_device"),
    STEPS_DATA("steps_data"),
    SYNC_ON_SWAP("sync_on_swap"),
    HAND_PREF("hand_pref"),
    USER_SETTINGS_SAVED("user_settings"),
    IS_FIRST_TIME("is_first_time"),
    APP_REFERRAL_RESPONSE("app_referral_response"),
    APP_REFERRER_DATA_RESPONSE("app_referrer_data_response"),
    APP_REFERRER_DATA("app_referrer_data"),
    IS_DEVICE_AGENT_SET("is_device_agent_set"),
    TODAYS_SLEEP_DATA("todays_sleep_data"),
    IS_UNPAIR_INITIATED("is_unpair_initiated"),
    IS_FIRMWARE_UPDATED("is_firmware_updated"),
    LAST_SYNC_TO_SERVER_DATE_WALK("last_sync_to_server_date_walk"),
    LAST_SYNC_TO_SERVER_DATE_SLEEP("last_sync_to_server_date_sleep"),
    USER_EXIST_LANDED_FIRST_TIME("user_exist_landed_first_time"),
    USER_EXIST_CHECK("user_exist_check"),
    IS_LEADER_BOARD_FTU_SHOWN(""),
    HOME_SCREEN_FTU_DONE("home_screen_ftu_done"),
    SHARE_SCREEN_FTU_DONE("share_screen_ftu_done"),
    BUDDIES_SCREEN_FTU_DONE("buddies_screen_ftu_done"),
    IS_FIRST_TIME_RETRIEVE("is_first_time_retrieve"),
    ADDRESS_STRING("address_string"),
    SWAP_DEVICE("swap_device"),
    FORCE_FIRMWARE_UPDATE("force_firmware_update")


    ;

    /**
     * Set once in the constructor and returned unchanged by getKey. Two constants holding the same
     * string would read and write the same entry.
     */
    private String key;

    PreferenceNames(String key) {
        this.key = key;
    }


    /**
     * Returns SF_APP for every constant; no constant picks its own file.
     */
    @Override
    public PreferenceType getPreferenceType() {
        return PreferenceType.SF_APP;
    }

    @Override
    public String getKey() {
        return key;
    }
}
