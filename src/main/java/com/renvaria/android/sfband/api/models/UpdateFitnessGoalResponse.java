/*
 * Reads a whole goal-update reply: status and message strings plus a data object with the updated
 * goal's id, activity type and integer target. Unlike the generic ApiResponse wrapper, the payload
 * type here is fixed to the inner Data class.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * model class  to hold the server response for Updated fitness goals
 *
 * */
@SuppressWarnings("ALL")
public class UpdateFitnessGoalResponse implements Serializable
{

    @SerializedName("data")
    @Expose
    public Data data = null;
    @SerializedName("message")
    @Expose
    public String message = null;
    @SerializedName("status")
    @Expose
    public String status = null;

    public class Data implements Serializable{

        @SerializedName("goalId")
        @Expose
        public Integer goalId;
        @SerializedName("activityType")
        @Expose
        public String activityType;
        @SerializedName("target")
        @Expose
        public Integer target;
    }
}
