/*
 * Request body carrying a reaction: a type string and a message, set once by the constructor and
 * written by Gson under the keys type and message.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *    Model class to sent the react to buddies request
 * **/
@SuppressWarnings("ALL")
public class ReactToBuddiesRequest implements Serializable {

    @SerializedName("type")
    @Expose
    String type;
    @SerializedName("message")
    @Expose
    String message;

    public ReactToBuddiesRequest(String type, String message) {
        this.type = type;
        this.message = message;
    }
}
