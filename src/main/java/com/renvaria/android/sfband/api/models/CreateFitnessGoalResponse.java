/*
 * Receives one fitness goal from JSON: its numeric id, an activity type string and an integer
 * target, all boxed so an absent key stays null.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *   Api response model to hold the Fitness Goals
 * **/
@SuppressWarnings("ALL")
public class CreateFitnessGoalResponse implements Serializable
{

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
