/*
 * Walks a fresh install from SplashActivity through each first-run screen, then starts Splash
 * again to show that the steps are skipped. Splash starts every step for a result: next builds the
 * step from the recorded intent, and back returns the step's code and data to Splash. The two
 * share the pending request through a one-element array. setUp resets the server, starts the band
 * and the Facebook SDK before any screen; tearDown destroys the command service when pairing
 * started it, then stops the band. A second test presses back twice on the phone step and checks
 * that Splash closes and the number stays unverified.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.renvaria.android.sfband.ui.activities.FirstRunKit.choose;
import static com.renvaria.android.sfband.ui.activities.FirstRunKit.enterNumber;
import static com.renvaria.android.sfband.ui.activities.FirstRunKit.receiveSms;
import static com.renvaria.android.sfband.ui.activities.FirstRunKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run from the launcher on a fresh install, each step on its real screen, then a second start. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private Application app;
    private StandInServer server;
    private StandInBand band;
    /**
     * Set only by the full first-run test during pairing; it stays null in the other test, hence
     * the null check in tearDown.
     */
    private ServiceController<BluetoothCmdHandlerService> service;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.ensureStarted();
        // The server is started once and reused, so reset clears state left by an earlier test.
        server.reset();
        band = new StandInBand().start();
        // The SDK is started as the host would at process start, before any activity is built.
        FirstRunKit.startFacebookSdk();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        band.stop();
        SdkTestHost.tearDown();
    }

    /** Splash's next step: the activity it started for a result, built and shown. */
    private static <T extends Activity> T next(SplashActivity splash, Class<T> type, ShadowActivity.IntentForResult[] started) {
        // Takes the next intent Splash started for a result and keeps it in started[0] for back.
        // The step is built from a copy of that intent.
        started[0] = shadowOf(splash).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, new Intent(started[0].intent)).setup().get();
    }

    /** The step's result goes back to Splash. */
    private static void back(SplashActivity splash, Activity step, ShadowActivity.IntentForResult[] started) {
        // The step must already be finishing; receiveResult matches the stored intent to Splash's
        // request and delivers the step's code and data, after which Splash starts its next step.
        assertTrue(step.getClass().getSimpleName() + " finished", step.isFinishing());
        shadowOf(splash).receiveResult(started[0].intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
    }

    @Test
    public void freshInstallRunsEveryStepToTheDashboardAndASecondStartSkipsThem() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Holds the single request outstanding between next and back.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];

        OnBoardingActivity onboarding = next(splash, OnBoardingActivity.class, started);
        // Skipping is enough to finish onboarding.
        onboarding.findViewById(R.id.skip).performClick();
        back(splash, onboarding, started);

        PhoneValidationActivity phone = next(splash, PhoneValidationActivity.class, started);
        enterNumber(phone, "9812345678");
        // The OTP is read from the server for the number with its +91 prefix and arrives as an
        // incoming SMS; the screen must take the code from that broadcast and finish.
        receiveSms("5550100", "Use One Time Password (OTP) " + server.backend().otpFor("+919812345678")
                + " for registration with Fernwood");
        waitFor("the number to be verified", phone::isFinishing);
        back(splash, phone, started);
        assertTrue(PreferenceManager.getPreference(app, PreferenceNames.PHONE_VERIFICATION_COMPLETE, false));

        PairingActivity pairing = next(splash, PairingActivity.class, started);
        // One second of looper time lets the scan list the band. The list is then measured and
        // laid out at 480 by 800 by hand, because Robolectric lays nothing out itself and
        // findViewHolderForAdapterPosition has no holder before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView bands = pairing.findViewById(R.id.deviceList);
        bands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        bands.layout(0, 0, 480, 800);
        bands.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The command service starts only after a band is chosen; ten more seconds of looper time
        // let pairing complete before next is pressed.
        service = StandInBand.startCommandService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        pairing.findViewById(R.id.next_button).performClick();
        back(splash, pairing, started);

        LoginActivity login = next(splash, LoginActivity.class, started);
        // Email sign-in finishes the login step.
        login.findViewById(R.id.email_button).performClick();
        back(splash, login, started);

        ProfileActivity profile = next(splash, ProfileActivity.class, started);
        ((EditText) profile.findViewById(R.id.name_input)).setText("Asha Rao");
        // Gender takes wheel index 1. Height and weight indexes are written as target minus the
        // wheel's first value: index 100 for a height of 170 from a start of 70, index 50 for a
        // weight of 60 from a start of 10.
        choose(profile, R.id.gender_layout, 1);
        profile.findViewById(R.id.dob_layout).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 0 later appears as 01 in the dob text,
        // day first.
        date.updateDate(1990, 0, 5);
        date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers the date callback before the height row is opened.
        shadowOf(Looper.getMainLooper()).idle();
        choose(profile, R.id.height_layout, 170 - 70);
        choose(profile, R.id.weight_layout, 60 - 10);
        profile.findViewById(R.id.save_button).performClick();
        waitFor("the profile to be saved", profile::isFinishing);
        back(splash, profile, started);

        // After the last step Splash starts the dashboard by its action rather than its class, so
        // the package manager resolves the intent to check the target, and Splash must finish
        // itself.
        Intent dashboard = shadowOf(splash).getNextStartedActivity();
        assertEquals("DashboardActivityIf", dashboard.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(dashboard, 0);
        assertEquals(DashboardActivity.class.getName(), target.activityInfo.name);
        assertTrue(splash.isFinishing());
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        // Five seconds of looper time run the dashboard's startup work; the dashboard must still
        // be open afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(home.isFinishing());

        // The drawer's first row opens the profile for editing, with what the first run stored.
        ((android.widget.ListView) home.findViewById(R.id.navi_list)).performItemClick(null, 0, 0);
        // The drawer click may start more than one activity; the loop skips intents until the one
        // for ProfileActivity.
        Intent edit = shadowOf(home).getNextStartedActivity();
        while (!ProfileActivity.class.getName().equals(edit.getComponent().getClassName())) {
            edit = shadowOf(home).getNextStartedActivity();
        }
        ProfileActivity account = Robolectric.buildActivity(ProfileActivity.class, edit).setup().get();
        // The edit screen must show the name and birth date saved during the first run.
        assertEquals("Asha Rao", ((EditText) account.findViewById(R.id.name_input)).getText().toString());
        assertEquals("05-01-1990", ((android.widget.TextView) account.findViewById(R.id.dob_text)).getText().toString());
        // The user must have been created on the server with a POST to /users.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /users ")));

        // With every step stored, a new Splash goes straight to the dashboard and closes.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("DashboardActivityIf", shadowOf(again).getNextStartedActivity().getAction());
        assertTrue(again.isFinishing());
    }

    @Test
    public void backingOutOfAStepClosesTheApp() {
        // Onboarding is marked complete, so Splash's first step is the phone check.
        PreferenceManager.setPreference(app, PreferenceNames.ONBOARDING_COMPLETE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];

        PhoneValidationActivity phone = next(splash, PhoneValidationActivity.class, started);
        enterNumber(phone, "9812345678");
        // After a number was entered, the first back press leaves the screen open and the second
        // finishes it.
        phone.onBackPressed();
        assertFalse(phone.isFinishing());
        phone.onBackPressed();
        back(splash, phone, started);

        // A step that comes back without completing closes Splash, and the verification flag stays
        // false.
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceManager.getPreference(app, PreferenceNames.PHONE_VERIFICATION_COMPLETE, false));
    }
}
