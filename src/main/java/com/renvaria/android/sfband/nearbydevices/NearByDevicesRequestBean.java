/*
 * Request body listing nearby Bluetooth devices together with a latitude, longitude and panic
 * code. Callers fill it through setters, including a list of DeviceDetailsBean entries.
 * toJsonObject then turns it into an org.json object by serializing with Gson and parsing the
 * result back. JSON key names come from the SerializedName annotations.
 */
package com.renvaria.android.sfband.nearbydevices;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearByDevicesRequestBean implements Serializable
{

    @SerializedName(value = "deviceDetails")
    private List<DeviceDetailsBean> deviceDetails;
    @SerializedName(value = "longitude")
    private String longitude;
    @SerializedName(value = "latitude")
    private String latitude;
    @SerializedName(value = "panicCode")
    private String panicCode;

    /**
     * A plain new Gson() omits null fields, so unset values are missing from the object rather
     * than null; the method returns null if the Gson text cannot be parsed. Example: calling only
     * setPanicCode and adding one device with just its MAC set gives panicCode plus a
     * deviceDetails array whose entry has macAddress and isUserDevice 0.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        Gson gson = new Gson();
        String json = gson.toJson(this);
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setDeviceDetails(List<DeviceDetailsBean> deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPanicCode(String panicCode) {
        this.panicCode = panicCode;
    }

    /**
     * isUserDevice is an int defaulting to 0, so it is always written even when setUserDevice is
     * never called. Every other field is a String that appears only once set, so readings such as
     * signal strength travel as text.
     */
    public static class DeviceDetailsBean implements Serializable
    {

        @SerializedName(value = "isUserDevice")
        private int isUserDevice = 0;
        @SerializedName(value = "deviceName")
        private String deviceName;
        @SerializedName(value = "userDeviceType")
        private String userDeviceType;
        @SerializedName(value = "macAddress")
        private String macAddress;
        @SerializedName(value = "manufactureInfo")
        private String manufactureInfo;
        @SerializedName(value = "deviceType")
        private String deviceType;
        @SerializedName(value = "serviceUuids")
        private String serviceUuids;
        @SerializedName(value = "signalStrength")
        private String signalStrength;

        public void setUserDevice(int userDevice) {
            isUserDevice = userDevice;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setManufactureInfo(String manufactureInfo) {
            this.manufactureInfo = manufactureInfo;
        }

        public void setSignalStrength(String signalStrength) {
            this.signalStrength = signalStrength;
        }

        public void setServiceUuids(String serviceUuids) {
            this.serviceUuids = serviceUuids;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setUserDeviceType(String userDeviceType) {
            this.userDeviceType = userDeviceType;
        }
    }
}
