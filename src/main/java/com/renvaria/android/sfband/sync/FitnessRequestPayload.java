/*
 * Request body for uploading fitness logs. Gson writes the list under the JSON key "fitnessLogs",
 * and @Expose keeps it when Gson includes only annotated fields. Serializable lets the payload
 * travel in an Intent or Bundle.
 */
package com.renvaria.android.sfband.sync;

import com.renvaria.android.sfband.sync.servermodel.FitnessData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FitnessRequestPayload implements Serializable {

    @SerializedName("fitnessLogs")
    @Expose
    List<FitnessData> fitnessLogs;

    public void setFitnessLogs(List<FitnessData> fitnessLogs) {
        this.fitnessLogs = fitnessLogs;
    }


    @Override
    public String toString() {
        return "FitnessRequestPayload{" +
                "fitnessLogs=" + fitnessLogs +
                '}';
    }
}
