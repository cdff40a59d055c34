/*
 * Deserialized response holding a data object with height, weight and walkingStrideLength. All
 * three stay strings exactly as received, with no numeric parsing. Each getter returns null when
 * its key is missing, and getData returns null when data is absent.
 */
package com.renvaria.android.sfband.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FitnessSummaryResponse implements Serializable {
    public DataBean getData() {
        return data;
    }

    @SerializedName(value = "data")
    @Expose
    private DataBean data;

    public static class DataBean implements Serializable{
        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getWalkingStrideLength() {
            return walkingStrideLength;
        }
        @SerializedName(value = "height")
        @Expose
        private String height;
        @SerializedName(value = "weight")
        @Expose
        private String weight;
        @SerializedName(value = "walkingStrideLength")
        @Expose
        private String walkingStrideLength;
    }

}
