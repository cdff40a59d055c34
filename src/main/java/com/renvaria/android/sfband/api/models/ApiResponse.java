package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *   Api response model to hold the common response variables
 * **/
@SuppressWarnings("ALL")
public class ApiResponse<T> {

    /**
     * The shared envelope: status and message sit beside a payload whose type the caller picks as
     * T.
     */
    @SerializedName("status")
    @Expose
    public String status;

    /**
     * Gson can only build a T here when it is given the full generic type; without it, data
     * arrives as a plain map.
     */
    @SerializedName("data")
    @Expose
    public T data;

    @SerializedName("message")
    @Expose
    public String message;
}
