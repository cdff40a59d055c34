/*
 * Deserialized response whose data array becomes a list of FitnessData; getData returns that list
 * itself, or null when the response has no data key.
 */
package com.renvaria.android.sfband.models.responsemodels;

import com.renvaria.android.sfband.sync.servermodel.FitnessData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FitnessDataResponse implements Serializable
{
    @Expose
    @SerializedName(value = "data")
    ArrayList<FitnessData> data;

    public ArrayList<FitnessData> getData() {
        return data;
    }
}
