/*
 * Runs the phone-number and OTP sign-in screens against a shared server that is reset before each
 * test and records each request line it receives. The enterNumber helper types a number and moves
 * to the OTP fragment. The server's backend exposes the code it issued for a number, so tests can
 * submit right or wrong codes. The cases cover an SMS that fills in and submits the code for a new
 * number, empty and wrong codes with the resend countdown, a known number's account dialog with
 * its log-in and create-new choices, and changing the number of a signed-in account. Each result
 * is checked in stored preferences, in the activity result or in the last request sent.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.activities.PhoneValidationActivity;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.renvaria.android.sfband.ui.activities.FirstRunKit.enterNumber;
import static com.renvaria.android.sfband.ui.activities.FirstRunKit.receiveSms;
import static com.renvaria.android.sfband.ui.activities.FirstRunKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterOTPFragmentTest {
    /**
     * Full form of the number typed in the tests; entries with or without a space are stored and
     * looked up in this +91 form.
     */
    private static final String NUMBER = "+919812345678";
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The server is shared across tests, so it is reset before each one.
        server = StandInServer.ensureStarted();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private String stored(PreferenceNames key) {
        return PreferenceManager.getStringPreference(app, key.getKey());
    }

    @Test
    public void otpSmsFillsAndSubmitsAndAnUnknownNumberGoesOn() {
        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class).setup().get();
        EnterOTPFragment otp = enterNumber(activity, "98123 45678");
        // The backend exposes the code it issued to this number.
        String code = server.backend().otpFor(NUMBER);

        // An incoming SMS carrying the code in its text; the fragment puts the code into the input
        // and submits it without a click.
        receiveSms("5550100", "Use One Time Password (OTP) " + code + " for registration with Fernhill");
        assertEquals(code, ((EditText) otp.getView().findViewById(R.id.otp_input)).getText().toString());
        // An unknown number ends the flow after the account check, finishing the activity with
        // RESULT_OK.
        waitFor("the account check", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(NUMBER, stored(PreferenceNames.USER_MOBILE_NUMBER));
        // The stored auth code is the number and the code joined by a colon, Base64-encoded with
        // NO_WRAP so no line break is added.
        assertEquals(android.util.Base64.encodeToString((NUMBER + ":" + code).getBytes(), android.util.Base64.NO_WRAP),
                stored(PreferenceNames.USER_AUTH_CODE));
    }

    @Test
    public void emptyAndWrongCodesShowTheErrorAndResendWaitsThirtySeconds() {
        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class).setup().get();
        View screen = enterNumber(activity, "9812345678").getView();
        TextView error = screen.findViewById(R.id.incorrect_otp_text);
        EditText input = screen.findViewById(R.id.otp_input);
        TextView resend = screen.findViewById(R.id.resend_otp_button);
        // Requests recorded so far, used to show that an empty submit sends nothing.
        int requests = server.received().size();

        // Submitting an empty input shows the error at once, and no request is made.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(requests, server.received().size());

        String code = server.backend().otpFor(NUMBER);
        // Picks a six-digit code that cannot match the issued one: 222222 if the issued code is
        // 111111, otherwise 111111.
        input.setText(code.equals("111111") ? "222222" : "111111");
        // The keyboard's done action submits just as the button does; the input is cleared when
        // the wrong-code reply arrives, and that is what the wait watches for.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitFor("the wrong-code reply", () -> input.getText().length() == 0);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(activity.isFinishing());

        assertFalse(resend.isEnabled());
        // After 25 seconds on the main looper the label shows 4 or 5 seconds left and the button
        // is still off; 6 more, 31 in all, end the countdown, enabling the button with the plain
        // RESEND OTP label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("RESEND OTP IN [45] s"));
        assertFalse(resend.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(resend.isEnabled());
        assertEquals("RESEND OTP", resend.getText().toString());

        // Resending posts to the otp endpoint, shows a toast and starts the countdown again, which
        // disables the button.
        resend.performClick();
        waitFor("a new code", () -> !resend.isEnabled());
        assertEquals("OTP sent to your phone number", ShadowToast.getTextOfLatestToast());
        assertNotEquals(requests, server.received().size());
        assertTrue(server.received().get(server.received().size() - 1).startsWith("POST /otp"));
    }

    @Test
    public void aKnownNumberOffersItsAccountAndUseThisLogsIn() {
        // The number already has an account, so once the code is accepted the screen offers that
        // account instead of finishing.
        int userId = server.backend().createUser(NUMBER, "Asha");
        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class).setup().get();
        View screen = enterNumber(activity, "9812345678").getView();
        ((EditText) screen.findViewById(R.id.otp_input)).setText(server.backend().otpFor(NUMBER));
        screen.findViewById(R.id.submit_button).performClick();
        waitFor("the account dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.use_this) != null);
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals("Asha", ((TextView) account.findViewById(R.id.user_name)).getText().toString());

        // Choosing the offered account stores its id, its name, a session id and the
        // profile-complete flag, and the last request is a PUT on that user.
        account.findViewById(R.id.use_this).performClick();
        waitFor("the login", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(userId, PreferenceManager.getIntPreference(app, PreferenceNames.USER_ID.getKey()));
        assertEquals("Asha", stored(PreferenceNames.USER_NAME));
        assertFalse(stored(PreferenceNames.USER_SESSION_ID).isEmpty());
        assertTrue(PreferenceManager.getPreference(app, PreferenceNames.PROFILE_COMPLETE, false));
        assertEquals(Integer.valueOf(userId), SfDataUtils.getUserData(app).userId);
        assertTrue(server.received().get(server.received().size() - 1).startsWith("PUT /users/" + userId));
    }

    @Test
    public void createNewRemovesTheKnownAccount() {
        int userId = server.backend().createUser(NUMBER, "Asha");
        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class).setup().get();
        View screen = enterNumber(activity, "9812345678").getView();
        String code = server.backend().otpFor(NUMBER);
        ((EditText) screen.findViewById(R.id.otp_input)).setText(code);
        screen.findViewById(R.id.submit_button).performClick();
        waitFor("the account dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.create_new) != null);

        // create_new asks for confirmation first; proceed deletes the known account on the server,
        // keeps the auth code and leaves the profile incomplete.
        ShadowDialog.getLatestDialog().findViewById(R.id.create_new).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
        waitFor("the removal", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(server.received().get(server.received().size() - 1).startsWith("DELETE /users/" + userId));
        assertFalse(stored(PreferenceNames.USER_AUTH_CODE).isEmpty());
        assertFalse(PreferenceManager.getPreference(app, PreferenceNames.PROFILE_COMPLETE, false));
    }

    @Test
    public void modifyingTheNumberUpdatesItOnTheServer() {
        int userId = server.backend().createUser("+919800000001", "Asha");
        // An open session and saved user data set this up as a signed-in account whose number is
        // to be changed.
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_SESSION_ID.getKey(), server.backend().openSession(userId));
        CheckExistingUserResponse user = new CheckExistingUserResponse();
        user.userId = userId;
        user.name = "Asha";
        user.mobileNumber = "+919800000001";
        SfDataUtils.saveUserData(app, user);
        // The is_modify_phone_no extra switches the screen to changing the number of that account.
        Intent modify = new Intent().putExtra("is_modify_phone_no", true);

        // The current number typed in local form is caught before any code is sent: a toast is
        // shown and the screen closes.
        PhoneValidationActivity same = Robolectric.buildActivity(PhoneValidationActivity.class, modify).setup().get();
        ((EditText) same.findViewById(R.id.phone_number_edit)).setText("9800000001");
        ((android.widget.CheckBox) same.findViewById(R.id.agreement_checkbox)).setChecked(true);
        same.findViewById(R.id.login_button).performClick();
        assertEquals("Phone number is same as existing one", ShadowToast.getTextOfLatestToast());
        assertTrue(same.isFinishing());

        PhoneValidationActivity activity = Robolectric.buildActivity(PhoneValidationActivity.class, modify).setup().get();
        // A different number goes through the code step; the change is then sent as PUT
        // /user/mobileNumber and the saved user data takes the new number.
        View screen = enterNumber(activity, "9800000002").getView();
        ((EditText) screen.findViewById(R.id.otp_input)).setText(server.backend().otpFor("+919800000002"));
        screen.findViewById(R.id.submit_button).performClick();
        waitFor("the number change", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("+919800000002", SfDataUtils.getUserData(app).mobileNumber);
        assertTrue(server.received().get(server.received().size() - 1).startsWith("PUT /user/mobileNumber"));
    }
}
