/*
 * Empty class with no fields or methods.
 */
package com.renvaria.sdk.ble;

public class BleBatteryLevel {
}
