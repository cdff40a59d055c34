/*
 * Robolectric tests for PhoneValidationActivity. They cover the SMS permission request, the checks
 * made on a number before an OTP is asked for, picking a country through
 * ChooseCountryCodeActivity, the sw380dp layouts on wide screens, and the mode for changing a
 * number. StandInServer.ensureStarted gives the server, which is reset before each test; its
 * received list lets tests assert both that a request went out and that none did.
 * FirstRunKit.enterNumber takes the activity and a number and returns the EnterOTPFragment shown
 * after it.
 */
package com.renvaria.android.sfband.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.databinding.DataBindingUtil;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.FragmentEnterOtpBindingSw380dpImpl;
import com.renvaria.android.sfband.databinding.FragmentEnterPhoneNumberBindingSw380dpImpl;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.fragments.EnterOTPFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.renvaria.android.sfband.ui.activities.FirstRunKit.enterNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneValidationActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.ensureStarted();
        // Without the reset, requests from an earlier test would still be in received().
        server.reset();
    }

    @Test
    public void asksForSmsThenRefusesEmptyMalformedAndUntickedNumbers() {
        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class).setup().get();
        ShadowActivity.PermissionsRequest sms = shadowOf(activity).getLastRequestedPermission();
        // The SMS permission is requested during setup, under request code 2.
        assertEquals(2, sms.requestCode);
        assertEquals(android.Manifest.permission.RECEIVE_SMS, sms.requestedPermissions[0]);
        EditText number = activity.findViewById(R.id.phone_number_edit);
        TextView login = activity.findViewById(R.id.login_button);
        assertEquals("Login", login.getText().toString());

        // The checks run in order, and each failing one shows its own toast: an empty number, a
        // number with letters, and an unticked agreement. A number with a space passes the format
        // check.
        login.performClick();
        assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
        number.setText("98ab12");
        login.performClick();
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
        number.setText("98123 45678");
        login.performClick();
        assertEquals("Please agree to terms and conditions.", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.performClick();
        // With every check passed, a confirm dialog shows the number with the default country code
        // and without spaces.
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("Send a verification code to +919812345678?", confirm.getText().toString());
        // Nothing reaches the server until the dialog is confirmed.
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void pickedCountryAndConfirmedNumberGetAnOtp() {
        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class).setup().get();
        activity.findViewById(R.id.flag_image_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();

        ChooseCountryCodeActivity countries = Robolectric.buildActivity(ChooseCountryCodeActivity.class, picker.intent).setup().get();
        RecyclerView list = countries.findViewById(R.id.countryList);
        ((SearchView) countries.findViewById(R.id.search_countries)).setQuery("united k", false);
        // Filtering finishes on the main looper, so the looper is idled before the rows are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        // measure(0, 0) passes unspecified specs, and the layout that follows creates the child
        // rows that getChildAt(0) reads.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        assertEquals("United Kingdom", ((TextView) list.getChildAt(0).findViewById(R.id.countryName)).getText().toString());
        assertEquals("+44", ((TextView) list.getChildAt(0).findViewById(R.id.countryCode)).getText().toString());
        list.getChildAt(0).findViewById(R.id.root_layout).performClick();
        // The picker finishes with result code 200 rather than RESULT_OK, and that same code is
        // handed back to PhoneValidationActivity.
        assertEquals(200, shadowOf(countries).getResultCode());
        shadowOf(activity).receiveResult(picker.intent, 200, shadowOf(countries).getResultIntent());

        // The prefix and the flag now follow the picked country instead of the default.
        assertEquals("+44 - ", ((TextView) activity.findViewById(R.id.phone_number_prefix)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.flag_image_button)).getDrawable());

        EnterOTPFragment otp = enterNumber(activity, "7700 900123");
        // received() holds request lines in order. The first one is the OTP POST, whose body
        // carries the country code followed by the digits with their spaces removed.
        assertTrue(server.received().get(0), server.received().get(0).startsWith("POST /otp"));
        assertTrue(server.received().get(0), server.received().get(0).contains("\"mobileNumber\":\"+447700900123\""));
        // The server's backend now holds an OTP for that full number.
        assertNotNull(server.backend().otpFor("+447700900123"));
        assertTrue(((TextView) otp.getView().findViewById(R.id.sent_to_phone_number_text)).getText().toString()
                .endsWith("+44 - 7700 900123"));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void wideScreensUseTheSw380dpLayouts() {
        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class).setup().get();
        // The fragment container holds the enter-number page right after setup.
        android.view.View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertTrue(DataBindingUtil.getBinding(page) instanceof FragmentEnterPhoneNumberBindingSw380dpImpl);
        EnterOTPFragment otp = enterNumber(activity, "9812345678");
        assertTrue(DataBindingUtil.getBinding(otp.getView()) instanceof FragmentEnterOtpBindingSw380dpImpl);
    }

    @Test
    public void modifyingOffersUpdateAndOneBackLeaves() {
        // With is_modify_phone_no set, the button reads Update and a single back press finishes
        // the screen.
        PhoneValidationActivity modify = Robolectric.buildActivity(PhoneValidationActivity.class,
                new android.content.Intent().putExtra("is_modify_phone_no", true)).setup().get();
        assertEquals("Update", ((TextView) modify.findViewById(R.id.login_button)).getText().toString());
        modify.onBackPressed();
        assertTrue(modify.isFinishing());
    }
}
