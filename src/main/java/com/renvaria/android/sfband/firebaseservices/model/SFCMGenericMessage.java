/*
 * Generic title and message pair parsed by Gson; the package-private fields are read through plain
 * getters, which return null for any key the JSON lacks.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SFCMGenericMessage implements Serializable {

    @Expose
    @SerializedName(value = "message")
    String message;

    @Expose
    @SerializedName(value = "title")
    String title;


    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}
