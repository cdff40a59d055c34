/*
 * Builds the splash screen in a fresh Robolectric app with nothing stored, then reads the shadow's
 * record of started activities to check that the first screen it launches is onboarding.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallStartsOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }
}
