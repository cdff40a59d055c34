/*
 * Groups three nested request types that declare no fields, so each serializes to an empty object.
 */
package com.renvaria.android.sfband.models.requestmodels;

import java.io.Serializable;

public class DeviceInfoRequestModel implements Serializable
{
    public static class CloveDeviceBean implements Serializable
    {

    }

    public static class PlatformBean implements Serializable
    {

    }

    public static class DeviceBean implements Serializable
    {

    }
}
