/*
 * Response wrapper with a status string and a Data object whose fields each carry a name and a
 * list of value/text options. Either member is null when its key is absent.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackCategoriesModel implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("status")
    @Expose
    private String status;

    public Data getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
