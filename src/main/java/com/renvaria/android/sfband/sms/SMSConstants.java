/*
 * Empty interface; it declares no constants or methods at all.
 */
package com.renvaria.android.sfband.sms;

public interface SMSConstants {
}
