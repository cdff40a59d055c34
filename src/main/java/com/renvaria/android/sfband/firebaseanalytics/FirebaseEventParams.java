/*
 * Defines the fixed string vocabulary for analytics events: event names, parameter keys, and the
 * screen, UI element and description values sent under those keys. Each nested enum gives every
 * constant a string, set by its constructor in a value field and read through getValue, so what
 * reaches the analytics payload is the string and not the constant name. FirebaseLog, in the same
 * package, pairs a Key string with a ScreenName, UiElementName or Description string in its
 * parameter map. Only EventName.getValue is public; the other getters are package-private, so code
 * outside this package can pass these constants to FirebaseLog but cannot read their strings.
 */
package com.renvaria.android.sfband.firebaseanalytics;

/**
 * The outer enum's only constant is temp and it declares no fields or methods of its own, so it
 * serves as the enclosing name for the nested enums, referenced as FirebaseEventParams.Key and so
 * on.
 */
public enum FirebaseEventParams {
    temp;

    /**
     * Enum constructors are always private in Java, so this explicit modifier changes nothing; it
     * runs once, for temp, when the enum class is initialized.
     */
    private FirebaseEventParams() {
    }

    //Log event
    public enum EventName {
        /**
         * FirebaseLog.setEventName takes these event names and keeps the chosen one apart from its
         * parameter map, so the name never enters the Bundle built by toBundle.
         */
        KH_TAP("kh_tap"), KH_OPEN("kh_open");
        /**
         * Set once by the constructor; it is package-private and not final, so code in this
         * package can read it directly, while outside code goes through getValue.
         */
        String value;

        EventName(String value) {
            this.value = value;
        }

        /**
         * Public, unlike the getValue methods of the other nested enums, so code outside this
         * package can read the event name string, for example "kh_tap" for KH_TAP.
         */
        public String getValue() {
            return value;
        }
    }

    //Params key
    public enum Key {
        /**
         * Every string in this enum starts with kh_, and FirebaseLog uses each one as a HashMap
         * key, so one log holds at most one value per key and a second put under the same key
         * replaces the first.
         */
        PREVIOUS_SCREEN_NAME("kh_previous_screen_name"),
        SCREEN_NAME("kh_screen_name"),
        UI_ELEMENT("kh_ui_element_name"),
        DESCRIPTION("kh_description_key"),
        /**
         * The string is sent exactly as written; changing it renames the parameter in collected
         * data, while renaming the constant alone changes nothing that is sent.
         */
        FIT_GOAL_ACHIEVED("kh_fit_goal_acheived"),
        PARENT_SCREEN_NAME("kh_parent_screen_name"),

        /**
         * FirebaseLog writes only DESCRIPTION, PREVIOUS_SCREEN_NAME, UI_ELEMENT, SCREEN_NAME,
         * KH_FORM_FIELD_CHANGED, KH_BUILD_FINGERPRINT and KH_BUILD_DISPLAY_NAME; keys such as this
         * one have no putter there, and because Key.getValue is package-private, writing one means
         * adding a method inside this package.
         */
        CUSTOMER_ID("kh_customer_id"),
        MODEL_NUMBER("kh_model_number"),
        SERIAL_NUMBER("kh_serial_number"),

        KH_GRAPH_Y_AXIS_VALUE("kh_graph_y_axis_value"),

        H_SEDENTARY_ALERT_ACTIVE("kh_sedentary_alert_active"),
        KH_SEDENTARY_ALERT_START_TIME("kh_sedentary_alert_start_time"),
        KH_SEDENTARY_ALERT_END_TIME("kh_sedentary_alert_end_time"),
        KH_SEDENTARY_ALERT_INTERVAL("kh_sedentary_alert_interval"),

        /**
         * FirebaseLog.putFormFieldChanged stores free caller text under this key, unlike the
         * putters that take an enum constant.
         */
        KH_FORM_FIELD_CHANGED("kh_form_field_changed"),

        KH_ALARM_LABEL("kh_alarm_label"),
        KH_ALARM_TIME("kh_alarm_time"),

        KH_NEW_TARGET("kh_new_target"),
        KH_OLD_TARGET("kh_old_target"),

        KH_DEVICE_WEARING_ON("kh_device_wearing_on"),

        KH_NEW_CUSTOMER_ID("kh_new_customer_id"),
        KH_NEW_MODEL_NUMBER("kh_new_model_number"),
        KH_NEW_SERIAL_NUMBER("kh_new_serial_number"),


        KH_DEVICE_SESSION("kh_device_session"),

        KH_COMMAND_NAME("kh_command_name"),
        KH_DEVICE_CONNECTION_STATUS("kh_device_connection_status"),
        KH_COMMAND_STATUS("kh_command_status"),

        KH_PHONE_BATTERY_LEVEL("kh_phone_battery_level"),
        KH_PHONE_CHARGING_STATE("kh_phone_charging_state"),
        KH_TIME_SPENT_MICROS("kh_time_spent_micros"),

        /**
         * FirebaseLog.putBuildFingerprint writes this key and putBuildDisplayName writes the next
         * one, both with strings supplied by the caller.
         */
        KH_BUILD_FINGERPRINT("kh_build_fingerprint"),
        KH_BUILD_DISPLAY_NAME("kh_build_display_name");


        String value;

        Key(String value) {
            this.value = value;
        }

        /**
         * Package-private, so only classes in this package, such as FirebaseLog, can turn a Key
         * into its string.
         */
        String getValue() {
            return value;
        }


    }

    /**
     * FirebaseLog writes these screen values under SCREEN_NAME or PREVIOUS_SCREEN_NAME, depending
     * on which putter is called, so the same constant can be the current screen in one log and the
     * previous screen in another.
     */
    public enum ScreenName {
        PLATFORM_APP_LAUNCHER("platform_app_launcher"),
        MAIN_SPLASH("main_splash"),
        LOGIN_SCREEN("login_screen"),
        OTP_SCREEN("otp_screen"),
        MAIN_HOME_DASHBOARD("main_home_dashboard"),
        FITNESS_SCREEN("fitness_screen"),
        FITNESS_COMPARE_SCREEN("fitness_compare_screen"),
        SLEEP_SCREEN("sleep_screen"),
        SLEEP_COMPARE_SCREEN("sleep_compare_screen"),
        MY_ACHIEVEMENTS_SCREEN("my_achievements_screen"),
        BADGES_SCREEN("badges_screen"),
        NUDGE_POPUP("nudge_popup"),
        CHEER_POPUP("cheer_popup"),
        APPLAUD_POPUP("applaud_popup"),
        BUDDY_SCREEN("buddy_screen"),
        NOTIFICATION_SCREEN("notification_screen"),
        INVITES_RECIEVED_SCREEN("invites_recieved_screen"),
        FITNESS_BUDDIES_SCREEN("fitness_buddies_screen"),
        CONTACTS_SCREEN("contacts_screen"),

        MAIN_HOME_NAV("main_home_nav"),
        GOAL_SETTING_SCREEN("goal_setting_screen"),
        STEPS_GOAL_POPUP("steps_goal_popup"),
        SLEEP_GOAL_POPUP("sleep_goal_popup"),
        ABOUT_US_SCREEN("about_us_screen"),
        BAND_SETTINGS_SCREEN("band_settings_screen"),
        BAND_DISPLAY_SCREEN("band_display_screen"),
        HAND_SELECTION_POPUP("hand_selection_popup"),
        SEDENTARY_REMINDER_SCREEN("sedentary_reminder_screen"),
        VIBRATION_ALARM_SCREEN("vibration_alarm_screen"),
        /**
         * The only value in this enum with an uppercase letter; Java string comparison is
         * case-sensitive, so a match must use "Google_fit_screen" exactly.
         */
        GOOGLE_FIT_SCREEN("Google_fit_screen"),
        SWAP_POPUP("swap_popup"),
        PAIRING_SCREEN("pairing_screen"),
        SWAP_SCREEN("swap_screen"),
        UNPAIR_POPUP("unpair_popup"),

        RANK_SCREEN("rank_screeen"),
        ALARM_DIALOG("alarm_dialog"),

        ONBOARDING_SCREEN("onboarding_screen"),
        PHONE_VERIFICATION_SCREEN("phone_verification_screen"),
        REACT_DIALOG("react_dialog"),
        INVITES_SENT_SCREEN("invites_sent_screen"),
        USER_PROFILE("user_profile"),
        /**
         * Shares the string "my_achievements_screen" with MY_ACHIEVEMENTS_SCREEN, so logs built
         * with either constant carry identical values and the payload alone cannot tell them
         * apart.
         */
        MY_ACHIEVEMENTS_ON_BOARD_SCREEN("my_achievements_screen"),

        NO_BADGE_SCREEN("no_badge_screen"),
        VIEW_ALL_BADGES_SCREEN("view_all_badges_screen"),
        BADGES_POPUP_SCREEN("badges_popup_screen"),
        BEST_RANK_POPUP("best_rank_popup"),
        STEPS_GRAPH_SCREEN("steps_graph_screen"),
        FILTER_POPUP("filter_popup"),
        LOCATION_SCREEN("location_screen"),
        ACCOUNT_POPUP("account_popup"),

        REMOVE_PROFILE_POPUP("remove_profile_popup"),

        PAIR_SUCCESS_SCREEN("pair_success_screen"),
        SIGN_UP_SCREEN("sign_up_screen");
        String value;

        ScreenName(String value) {
            this.value = value;
        }

        /**
         * Package-private like Key.getValue; FirebaseLog reads it in putScreenName and
         * putPreviousScreenName.
         */
        String getValue() {
            return value;
        }
    }

    /**
     * FirebaseLog.putUiElementName stores these values under the single UI_ELEMENT key, so a log
     * records at most one element.
     */
    public enum UiElementName {
        SWIPE_LEFT("swipe_left"),
        SWIPE_RIGHT("swipe_right"),
        SKIP_BUTTON("skip_button"),
        CONNECT_BUTTON("connect_button"),
        TERMS_AND_CONDITION_LINK("terms_and_condition_link"),
        COUNTRY_SELECTION_BUTTON("country_selection_button"),
        LOGIN_BUTTON("login_button"),
        SUBMIT_BUTTON("submit_button"),
        RESEND_OTP_BUTTON("resend_otp_button"),

        CHOOSE_BAND("choose_band"),
        REFRESH_BUTTON("refresh_button"),
        FITNESS_BUTTON("fitness_button"),
        SLEEP_BUTTON("sleep_button"),
        HOME_BUTTON("home_button"),
        ACHIEVEMENTS_BUTTON("achievements_button"),
        BUDDY_BUTTON("buddy_button"),
        DATE_SELECTOR("date_selector"),
        COMPARE_BUTTON("compare_button"),
        GRAPH_PANEL("graph_panel"),
        DAY_BUTTON("day_button"),
        MONTH_BUTTON("month_button"),
        WEEK_BUTTON("week_button"),
        STEPS_BUTTON("steps_button"),
        CALORIES_BUTTON("calories_button"),
        KM_BUTTON("km_button"),
        SET_GOAL_BUTTON("set_goal_button"),
        SHARE_BUTTON("share_button"),
        ADD_BUDDIES_BUTTON("add_buddies_button"),
        LOCATION_PERMISSION_POPUP("location_permission_popup"),
        LOCATION_BOX("location_box"),
        USE_CURRENT_LOCATION_BUTTON("use_current_location_button"),
        START_BUTTON("start_button"),
        VIEW_BADGES_BUTTON("view_badges_button"),
        NOTIFICATION_BUTTON("notification_button"),
        MESSAGE_BUTTON("message_button"),
        BUDDIES_BUTTON("buddies_button"),
        CHEER_BUTTON("cheer_button"),
        NUDGE_BUTTON("nudge_button"),
        APLAUD_BUTTON("aplaud_button"),
        INVITES_RECIEVED_BUTTON("invites_recieved_button"),
        INVITE_SENT_BUTTON("invite_sent_button"),
        FITNESS_BUDDIES_BUTTON("fitness_buddies_button"),
        ADD_BUTTON("add_button"),
        ACCEPT_BUTTON("accept_button"),
        REJECT_BUTTON("reject_button"),
        UNFRIEND_BUTTON("unfriend_button"),
        CONTACT_SELECTION_BUTTON("contact_selection_button"),
        SEND_BUTTON("send_button"),
        STEPS_TARGET_BUTTON("steps_target_button"),
        SLEEP_GOAL_BUTTON("sleep_goal_button"),
        OK_BUTTON("ok_button"),
        CANCEL_BUTTON("cancel_button"),
        HAND_BUTTON("hand_button"),
        BAND_DISPLAY_BUTTON("band_display_button"),
        SEDENTARY_REMINDER_BUTTON("sedentary_reminder_button"),
        VIBRATION_ALARM_BUTTON("vibration_alarm_button"),
        SWAP_BAND_BUTTON("swap_band_button"),
        UNPAIR_BAND_BUTTON("unpair_band_button"),
        DISTANCE_BUTTON("distance_button"),
        ACTIVE_TIME_BUTTON("active_time_button"),
        ALARM_BUTTON("alarm_button"),
        PROGRESS_PRECENTAGE_BUTTON("progress_precentage_button"),
        EMOTICON_BUTTON("emoticon_button"),
        SAVE_BUTTON("save_button"),
        REMINDER_BUTTON_OFF("reminder_button_off"),
        ADD_ALARM("add_alarm"),
        FIRMWARE_UPDATE_BUTTON("firmware_update_button"),
        REMINDER_BUTTON_ON("reminder_button_on"),
        EDIT_ALARM("edit_alarm"),
        DISCONNECT_BUTTON("disconnect_button"),
        SF_WEBSITE_BUTTON("sf_website_button"),
        FEEDBACK_BUTTON("feedback_button"),
        CUSTOMER_SUPPORT_BUTTON("customer_support_button"),
        FAQ_BUTTON("faq_button"),
        USER_MANUAL_BUTTON("user_manual_button"),
        WARRANTY_BUTTON("warranty_button"),
        PRIVACY_POLICY_BUTTON("privacy_policy_button"),
        END_USER_AGREEMENT_BUTTON("end_user_agreement_button"),
        NEXT_BUTTON("next_button"),
        TRY_AGAIN_BUTTON("try_again_button"),
        REINVITE_BUTTON("reinvite_button"),
        DELETE_BUTTON("delete_button"),
        TOP_BACK_BUTTON("top_back_button"),
        CHANGE_DP_BUTTON("change_dp_button"),
        TAKE_DP_OPTION("take_dp_option"),
        CHOOSE_FROM_GALLERY_OPTION("choose_from_gallery_option"),
        /**
         * Constant names and strings differ here: HEIGHT_BUTTON sends "height_popup" and
         * WEIGHT_BUTTON sends "weight_popup", so searches of collected data must use the strings.
         */
        HEIGHT_BUTTON("height_popup"),
        WEIGHT_BUTTON("weight_popup"),
        GENDER_BUTTON("gender_button"),
        LOCATION_BUTTON("location_button"),
        USE_CURRENT_LOCATION("use_current_location"),
        DONE_BUTTON("done_button"),
        SELECT_LOCATION_BUTTON("select_location_button"),
        RANK_BUTTON("rank_button"),
        CLOSE_BUTTON("close_button"),
        GRAPH_POINT_SELECTION_BUTTON("graph_point_selection_button"),
        APPLY_BUTTON("apply_button"),
        FILTER_BUTTON("filter_button"),
        STRIDE_BUTTON("stride_button"),
        LEARN_ABOUT_BADGES("learn_about_badges"),
        USE_THIS_BUTTON("use_this_button"),
        CREATE_NEW_BUTTON("create_new_button"),
        CONTINUE_BUTTON("continue_button"),
        SIGN_UP_WITH_GOOGLE_BUTTON("sign_up_with_google_button"),
        SIGN_UP_WITH_FACEBOOK__BUTTON("sign_up_with_facebook__button"),
        SIGN_UP_WITH_EMAIL_BUTTON("sign_up_with_email_button"),
        PRIVACY_POLICY_LINK("privacy_policy_link");
        String value;

        UiElementName(String value) {
            this.value = value;
        }

        /**
         * Package-private; FirebaseLog.putUiElementName reads it.
         */
        String getValue() {
            return value;
        }
    }

    /**
     * FirebaseLog.putDescription stores these values under the DESCRIPTION key, and
     * putDescriptionText writes the same key with free text, so whichever of the two is called
     * last wins.
     */
    public enum Description {

        OPEN_LOGIN_SCREEN("open_login_screen"),
        OPEN_TERMS_AND_CONDITION_SCREEN("open_terms_and_condition_screen"),
        OPEN_COUNTRY_SELECTION_MENU("open_country_selection_menu"),
        OPEN_OTP_SCREEN("open_otp_screen"),
        /**
         * Same strings as UiElementName.SUBMIT_BUTTON and RESEND_OTP_BUTTON, but these go under
         * the DESCRIPTION key rather than UI_ELEMENT, so both can appear in one log without
         * replacing each other.
         */
        SUBMIT_BUTTON("submit_button"),
        RESEND_OTP_BUTTON("resend_otp_button"),

        OPEN_FITNESS_SCREEN("open_fitness_screen"),
        OPEN_BUDDY_SCREEN("open_buddy_screen"),
        OPEN_ACHIEVEMENT_SCREEN("open_achievement_screen"),
        OPEN_MAIN_HOME_DASHBOARD("open_main_home_dashboard"),
        OPEN_SLEEP_SCREEN("open_sleep_screen"),
        OPEN_FITNESS_COMPARE_SCREEN("open_fitness_compare_screen"),
        OPEN_DATE_PICKER("open_date_picker"),
        OPEN_DAY_GRAPH("open_day_graph"),
        OPEN_WEEK_GRAPH("open_week_graph"),
        OPEN_MONTH_GRAPH("open_month_graph"),
        OPEN_SLEEP_COMPARE_SCREEN("open_sleep_compare_screen"),
        OPEN_GOAL_SETTING_SCREEN("open_goal_setting_screen"),
        SHOW_STEPS_BUTON_VALUE("show_steps_buton_value"),
        SHOW_CALORIES_BUTTON_VALUE("show_calories_button_value"),
        /**
         * Name and string differ: SHOW_KM_BUTTON_VALUE sends "show_distance_value", and
         * OPEN_SHARE_SCREEN further down sends "show_share_screen".
         */
        SHOW_KM_BUTTON_VALUE("show_distance_value"),
        OPEN_LOCATION_SET_SCREEN("open_location_set_screen"),
        OPEN_BADGES_SCREEN("open_badges_screen"),
        OPEN_NOTIFICATION_SCREEN("open_notification_screen"),
        OPEN_MESSAGE_SCREEN("open_message_screen"),
        CHEER("cheer"),
        NUDGE("nudge"),
        APLAUD("aplaud"),
        OPEN_CONTACT_LIST("open_contact_list"),
        OPEN_INVITES_RECIEVED_MENU("open_invites_recieved_menu"),
        OPEN_INVITES_SENT_MENU("open_invites_sent_menu"),
        OPEN_FITNESS_BUDDIES_MENU("open_fitness_buddies_menu"),
        ACCEPT("accept"),
        REJECT("reject"),
        OPEN_STEPS_GOAL_POPUP("open_steps_goal_popup"),
        OPEN_SLEEP_GOAL_POPUP("open_sleep_goal_popup"),
        SAVE_BUTTON("save_button"),

        OPEN_MAIN_HOME_NAV("open_main_home_nav"),
        HAND_BUTTON_LEFT("hand_button_left"),
        HAND_BUTTON_RIGHT("hand_button_right"),
        OPEN_BAND_DISPLAY_SCREEN("open_band_display_screen"),
        OPEN_SEDENTARY_REMINDER_SCREEN("open_sedentary_reminder_screen"),
        OPEN_VIBRATION_ALARM_SCREEN("open_vibration_alarm_screen"),
        OPEN_SWAP_BAND_SCREEN("open_swap_band_screen"),
        OPEN_UNPAIR_BAND_SCREEN("open_unpair_band_screen"),
        SWAP_BAND("swap_band"),
        UNPAIR_BAND("unpair_band"),
        /**
         * Its string has a hyphen after save where the other values here use underscores; it is
         * sent exactly as written.
         */
        SAVE_HAND_SELECTION("save-hand_selection"),
        CALORIES_SHOW("calories_show"),
        CALORIES_HIDE("calories_hide"),
        DISTANCE_SHOW("distance_show"),
        DISTANCE_HIDE("distance_hide"),
        ACTIVE_TIME_SHOW("active_time_show"),
        ACTIVE_TIME_HIDE("active_time_hide"),
        ALARM_SHOW("alarm_show"),
        ALARM_HIDE("alarm_hide"),
        PROGRESS_PRECENTAGE_SHOW("progress_precentage_show"),
        PROGRESS_PRECENTAGE_HIDE("progress_precentage_hide"),
        EMOTICON_SHOW("emoticon_show"),
        EMOTICON_HIDE("emoticon_hide"),
        OPEN_BAND_SETTINGS_SCREEN("open_band_settings_screen"),
        /**
         * OFF, SAVE and ON are generic strings, so a log using one of them is told apart from
         * others only by the other keys, such as SCREEN_NAME or UI_ELEMENT, set on the same
         * FirebaseLog.
         */
        OFF("off"),
        SAVE("save"),
        ON("on"),
        OPEN_GOOGLE_FIT_CONNETION_SCREEN("open_google_fit_connetion_screen"),
        CANCEL_SWAP_BAND("cancel_swap_band"),
        OPEN_SWAP_POPUP("open_swap_popup"),
        CANCEL_UNPAIR_BAND("cancel_unpair_band"),
        BAND_DISCONNECTED("band_disconnected"),
        OPEN_FIRMWARE_UPDATE_SCREEN("open_firmware_update_screen"),
        OPEN_SF_WEBSITE_SCREEN("open_sf_website_screen"),
        OPEN_END_USER_AGREEMENT_SCREEN("open_end_user_agreement_screen"),
        OPEN_PRIVACY_POLICY_SCREEN("open_privacy_policy_screen"),
        OPEN_WARRANTY_SCREEN("open_warranty_screen"),
        OPEN_USER_MANUAL_SCREEN("open_user_manual_screen"),
        OPEN_FAQ_SCREEN("open_faq_screen"),
        OPEN_CUSTOMER_SUPPORT_SCREEN("open_customer_support_screen"),
        OPEN_FEEDBACK_SCREEN("open_feedback_screen"),
        REINVITE("reinvite"),
        DELETE("delete"),
        UNFRIEND("unfriend"),
        EXIT_APP_SCREEN("exit_app_screen"),
        OPEN_SELECT_DP_OPTION_DIALOG("open_select_dp_option_dialog"),
        OPEN_CAMERA("open_camera"),
        OPEN_GALLERY("open_gallery"),
        CANCEL_SELECT_DP("cancel_select_dp"),

        /**
         * Error values share the DESCRIPTION key with navigation values, so one log records either
         * an error or another description, not both.
         */
        ERROR_INTERNAL_ERROR("error_internal_error"),
        ERROR_INTERNET_CONNECTION("error_internet_connection"),
        SAVE_USER_PROFILE("save_user_profile"),
        OPEN_HEIGHT_POPUP("open_height_poup"),
        OPEN_WEIGHT_POPUP("open_weight_popup"),
        OPEN_GENDER_POPUP("open_gender_popup"),
        CANCEL_HEIGHT("cancel_height"),
        CANCEL_GENDER("cancel_gender"),
        CANCEL_WEIGHT("cancel_weight"),
        OPEN_LOCATION_SCREEN("open_location_screen"),
        OPEN_MY_ACHIEVEMENTS_SCREEN("open_my_achievements_screen"),
        OPEN_BADGES_INFORMATION_SCREEN("open_badges_information_screen"),
        CLOSE("close"),
        OPEN_VIEW_BADGES_SCREEN("open_view_badges_screen"),
        OPEN_BEST_RANK_POPUP("open_best_rank_popup"),
        OPEN_STEPS_GRAPH_SCREEN("open_steps_graph_screen"),
        LOG_TIME_AND_STEP_VALUE("log_time_and_step_value"),
        OPEN_FILTER_POPUP("open_filter_popup"),
        OPEN_STRIDE_POPUP("open_stride_popup"),
        OPEN_SHARE_SCREEN("show_share_screen"),
        OPEN_RUSH_PAIRING_SCREEN("open_rush_pairing_screen"),

        OPEN_REMOVE_PROFILE_POPUP("open_remove_profile_popup"),

        OPEN_GMAIL_LIST("open_gmail_list"),

        LOGIN_WITH_FB("login_with_fb"),
        OPEN_USER_PROFILE_SCREEN("open_user_profile_screen"),
        OPEN_SETUP_PROFILE("open_setup_profile");
        
        String value;

        Description(String value) {
            this.value = value;
        }

        /**
         * Package-private; FirebaseLog.putDescription reads it.
         */
        String getValue() {
            return value;
        }
    }
}
