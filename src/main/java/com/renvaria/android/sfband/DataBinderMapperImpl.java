/*
 * Resolves Android data-binding requests for this app's 25 binding layouts. A static
 * SparseIntArray turns each R.layout id into a local number from 1 to 25. getDataBinder switches
 * on that number and compares the view's tag with an exact "layout/<name>_0" string, and for
 * fragment_enter_otp and fragment_enter_phone_number also with a "layout-sw380dp/" variant, before
 * building the matching binding class. getLayoutId works in the reverse direction, from tag string
 * to resource id, through a lazily built HashMap of 27 tags. convertBrIdToString answers from a
 * one-entry variable-name table, and collectDependencies hands the library's base-adapters mapper
 * to the framework.
 */
package com.renvaria.android.sfband;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.renvaria.android.sfband.databinding.ActivityAddBuddiesBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityBadgesBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityBandDisplayBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityBandSettingsBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityCustomerSupportBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityGoalSettingBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityGoogleFitBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityLoginBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityPhoneValidationBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityProfileBindingImpl;
import com.renvaria.android.sfband.databinding.ActivitySedentaryReminderBindingImpl;
import com.renvaria.android.sfband.databinding.ActivityVibrationAlarmBindingImpl;
import com.renvaria.android.sfband.databinding.AlarmListRowBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentAcheivementsBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentBuddiesBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentEnterOtpBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentEnterOtpBindingSw380dpImpl;
import com.renvaria.android.sfband.databinding.FragmentEnterPhoneNumberBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentEnterPhoneNumberBindingSw380dpImpl;
import com.renvaria.android.sfband.databinding.FragmentFitnessBuddiesBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentFitnessDashboardBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentFitnessHistoryBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentHomeBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentMessagesBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentNotificationsBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentSleepDashboardBindingImpl;
import com.renvaria.android.sfband.databinding.FragmentSleepHistoryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static tables and keeps no per-instance state, so one instance can serve every
 * lookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 25 and none is 0, because SparseIntArray.get returns 0 for
   * an absent key and getDataBinder reads 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYADDBUDDIES = 1;

  private static final int LAYOUT_ACTIVITYBADGES = 2;

  private static final int LAYOUT_ACTIVITYBANDDISPLAY = 3;

  private static final int LAYOUT_ACTIVITYBANDSETTINGS = 4;

  private static final int LAYOUT_ACTIVITYCUSTOMERSUPPORT = 5;

  private static final int LAYOUT_ACTIVITYGOALSETTING = 6;

  private static final int LAYOUT_ACTIVITYGOOGLEFIT = 7;

  private static final int LAYOUT_ACTIVITYLOGIN = 8;

  private static final int LAYOUT_ACTIVITYPHONEVALIDATION = 9;

  private static final int LAYOUT_ACTIVITYPROFILE = 10;

  private static final int LAYOUT_ACTIVITYSEDENTARYREMINDER = 11;

  private static final int LAYOUT_ACTIVITYVIBRATIONALARM = 12;

  private static final int LAYOUT_ALARMLISTROW = 13;

  private static final int LAYOUT_FRAGMENTACHEIVEMENTS = 14;

  private static final int LAYOUT_FRAGMENTBUDDIES = 15;

  private static final int LAYOUT_FRAGMENTENTEROTP = 16;

  private static final int LAYOUT_FRAGMENTENTERPHONENUMBER = 17;

  private static final int LAYOUT_FRAGMENTFITNESSBUDDIES = 18;

  private static final int LAYOUT_FRAGMENTFITNESSDASHBOARD = 19;

  private static final int LAYOUT_FRAGMENTFITNESSHISTORY = 20;

  private static final int LAYOUT_FRAGMENTHOME = 21;

  private static final int LAYOUT_FRAGMENTMESSAGES = 22;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 23;

  private static final int LAYOUT_FRAGMENTSLEEPDASHBOARD = 24;

  /**
   * Highest local number, equal to the table size; adding a layout needs a new constant, a put in
   * the static block, a case in getDataBinder and a tag in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_FRAGMENTSLEEPHISTORY = 25;

  /**
   * Initial capacity 25 matches the 25 layouts put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Filled once when the class loads; each R.layout id maps to its local number, for example
    // R.layout.activity_add_buddies to 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_buddies, LAYOUT_ACTIVITYADDBUDDIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_badges, LAYOUT_ACTIVITYBADGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_band_display, LAYOUT_ACTIVITYBANDDISPLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_band_settings, LAYOUT_ACTIVITYBANDSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_customer_support, LAYOUT_ACTIVITYCUSTOMERSUPPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_goal_setting, LAYOUT_ACTIVITYGOALSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_google_fit, LAYOUT_ACTIVITYGOOGLEFIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_validation, LAYOUT_ACTIVITYPHONEVALIDATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sedentary_reminder, LAYOUT_ACTIVITYSEDENTARYREMINDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vibration_alarm, LAYOUT_ACTIVITYVIBRATIONALARM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alarm_list_row, LAYOUT_ALARMLISTROW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_acheivements, LAYOUT_FRAGMENTACHEIVEMENTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_buddies, LAYOUT_FRAGMENTBUDDIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_enter_otp, LAYOUT_FRAGMENTENTEROTP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_enter_phone_number, LAYOUT_FRAGMENTENTERPHONENUMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fitness_buddies, LAYOUT_FRAGMENTFITNESSBUDDIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fitness_dashboard, LAYOUT_FRAGMENTFITNESSDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fitness_history, LAYOUT_FRAGMENTFITNESSHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_messages, LAYOUT_FRAGMENTMESSAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sleep_dashboard, LAYOUT_FRAGMENTSLEEPDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sleep_history, LAYOUT_FRAGMENTSLEEPHISTORY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.activity_login looks up to 8 and enters the switch; any id missing
    // from the table yields 0, skips the switch and reaches the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout must arrive with a tagged view; a view without a tag cannot be matched to a
      // variant, so the method fails with a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact tag string and builds the matching binding class; any
      // other tag for that layout throws IllegalArgumentException, so a view from a different
      // layout is rejected rather than bound.
      switch(localizedLayoutId) {
        // This is the pattern of every single-variant case below: one accepted tag, one binding
        // class.
        case  LAYOUT_ACTIVITYADDBUDDIES: {
          if ("layout/activity_add_buddies_0".equals(tag)) {
            return new ActivityAddBuddiesBindingImpl(bindingComponent, view);
          }
          // The message names the expected layout and quotes the received tag; for example, a view
          // tagged "layout/activity_badges_0" passed with the add-buddies id fails here.
          throw new IllegalArgumentException("The tag for activity_add_buddies is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBADGES: {
          if ("layout/activity_badges_0".equals(tag)) {
            return new ActivityBadgesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_badges is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBANDDISPLAY: {
          if ("layout/activity_band_display_0".equals(tag)) {
            return new ActivityBandDisplayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_band_display is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBANDSETTINGS: {
          if ("layout/activity_band_settings_0".equals(tag)) {
            return new ActivityBandSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_band_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTOMERSUPPORT: {
          if ("layout/activity_customer_support_0".equals(tag)) {
            return new ActivityCustomerSupportBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_customer_support is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGOALSETTING: {
          if ("layout/activity_goal_setting_0".equals(tag)) {
            return new ActivityGoalSettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_goal_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGOOGLEFIT: {
          if ("layout/activity_google_fit_0".equals(tag)) {
            return new ActivityGoogleFitBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_google_fit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONEVALIDATION: {
          if ("layout/activity_phone_validation_0".equals(tag)) {
            return new ActivityPhoneValidationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_validation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILE: {
          if ("layout/activity_profile_0".equals(tag)) {
            return new ActivityProfileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEDENTARYREMINDER: {
          if ("layout/activity_sedentary_reminder_0".equals(tag)) {
            return new ActivitySedentaryReminderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_sedentary_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIBRATIONALARM: {
          if ("layout/activity_vibration_alarm_0".equals(tag)) {
            return new ActivityVibrationAlarmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vibration_alarm is invalid. Received: " + tag);
        }
        // A new binding object is built on every call, and this mapper caches nothing.
        case  LAYOUT_ALARMLISTROW: {
          if ("layout/alarm_list_row_0".equals(tag)) {
            return new AlarmListRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for alarm_list_row is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACHEIVEMENTS: {
          if ("layout/fragment_acheivements_0".equals(tag)) {
            return new FragmentAcheivementsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_acheivements is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBUDDIES: {
          if ("layout/fragment_buddies_0".equals(tag)) {
            return new FragmentBuddiesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_buddies is invalid. Received: " + tag);
        }
        // This layout accepts two tags, one from the default layout folder and one from
        // layout-sw380dp; the tag, not the layout id, decides whether FragmentEnterOtpBindingImpl
        // or the Sw380dp class is built.
        case  LAYOUT_FRAGMENTENTEROTP: {
          if ("layout/fragment_enter_otp_0".equals(tag)) {
            return new FragmentEnterOtpBindingImpl(bindingComponent, view);
          }
          if ("layout-sw380dp/fragment_enter_otp_0".equals(tag)) {
            return new FragmentEnterOtpBindingSw380dpImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_enter_otp is invalid. Received: " + tag);
        }
        // Checks the sw380dp tag first, the reverse of the case above; both tests are exact
        // matches, so the order does not change the result.
        case  LAYOUT_FRAGMENTENTERPHONENUMBER: {
          if ("layout-sw380dp/fragment_enter_phone_number_0".equals(tag)) {
            return new FragmentEnterPhoneNumberBindingSw380dpImpl(bindingComponent, view);
          }
          if ("layout/fragment_enter_phone_number_0".equals(tag)) {
            return new FragmentEnterPhoneNumberBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_enter_phone_number is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFITNESSBUDDIES: {
          if ("layout/fragment_fitness_buddies_0".equals(tag)) {
            return new FragmentFitnessBuddiesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fitness_buddies is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFITNESSDASHBOARD: {
          if ("layout/fragment_fitness_dashboard_0".equals(tag)) {
            return new FragmentFitnessDashboardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fitness_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFITNESSHISTORY: {
          if ("layout/fragment_fitness_history_0".equals(tag)) {
            return new FragmentFitnessHistoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fitness_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGES: {
          if ("layout/fragment_messages_0".equals(tag)) {
            return new FragmentMessagesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONS: {
          if ("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLEEPDASHBOARD: {
          if ("layout/fragment_sleep_dashboard_0".equals(tag)) {
            return new FragmentSleepDashboardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sleep_dashboard is invalid. Received: " + tag);
        }
        // Last case; the table only produces numbers 1 to 25, each of which has a case, so the
        // switch needs no default.
        case  LAYOUT_FRAGMENTSLEEPHISTORY: {
          if ("layout/fragment_sleep_history_0".equals(tag)) {
            return new FragmentSleepHistoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sleep_history is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup table.
    return null;
  }

  /**
   * Array form: a null or empty array returns null, a known layout whose first view has no tag
   * throws, and every other call also returns null, because no binding is built here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Known layouts still require a tag on the first view, the same rule as the single-view
    // overload.
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining views are ignored.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The layout resource id for a layout tag, 0 for a tag this app does not know.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map lookup.
    if (tag == null) {
      return 0;
    }
    // Both tags of a two-variant layout map to one id: "layout-sw380dp/fragment_enter_otp_0" and
    // "layout/fragment_enter_otp_0" both give R.layout.fragment_enter_otp. The map's null for an
    // unknown tag becomes 0 below, so nothing is unboxed from null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for absent keys, so any id other than 0 yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Kept in a nested class, so the map is built only when getLayoutId first reads sKeys, not when
   * the mapper class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 27 is the 25 layouts plus a second tag for each of the two sw380dp layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
        sKeys.put("layout/activity_add_buddies_0", R.layout.activity_add_buddies);
        sKeys.put("layout/activity_badges_0", R.layout.activity_badges);
        sKeys.put("layout/activity_band_display_0", R.layout.activity_band_display);
        sKeys.put("layout/activity_band_settings_0", R.layout.activity_band_settings);
        sKeys.put("layout/activity_customer_support_0", R.layout.activity_customer_support);
        sKeys.put("layout/activity_goal_setting_0", R.layout.activity_goal_setting);
        sKeys.put("layout/activity_google_fit_0", R.layout.activity_google_fit);
        sKeys.put("layout/activity_login_0", R.layout.activity_login);
        sKeys.put("layout/activity_phone_validation_0", R.layout.activity_phone_validation);
        sKeys.put("layout/activity_profile_0", R.layout.activity_profile);
        sKeys.put("layout/activity_sedentary_reminder_0", R.layout.activity_sedentary_reminder);
        sKeys.put("layout/activity_vibration_alarm_0", R.layout.activity_vibration_alarm);
        sKeys.put("layout/alarm_list_row_0", R.layout.alarm_list_row);
        sKeys.put("layout/fragment_acheivements_0", R.layout.fragment_acheivements);
        sKeys.put("layout/fragment_buddies_0", R.layout.fragment_buddies);
        sKeys.put("layout/fragment_enter_otp_0", R.layout.fragment_enter_otp);
        // Second tag for the same resource id as the line above, so this map is many-to-one.
        sKeys.put("layout-sw380dp/fragment_enter_otp_0", R.layout.fragment_enter_otp);
        sKeys.put("layout-sw380dp/fragment_enter_phone_number_0", R.layout.fragment_enter_phone_number);
        sKeys.put("layout/fragment_enter_phone_number_0", R.layout.fragment_enter_phone_number);
        sKeys.put("layout/fragment_fitness_buddies_0", R.layout.fragment_fitness_buddies);
        sKeys.put("layout/fragment_fitness_dashboard_0", R.layout.fragment_fitness_dashboard);
        sKeys.put("layout/fragment_fitness_history_0", R.layout.fragment_fitness_history);
        sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
        sKeys.put("layout/fragment_messages_0", R.layout.fragment_messages);
        sKeys.put("layout/fragment_notifications_0", R.layout.fragment_notifications);
        sKeys.put("layout/fragment_sleep_dashboard_0", R.layout.fragment_sleep_dashboard);
        sKeys.put("layout/fragment_sleep_history_0", R.layout.fragment_sleep_history);
    }
  }

  private static class InnerBrLookup {
    /**
     * Capacity 2 with one entry put; the spare capacity does not affect lookups.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
        // Id 0 is the only binding-variable id known here, and it maps to "_all".
        sKeys.put(0, "_all");
    }
  }

  /**
   * Returns a new one-element list on each call, holding the base-adapters mapper from the
   * data-binding library so the framework can consult that mapper as well.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written with its fully qualified name because it shares the simple name DataBinderMapperImpl
    // with this class.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
