package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Leaderboard title and message filled only by Gson. A missing key leaves its getter returning
 * null.
 */
public class LeaderBoardNotificationModel implements Serializable {


    @Expose
    @SerializedName(value = "title")
    private String title;


    @Expose
    @SerializedName(value = "message")
    private String message;


    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
