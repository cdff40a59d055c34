/*
 * Title and message pair that Gson fills from the "title" and "message" keys; if a key is missing
 * from the JSON, its getter returns null.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FitnessPendingRequestModel implements Serializable {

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
