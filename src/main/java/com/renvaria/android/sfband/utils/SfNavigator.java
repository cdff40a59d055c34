/*
 * Static helpers that start the app's screens, each building one Intent and calling startActivity
 * on the given Context. Some target an activity class directly. Others only name an action string,
 * which resolves only if an activity declares that action in an intent filter; otherwise
 * startActivity throws ActivityNotFoundException. Extra keys form the contract with the receiving
 * activity and must match what it reads.
 */
package com.renvaria.android.sfband.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvaria.android.sfband.firmware.activities.DFUActivity;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.ui.activities.ProfileActivity;
import com.renvaria.android.sfband.ui.activities.ShareScreenActivity;
import com.renvaria.android.sfband.ui.activities.SplashActivity;
import com.renvaria.android.sfband.ui.activities.WebActivity;

public class SfNavigator {

    /**
     * shareData is stored as a Parcelable or Serializable extra according to its declared type.
     */
    public static void openShareScreen(Activity activity, ShareData shareData, String shareScreen) {
        Intent shareIntent = new Intent(activity, ShareScreenActivity.class);
        shareIntent.putExtra("share_data", shareData);
        shareIntent.putExtra("share_screen", shareScreen);
        activity.startActivity(shareIntent);
    }

    /**
     * No method here adds FLAG_ACTIVITY_NEW_TASK, so the Context passed should be an Activity;
     * starting from an application or service context can throw.
     */
    public static void openProfile(Context activity) {
        Intent profileIntent = new Intent(activity, ProfileActivity.class);
        profileIntent.putExtra("is_create_profile", false);
        activity.startActivity(profileIntent);
    }

    public static void openPairing(Context activity, boolean isSwap) {
        // Implicit intent: the action string is matched against declared intent filters, so
        // renaming it needs the same change where the target activity declares it.
        Intent intent = new Intent("sfPairingActivityIf");
        intent.putExtra("is_swap", isSwap);
        activity.startActivity(intent);
    }

    public static void openGoalSettings(Context activity) {
        Intent intent = new Intent("GoalSettingsActivityIf");
        activity.startActivity(intent);
    }

    public static void openGoogleFit(Context activity, boolean isFromonBoarding) {
        Intent intent = new Intent("GoogleFitActivityIf");
        intent.putExtra("isFromOnboarding", isFromonBoarding);
        activity.startActivity(intent);
    }

    public static void openBandSettings(Context activity) {
        Intent intent = new Intent("BandSettingsActivityIf");
        activity.startActivity(intent);
    }

    public static void openTroubleshoot(Context activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        // The page address and its title reach WebActivity through the extra_url and url_title
        // extras.
        intent.putExtra("extra_url", "http://static.vendor.example/band/troubleshoot-v1.html");
        intent.putExtra("url_title", "TROUBLESHOOT");
        activity.startActivity(intent);
    }

    public static void openAboutUs(Context activity) {
        Intent intent = new Intent("AboutUsActivityIf");
        activity.startActivity(intent);
    }

    public static void openDashboard(Context activity) {
        Intent intent = new Intent("DashboardActivityIf");
        activity.startActivity(intent);
    }

    public static void openSedentaryReminder(Context activity) {
        Intent intent = new Intent("SedentaryReminderActivityIf");
        activity.startActivity(intent);
    }

    public static void openVibrationAlarm(Context activity) {
        Intent intent = new Intent("VibrationAlarmActivityIf");
        activity.startActivity(intent);
    }

    public static void openDfu(Context context) {
        context.startActivity(new Intent(context, DFUActivity.class));
    }

    public static void openSplash(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }
}
