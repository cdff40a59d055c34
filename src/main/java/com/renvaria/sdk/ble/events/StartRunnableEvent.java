package com.renvaria.sdk.ble.events;

/**
 * Events fired from SDK to processor thread to start processing each Runnable in thread
 */

public class StartRunnableEvent {

}
