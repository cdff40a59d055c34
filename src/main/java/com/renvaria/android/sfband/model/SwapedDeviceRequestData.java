/*
 * Request body describing a device for a customer: model, serial number, name, Bluetooth MAC and
 * firmware and hardware versions, all set through setters. There are no getters, so the values are
 * read only through serialization.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SwapedDeviceRequestData implements Serializable {

    @Expose
    @SerializedName("customerId")
    private String customerId;
    @Expose
    @SerializedName("modelNumber")
    private String modelNumber;
    @Expose
    @SerializedName("serialNumber")
    private String serialNumber;
    @Expose
    @SerializedName("deviceName")
    private String deviceName;
    @Expose
    @SerializedName("btMacAddress")
    private String btMacAddress;
    @SerializedName("firmwareVersion")
    private String firmwareVersion;
    @SerializedName("hardwareVersion")
    private String hardwareVersion;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setBtMacAddress(String btMacAddress) {
        this.btMacAddress = btMacAddress;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
}
