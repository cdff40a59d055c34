/*
 * Flat Gson mapping whose public fields hold a request id, sender and recipient names, mobile
 * numbers, picture URLs, request status and invite text, plus a separate id, name, number and
 * dpUrl. A JSON object fills only the keys it contains, so int fields left out stay 0 and string
 * fields stay null.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FitnessBuddyData implements Serializable{


    @Expose
    @SerializedName("requestId")
    public int requestId;

    @Expose
    @SerializedName("fromUserId")
    public int fromUserId;

    /**
     * Here the Java names differ from the JSON keys: "toCloverName" maps to toUserDisplayName, and
     * further down "id" and "name" map to recordId and displayName.
     */
    @Expose
    @SerializedName("toCloverName")
    public String toUserDisplayName;

    @Expose
    @SerializedName("fromUserName")
    public String fromUserName;

    @Expose
    @SerializedName("toUserName")
    public String toUserName;

    @Expose
    @SerializedName("toUserMobileNumber")
    public String toUserMobileNumber;

    @Expose
    @SerializedName("fromUserMobileNumber")
    public String fromUserMobileNumber;

    @Expose
    @SerializedName("requestStatus")
    public String requestStatus;

    @Expose
    @SerializedName("id")
    public int recordId;

    @Expose
    @SerializedName("name")
    public String displayName;

    @Expose
    @SerializedName("mobileNumber")
    public String mobileNumber;

    @Expose
    @SerializedName("toUserDpUrl")
    public String toUserDpUrl;

    @Expose
    @SerializedName("fromUserDpUrl")
    public String fromUserDpUrl;

    @Expose
    @SerializedName("dpUrl")
    public String dpUrl;

    @Expose
    @SerializedName("inviteText")
    public String inviteText;


}
