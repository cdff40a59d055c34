/*
 * One contact entry for a buddies request, carrying a name and mobile number that the constructor
 * sets and Gson writes under the keys name and mobileNumber.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 *   Model to hold buddies request
 *
 * **/
@SuppressWarnings("ALL")
public class FitnessBuddiesRequestApiData implements Serializable {

    @SerializedName("name")
    @Expose
    String name;
    @SerializedName("mobileNumber")
    @Expose
    String mobileNumber;

    public FitnessBuddiesRequestApiData(String name, String mobileNumber) {
        this.name = name;
        this.mobileNumber = mobileNumber;
    }
}
