/*
 * Empty event class; an instance carries no data beyond its type.
 */
package com.renvaria.sdk.ble.events;

public class BleInfoEvent {

}
