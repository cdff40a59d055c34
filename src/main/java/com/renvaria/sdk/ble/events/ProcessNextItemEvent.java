package com.renvaria.sdk.ble.events;

/**
 * During sync of all data over ble we should use ProcessNextItemEvent
 */
public class ProcessNextItemEvent {
}
