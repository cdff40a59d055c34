package com.renvaria.sdk.ble.events;

/**
 * AppWentBackground event fired whenever app got into the background..
 */

public class AppWentBackground {

}
