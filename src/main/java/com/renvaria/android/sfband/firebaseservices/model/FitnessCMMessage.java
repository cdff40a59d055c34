/*
 * Carries a buddy's user name and a message that Gson parses from matching JSON keys; the fields
 * are package-private, so code in this package can also set them.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FitnessCMMessage implements Serializable {

    @Expose
    @SerializedName(value = "buddyUserName")
    String buddyUserName;

    @Expose
    @SerializedName(value = "message")
    String message;


    public String getBuddyUserName() {
        return buddyUserName;
    }

    public String getMessage() {
        return message;
    }
}
