/*
 * Type with no fields or methods; its instances carry no data.
 */
package com.renvaria.android.sfband.nearbydevices;

public class CloveCMNearByUserMessage {
}
