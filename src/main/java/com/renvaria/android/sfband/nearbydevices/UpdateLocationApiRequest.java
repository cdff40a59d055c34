/*
 * Request body for the panic location update, serialized by Gson under the JSON keys named in
 * @SerializedName, with user ID, panic code and coordinates all sent as strings; postNearbyDevices
 * builds one per upload from the values it is about to send.
 */
package com.renvaria.android.sfband.nearbydevices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateLocationApiRequest implements Serializable {


    /**
     * The JSON key is "userID", spelled differently from the field name, so the server sees that
     * key.
     */
    @SerializedName("userID")
    @Expose
    private String userId;
    @SerializedName("panicCode")
    @Expose
    private String panicCode;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * A no-argument constructor lets Gson or Java serialization create an empty instance.
     */
    public UpdateLocationApiRequest() {
    }

    public UpdateLocationApiRequest(String userId, String panicCode, String latitude, String longitude) {
        this.userId = userId;
        this.panicCode = panicCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "UpdateLocationApiRequest{" +
                "userID='" + userId + '\'' +
                ", panicCode='" + panicCode + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }

}
