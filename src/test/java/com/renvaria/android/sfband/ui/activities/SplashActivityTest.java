package com.renvaria.android.sfband.ui.activities;

import android.app.Activity;
import android.content.Intent;

import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallStartsOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.renvaria.android.sfband.ui.activities.OnBoardingActivity", next.getComponent().getClassName());
    }

    @Test
    public void eachStepLeadsToTheNextAndACancelClosesTheApp() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity shadow = shadowOf(splash);
        Intent onboarding = shadow.getNextStartedActivity();

        PreferenceManager.setPreference(splash, PreferenceNames.ONBOARDING_COMPLETE, true);
        shadow.receiveResult(onboarding, Activity.RESULT_OK, null);
        Intent phone = shadow.getNextStartedActivity();
        assertEquals("com.renvaria.android.sfband.ui.activities.PhoneValidationActivity", phone.getComponent().getClassName());

        shadow.receiveResult(phone, Activity.RESULT_OK, null);
        assertTrue(PreferenceManager.getPreference(splash, PreferenceNames.PHONE_VERIFICATION_COMPLETE, false));
        Intent pairing = shadow.getNextStartedActivity();
        assertEquals("sfPairingActivityIf", pairing.getAction());

        shadow.receiveResult(pairing, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStartAfterSetupOpensTheDashboard() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).get();
        for (PreferenceNames done : new PreferenceNames[]{PreferenceNames.ONBOARDING_COMPLETE,
                PreferenceNames.PHONE_VERIFICATION_COMPLETE, PreferenceNames.IS_BLUEOOTH_PAIRING_DONE,
                PreferenceNames.PROFILE_COMPLETE}) {
            PreferenceManager.setPreference(first, done, true);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("DashboardActivityIf", shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }
}
