/*
 * Holds a sender name and message text that Gson fills from the JSON keys of the same names; there
 * are no setters, so the values come only from parsing, and the nested FitnessGoalBean declares no
 * members.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FitnessCMCheerCloverMessage implements Serializable {

    @Expose
    @SerializedName(value = "senderUserName")
    private String senderUserName;


    @Expose
    @SerializedName(value = "message")
    private String message;


    public String getSenderUserName() {
        return senderUserName;
    }

    public String getMessage() {
        return message;
    }

    public static class FitnessGoalBean implements Serializable {

    }
}
