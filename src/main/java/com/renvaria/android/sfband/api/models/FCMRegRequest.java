/*
 * Wraps a single registration key as a request body; the constructor is the only way to set it,
 * and Gson writes it under the key gcmRegKey.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *    Model to hold the fcm registration request
 * **/
@SuppressWarnings("ALL")
public class FCMRegRequest implements Serializable {
    @SerializedName("gcmRegKey")
    @Expose
    private String gcmRegKey;

    public FCMRegRequest(String gcmRegKey) {
        this.gcmRegKey = gcmRegKey;
    }
}
