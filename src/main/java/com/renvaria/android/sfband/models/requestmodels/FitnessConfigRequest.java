package com.renvaria.android.sfband.models.requestmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's body measurements as typed on the profile screen: height and stride length in cm,
 * weight in kg, each kept as the entered text. The keys match those of FitnessSummaryResponse.
 */
public class FitnessConfigRequest implements Serializable
{
    @SerializedName(value = "height")
    @Expose
    private String height;
    @SerializedName(value = "weight")
    @Expose
    private String weight;
    @SerializedName(value = "walkingStrideLength")
    @Expose
    private String strideLength;

    public FitnessConfigRequest(String height, String weight, String strideLength) {
        this.height = height;
        this.weight = weight;
        this.strideLength = strideLength;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getStrideLength() {
        return strideLength;
    }
}
