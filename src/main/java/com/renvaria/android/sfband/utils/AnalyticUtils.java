/*
 * Builds analytics events and hands them to the FirebaseAnalyticsClient singleton.
 * sendAnalyticsEvent assembles a FirebaseLog from enum parameters, logEvent forwards to it
 * unchanged, and sendFirebaseLog sends a log the caller has already built. Both sending paths
 * catch every exception and only log it, so a failing analytics call never reaches the caller.
 */
package com.renvaria.android.sfband.utils;

import com.renvaria.android.sfband.firebaseanalytics.FirebaseAnalyticsClient;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;

public class AnalyticUtils {

    private static final String logTag = "AnalyticUtils";

    public static void sendAnalyticsEvent(FirebaseEventParams.EventName eventName, FirebaseEventParams.ScreenName childScreenName, FirebaseEventParams.ScreenName parentScreenName, FirebaseEventParams.UiElementName uiElementName, FirebaseEventParams.Description description, String descText) {
        FirebaseLog firebaseLog = new FirebaseLog();
        try {
            firebaseLog.setEventName(eventName);
            // Child and parent screen names are put even when null; only the three values that
            // follow are skipped when null.
            firebaseLog.putScreenName(childScreenName);
            firebaseLog.putPreviousScreenName(parentScreenName);
            if (uiElementName != null) {
                firebaseLog.putUiElementName(uiElementName);
            }
            if (description != null) {
                firebaseLog.putDescription(description);
            }
            if (descText != null) {
                firebaseLog.putDescriptionText(descText);
            }
            // Any exception from building or sending, including one from getInstance, is logged
            // below instead of being thrown.
            FirebaseAnalyticsClient.getInstance().logEvent(firebaseLog);
        } catch (Exception e) {
            LogHelper.e(logTag,"error while sending analytics"+e.toString());
        }
    }

    public static void logEvent(FirebaseEventParams.EventName eventName, FirebaseEventParams.ScreenName childScreenName, FirebaseEventParams.ScreenName parentScreenName, FirebaseEventParams.UiElementName uiElementName, FirebaseEventParams.Description description, String descText) {
        sendAnalyticsEvent(eventName, childScreenName, parentScreenName, uiElementName, description, descText);
    }

    /**
     * A prebuilt log skips the null checks above, so the caller decides which fields are present.
     */
    public static void sendFirebaseLog(FirebaseLog firebaseLog) {
        try {
            FirebaseAnalyticsClient.getInstance().logEvent(firebaseLog);
        } catch (Exception e) {
            LogHelper.d("BaseActivity", "Firebase analytics failed");
        }
    }
}
