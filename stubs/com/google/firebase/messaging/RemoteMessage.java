// Stand-in for firebase-messaging's RemoteMessage: the served Firebase builds need AndroidX and
// Play services 17, which clash with this app's support-library stack. Like the real one it is
// built from the delivered intent's extras; the data payload is every string extra that is not
// one of FCM's own keys ("from", "collapse_key", "google.*").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
                    && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
