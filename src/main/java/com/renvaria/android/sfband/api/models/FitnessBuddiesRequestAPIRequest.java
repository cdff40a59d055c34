/*
 * Builds a request body that lists contacts under the JSON key clovers, one name-and-number entry
 * per addClover call.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Model to sent buddies request to server
 *
 * **/
@SuppressWarnings("ALL")
public class FitnessBuddiesRequestAPIRequest implements Serializable {

    @SerializedName("clovers")
    @Expose
    List<FitnessBuddiesRequestApiData> cloverList;

    /**
     * Creates the list on first use, so with no entries added cloverList stays null and default
     * Gson omits the clovers key.
     */
    public void addClover(FitnessBuddiesRequestApiData clover) {
        if (this.cloverList == null) {
            this.cloverList = new ArrayList<>();
        }
        this.cloverList.add(clover);
    }
}
