/*
 * Request body for a goal update: the constructor sets the target string, while targetedDays
 * starts as "1" and no method here changes it.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  Fitness Goal request class
 * **/
@SuppressWarnings("ALL")
public class UpdateFitnessGoalRequest implements Serializable
{

    @SerializedName("targetedDays")
    @Expose
    String targetedDays = "1";
    @SerializedName("target")
    @Expose
    String target = null;

    public UpdateFitnessGoalRequest(String target)
    {
        this.target = target;
    }

}
