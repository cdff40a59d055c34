package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.aigestudio.wheelpicker.WheelPicker;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.fragments.EnterOTPFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the first-run tests: waiting for replies, entering a number, the phone's SMS. */
public final class FirstRunKit {
    private FirstRunKit() {
    }

    /** Runs the main looper until the condition holds (server and SDK replies are posted to it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * What the host does for the Facebook SDK when the app process starts: creates the manifest's
     * FacebookInitProvider (Robolectric creates providers only on demand). The SDK's background work
     * runs on daemon threads; nothing here answers the advertising-id service it asks for.
     */
    public static void startFacebookSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FacebookSdk.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "facebook-sdk");
            t.setDaemon(true);
            return t;
        }));
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.renvaria.android.sfband.FacebookInitProvider");
    }

    /** Types the number, ticks the agreement, confirms and waits for the OTP screen. */
    public static EnterOTPFragment enterNumber(PhoneValidationActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.phone_number_edit)).setText(number);
        ((CheckBox) activity.findViewById(R.id.agreement_checkbox)).setChecked(true);
        activity.findViewById(R.id.login_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        waitFor("the OTP screen", () -> otpScreen(activity) != null);
        return otpScreen(activity);
    }

    public static EnterOTPFragment otpScreen(PhoneValidationActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown instanceof EnterOTPFragment && shown.getView() != null ? (EnterOTPFragment) shown : null;
    }

    /** Opens a row's selection dialog, turns the wheel to the option at index and confirms. */
    public static void choose(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelPicker) dialog.findViewById(R.id.picker)).setSelectedItemPosition(index);
        dialog.findViewById(R.id.okay).performClick();
    }

    /** The phone receives an SMS: Telephony's SMS_RECEIVED broadcast with one GSM SMS-DELIVER PDU. */
    public static void receiveSms(String from, String text) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        sms.putExtra("format", "3gpp");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
    }

    /** 3GPP TS 23.040 SMS-DELIVER: no SMSC, alphanumeric-free sender, GSM 7-bit text. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                      // no SMSC address
        pdu.write(0x04);                      // SMS-DELIVER, no more messages
        pdu.write(from.length());             // sender: digit count, national numbering, BCD
        pdu.write(0x81);
        pdu.write(bcd(from), 0, (from.length() + 1) / 2);
        pdu.write(0x00);                      // protocol id
        pdu.write(0x00);                      // GSM 7-bit default alphabet
        pdu.write(bcd("62121651000000"), 0, 7); // service centre time stamp
        pdu.write(text.length());             // septets
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {   // the text is in the part of the alphabet shared with ASCII
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        return pdu.toByteArray();
    }

    private static byte[] bcd(String digits) {
        byte[] out = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i += 2) {
            int lo = digits.charAt(i) - '0';
            int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xf;
            out[i / 2] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
