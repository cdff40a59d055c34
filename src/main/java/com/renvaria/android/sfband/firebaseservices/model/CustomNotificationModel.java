package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payload of a CUSTOM_MESSAGE push, filled only by Gson. tabIndex ("-1" to "6") picks the screen
 * a tap opens (see CustomNotificationService) and must be present; imageUrl, when set, is shown as
 * a big picture.
 */
public class CustomNotificationModel implements Serializable {

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "message")
    private String message;

    @Expose
    @SerializedName(value = "imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName(value = "tabIndex")
    private String tabIndex;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTabIndex() {
        return tabIndex;
    }
}
