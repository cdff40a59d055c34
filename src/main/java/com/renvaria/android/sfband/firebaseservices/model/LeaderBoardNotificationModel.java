/*
 * Gson maps five JSON keys onto private string fields, and the five getters return them unchanged;
 * there is no setter or constructor, so the values come from parsing.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Leaderboard badge notification (title, message, badge) filled only by Gson. A missing key leaves its getter returning
 * null.
 */
public class LeaderBoardNotificationModel implements Serializable {


    @Expose
    @SerializedName(value = "title")
    private String title;


    @Expose
    @SerializedName(value = "message")
    private String message;


    /**
     * Kept as the raw string from the payload; nothing here checks that it is a valid URL.
     */
    @Expose
    @SerializedName(value = "badgeImageUrl")
    private String badgeImageUrl;


    @Expose
    @SerializedName(value = "badgeName")
    private String badgeName;


    @Expose
    @SerializedName(value = "description")
    private String description;


    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getBadgeImageUrl() {
        return badgeImageUrl;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public String getDescription() {
        return description;
    }
}
