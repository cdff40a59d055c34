/*
 * Holds what the band reports about itself, plus its battery level, in one process-wide object.
 * Callers reach it through getInstance and update it one field at a time through the setters.
 * clear puts every field back to its unset state, so values from a band paired earlier do not
 * carry over.
 */
package com.renvaria.sdk.ble.model;

/**
 * What the band told about itself (name, model, versions, MAC, battery). One shared instance, filled
 * by the connection service as the device-info replies arrive.
 */
public class BleDeviceInfo {
    /**
     * Created when the class loads, so getInstance never returns null and every caller reads and
     * writes the same fields.
     */
    private static final BleDeviceInfo instance = new BleDeviceInfo();

    /**
     * Each string stays null until its setter is called, and clear sets it back to null.
     */
    private String deviceName;
    private String modelNumber;
    private String firmwareVersion;
    private String softwareRevision;
    private String hardwareVersion;
    private String macAddress;
    private String serialNumber;
    /**
     * -1 marks a level not yet reported, so a real reading of 0 can still be told apart from no
     * reading at all.
     */
    private int batteryLevel = -1;

    public static BleDeviceInfo getInstance() {
        return instance;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Reads the same field as getSoftwareRevision, so setSoftwareRevision changes what both
     * getters return.
     */
    public String getSoftwareVersion() {
        return softwareRevision;
    }

    public String getSoftwareRevision() {
        return softwareRevision;
    }

    public void setSoftwareRevision(String softwareRevision) {
        this.softwareRevision = softwareRevision;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /** Forgets what the last band said (a new band is being paired). */
    public void clear() {
        deviceName = modelNumber = firmwareVersion = softwareRevision = hardwareVersion = macAddress = serialNumber = null;
        // Restores the same unknown marker the field starts with.
        batteryLevel = -1;
    }
}
