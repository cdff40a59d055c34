/*
 * Event that carries an OTP string extracted from an SMS.
 */
package com.renvaria.android.sfband.sms;

public class SMSOtpMessage {
    String otp;

    public SMSOtpMessage(String s) {
        this.otp = s;
    }


    public String getOtp() {
        return otp;
    }
}
