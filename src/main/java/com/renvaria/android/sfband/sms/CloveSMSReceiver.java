/*
 * Receives incoming SMS broadcasts, rebuilds each message from its PDUs and looks for a
 * registration one-time password in the body. onReceive stores the context first so that
 * handleSmsMessage can check the READ_SMS permission and the SMS preference before counting a
 * message. When a body starts with the fixed OTP prefix and ends with one of two registration
 * suffixes, the text between them is wrapped in an SMSOtpMessage. That message is posted on the
 * shared event bus for subscribers.
 */
package com.renvaria.android.sfband.sms;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsMessage;

import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

public class CloveSMSReceiver extends BroadcastReceiver {

    private static final String TAG = CloveSMSReceiver.class.getName();
    /**
     * Counts messages seen by this receiver instance, but only those that pass both checks in
     * handleSmsMessage.
     */
    private int smsCount = 0;
    /**
     * Set at the start of each onReceive, because handleSmsMessage takes no context parameter and
     * reads this field.
     */
    private Context context;

    private void handleSmsMessage(SmsMessage sms) {
        new CloveSmsEvent(sms);
        // Counting happens only when READ_SMS is granted and the SMS preference is true; an absent
        // preference defaults to false.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED) {

            if (BlePreferenceManager.getPreference(context,
                    CommonPreference.SMS, false)) {
                String senderNum = sms.getOriginatingAddress();
                smsCount++;
            }
        }
    }


    /**
     * Wraps the extracted code in an SMSOtpMessage and posts it on the singleton bus, which
     * delivers it to registered subscribers.
     */
    private void postOtpMessage(String otp) {
        SMSOtpMessage otpMessage = new SMSOtpMessage(otp);
        CloveEventBusManager.getInstance().getBus()
                .post(otpMessage);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        this.context = context;
        // A broadcast with no extras is ignored; a missing "pdus" extra throws inside the try and
        // is only logged.
        if (bundle != null) {
            try {
                //---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdus.length; i++) {
                    SmsMessage sms;
                    // From Android M on, the two-argument createFromPdu takes the "format" extra
                    // ("3gpp" or "3gpp2") to parse the PDU correctly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String format = bundle.getString("format");
                        sms = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                    } else {
                        sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }
                    String message = sms.getDisplayMessageBody();
                    String senderNum = sms.getDisplayOriginatingAddress();
                    handleSmsMessage(sms);

                    // The prefix match is case-sensitive and the suffix match is not. For example,
                    // "Use One Time Password (OTP) 482913 for registration with " plus either
                    // expected name yields "482913".
                    if (message.startsWith("Use One Time Password (OTP) ") && message.toLowerCase().endsWith(" for registration with Fernhill".toLowerCase())) {
                        String otp = message.substring(("Use One Time Password (OTP) ").length(), (message.length() - (" for registration with Fernhill").length()));
                        postOtpMessage(otp);
                    }else if(message.startsWith("Use One Time Password (OTP) ")&&message.toLowerCase().endsWith(" for registration with Fernwood".toLowerCase())){
                        String otp = message.substring(("Use One Time Password (OTP) ").length(), (message.length() - (" for registration with Fernwood").length()));
                        postOtpMessage(otp);
                    }
                    LogHelper.logVerbose(TAG, "senderNum: " + senderNum);
                }
            } catch (Exception e) {
                // Any exception stops the remaining PDUs of this broadcast from being processed.
                LogHelper.logWarning(TAG, "Exception smsReceiver" + e);
            }
        }
    }
}
