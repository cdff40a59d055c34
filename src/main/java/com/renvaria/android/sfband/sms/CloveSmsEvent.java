/*
 * Wraps a single received SmsMessage as an event object.
 */
package com.renvaria.android.sfband.sms;

import android.telephony.SmsMessage;

public class CloveSmsEvent {

    SmsMessage message;

    public CloveSmsEvent(SmsMessage message) {
        this.message = message;
    }
}
