/*
 * Request body carrying app and device details for a support screen. The caller builds a
 * PlatformBean and a DeviceBean through their setters, attaches them with setPlatform and
 * setDevice, and sets appName and appVersion. The nested objects serialize as nested JSON objects
 * under platform and device. The classes have setters only, so the values are read back only
 * through serialization.
 */
package com.renvaria.android.sfband.models.requestmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupportScreenRequest implements Serializable
{
    @SerializedName(value = "platform")
    @Expose
    private PlatformBean platform;
    @SerializedName(value = "appName")
    @Expose
    private String appName;

    public static class Query implements Serializable
    {
        private String[] tags;

        @Override
        public String toString()
        {
            return "ClassPojo [tags = " + tags + "]";
        }
    }

    /**
     * Manufacturer, model and name serialize as separate keys; with default Gson settings any left
     * unset is omitted.
     */
    public static class DeviceBean implements Serializable
    {
        @SerializedName(value = "manufacturer")
        @Expose
        private String manufacturer;
        @SerializedName(value = "model")
        @Expose
        private String model;
        @SerializedName(value = "name")
        @Expose
        private String name;

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @SerializedName(value = "device")
    @Expose
    private DeviceBean device;
    @SerializedName(value = "appVersion")
    @Expose
    private String appVersion;

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * apiLevel is held as a String, so a numeric API level has to be converted before setApiLevel
     * and serializes as a JSON string.
     */
    public static class PlatformBean implements Serializable
    {
        @SerializedName(value = "osName")
        @Expose
        private String osName;
        @SerializedName(value = "osVersion")
        @Expose
        private String osVersion;
        @SerializedName(value = "apiLevel")
        @Expose
        private String apiLevel;

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setApiLevel(String apiLevel) {
            this.apiLevel = apiLevel;
        }
    }

    public void setPlatform(PlatformBean platform) {
        this.platform = platform;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
