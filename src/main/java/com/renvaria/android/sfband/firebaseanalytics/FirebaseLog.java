/*
 * Builds one analytics event through chained calls. Each put method writes a Key string paired
 * with an enum's string or caller text into a HashMap and returns this, while setEventName records
 * the event apart from the map. toBundle copies the map into a new Android Bundle of strings; the
 * event name stays out of it, so a caller needs both getEventName and toBundle.
 */
package com.renvaria.android.sfband.firebaseanalytics;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class FirebaseLog {
    /**
     * One entry per key: putScreenName(SLEEP_SCREEN) followed by putScreenName(FITNESS_SCREEN)
     * leaves "fitness_screen".
     */
    private HashMap<String, String> params = new HashMap<>();
    private FirebaseEventParams.EventName eventName;

    public FirebaseEventParams.EventName getEventName() {
        return eventName;
    }

    /**
     * A null argument throws NullPointerException at getValue; the same holds for the other
     * putters that take an enum constant.
     */
    public FirebaseLog putDescription(FirebaseEventParams.Description description) {
        params.put(FirebaseEventParams.Key.DESCRIPTION.getValue(), description.getValue());
        return this;
    }

    public FirebaseLog setEventName(FirebaseEventParams.EventName eventName) {
        this.eventName = eventName;
        return this;
    }

    public FirebaseLog putPreviousScreenName(FirebaseEventParams.ScreenName screenName) {
        params.put(FirebaseEventParams.Key.PREVIOUS_SCREEN_NAME.getValue(), screenName.getValue());
        return this;
    }

    public FirebaseLog putUiElementName(FirebaseEventParams.UiElementName element) {
        params.put(FirebaseEventParams.Key.UI_ELEMENT.getValue(), element.getValue());
        return this;
    }

    public FirebaseLog putDescriptionText(String message) {
        params.put(FirebaseEventParams.Key.DESCRIPTION.getValue(), message);
        return this;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        try {
            // An empty map yields an empty Bundle; HashMap order is unspecified, which a keyed
            // Bundle does not depend on.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // A failure is printed and the bundle is returned as filled so far, so a caller can
            // get a partial Bundle instead of an exception.
            e.printStackTrace();
        }
        return bundle;
    }

    public FirebaseLog putScreenName(FirebaseEventParams.ScreenName screenName) {
        params.put(FirebaseEventParams.Key.SCREEN_NAME.getValue(), screenName.getValue());
        return this;

    }

    /**
     * HashMap permits null values, so null is stored as given.
     */
    public FirebaseLog putFormFieldChanged(String value) {
        params.put(FirebaseEventParams.Key.KH_FORM_FIELD_CHANGED.getValue(), value);
        return this;
    }

    public FirebaseLog putBuildFingerprint(String s) {
        params.put(FirebaseEventParams.Key.KH_BUILD_FINGERPRINT.getValue(), s);
        return this;
    }

    public FirebaseLog putBuildDisplayName(String s) {
        params.put(FirebaseEventParams.Key.KH_BUILD_DISPLAY_NAME.getValue(), s);
        return this;
    }


}
