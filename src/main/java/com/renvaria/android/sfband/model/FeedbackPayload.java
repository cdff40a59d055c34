/*
 * Outgoing body with message, email id and category. It is filled through setters only and written
 * by Gson under the same keys. There are no getters, and toString quotes each value for display.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackPayload implements Serializable{

    @Expose
    @SerializedName("message")
    String message;

    @Expose
    @SerializedName("emailId")
    String emailId;

    @Expose
    @SerializedName("category")
    String category;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "FeedbackPayload{" +
                "message='" + message + '\'' +
                ", emailId='" + emailId + '\'' +
                ", category='" + category + '\'' +
                '}';
    }
}
