/*
 * Forwards FirebaseLog entries and the user id to Firebase Analytics through one lazily created
 * shared instance.
 */
package com.renvaria.android.sfband.firebaseanalytics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvaria.android.sfband.SFApplication;

/**
 * Sends the app's FirebaseLog entries to Firebase Analytics under their event name.
 */
public class FirebaseAnalyticsClient {
    private static FirebaseAnalyticsClient instance;

    /**
     * Synchronized so that two first callers cannot each create an instance.
     */
    public static synchronized FirebaseAnalyticsClient getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsClient();
        }
        return instance;
    }

    private FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(SFApplication.getAppContext());
    }

    public void logEvent(FirebaseLog firebaseLog) {
        // The event is logged under its event name's string value, with the log's own bundle as
        // parameters.
        analytics().logEvent(firebaseLog.getEventName().getValue(), firebaseLog.toBundle());
    }

    public void setUserId(String userId) {
        analytics().setUserId(userId);
    }
}
