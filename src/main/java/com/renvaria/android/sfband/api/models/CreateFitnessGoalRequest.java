package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  Fitness Goal create request: the goal's activity type (WALK/SLEEP), its unit (STEPS/MINUTES),
 *  the days it applies to, the target and the ISO date-time it starts from.
 * **/
@SuppressWarnings("ALL")
public class CreateFitnessGoalRequest implements Serializable
{

    @SerializedName("activityType")
    @Expose
    String activityType;
    @SerializedName("unitType")
    @Expose
    String unitType;
    @SerializedName("targetedDays")
    @Expose
    String targetedDays;
    @SerializedName("target")
    @Expose
    String target;
    @SerializedName("startDate")
    @Expose
    String startDate;

    public CreateFitnessGoalRequest(String activityType, String unitType, String targetedDays, String target, String startDate)
    {
        this.activityType = activityType;
        this.unitType = unitType;
        this.targetedDays = targetedDays;
        this.target = target;
        this.startDate = startDate;
    }

}
