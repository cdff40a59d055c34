// Stand-in for Splunk Mint (crash and session reporting): com.splunk.mint:mint is not served by the
// registry. It takes the app's two calls, starting a session and naming the signed-in user, and keeps
// them so a run can see what the real SDK would have attached to its reports.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {
    private static final String TAG = "Mint";
    private static String apiKey;
    private static String userIdentifier;

    private Mint() {
    }

    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "session started");
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "user " + identifier);
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static boolean isSessionStarted() {
        return apiKey != null;
    }
}
