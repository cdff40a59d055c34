/*
 * Holds two lists read from JSON, pending buddy requests and current fitness buddies, both as
 * FitnessBuddyData entries; either list is null when its key is absent.
 */
package com.renvaria.android.sfband.api.models;

import com.renvaria.android.sfband.model.FitnessBuddyData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 *     Class to hold the buddies requests & fitness buddies requests
 *
 * **/
@SuppressWarnings("ALL")
public class FitnessBuddiesRequestLogsData {
    @SerializedName("buddyRequests")
    @Expose
    public List<FitnessBuddyData> buddyRequests;
    @SerializedName("fitnessBuddies")
    @Expose
    public List<FitnessBuddyData> fitnessBuddies;
}
