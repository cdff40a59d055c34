/*
 * Each time a step returns, nextStep re-reads the stored flags and pairing state from the top and
 * starts the first step still unfinished, so the order is fixed: onboarding, phone, pairing,
 * login, then the dashboard. Login and profile act as one step: login's result starts the profile
 * screen directly, and only the profile's result goes back to nextStep.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;

/**
 * The launcher. Drives the first run one step at a time: onboarding, phone verification, pairing a
 * band, login and profile, then the dashboard. Each step is started for a result; a step that comes
 * back cancelled (a double back) closes the app.
 */
public class SplashActivity extends AppCompatActivity {
    private static final int REQUEST_ONBOARDING = 1;
    private static final int REQUEST_PHONE_VERIFICATION = 2;
    private static final int REQUEST_PAIRING = 3;
    private static final int REQUEST_LOGIN = 4;
    private static final int REQUEST_PROFILE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the started step is still running and its result still arrives here, so
        // starting it again would open a duplicate.
        if (savedInstanceState == null) {
            nextStep();
        }
    }

    private void nextStep() {
        if (!PreferenceManager.getPreference(this, PreferenceNames.ONBOARDING_COMPLETE, false)) {
            startActivityForResult(new Intent(this, OnBoardingActivity.class), REQUEST_ONBOARDING);
        } else if (!PreferenceManager.getPreference(this, PreferenceNames.PHONE_VERIFICATION_COMPLETE, false)) {
            startActivityForResult(new Intent(this, PhoneValidationActivity.class), REQUEST_PHONE_VERIFICATION);
        } else if (!SfDataUtils.isBluetoothPairingDone(this)) {
            // Pairing and the dashboard are started by action string, not by class.
            Intent intent = new Intent("sfPairingActivityIf");
            intent.putExtra("is_swap", false);
            startActivityForResult(intent, REQUEST_PAIRING);
        } else if (!PreferenceManager.getPreference(this, PreferenceNames.PROFILE_COMPLETE, false)) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            startActivity(new Intent("DashboardActivityIf"));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a step closed by back, ends the launcher instead of
        // retrying the step.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        // Only the phone step is marked done here; every other step must have changed its own flag
        // or pairing state, or nextStep starts the same step again. For example, if
        // PROFILE_COMPLETE is still false after the profile screen returns OK, login starts over.
        if (requestCode == REQUEST_PHONE_VERIFICATION) {
            PreferenceManager.setPreference(this, PreferenceNames.PHONE_VERIFICATION_COMPLETE, true);
        }
        if (requestCode == REQUEST_LOGIN) {
            Intent profile = new Intent(this, ProfileActivity.class);
            profile.putExtra("is_create_profile", true);
            if (data != null) {
                profile.putExtra("data", data.getBundleExtra("data"));
            }
            startActivityForResult(profile, REQUEST_PROFILE);
            // Returns so that nextStep waits for the profile result.
            return;
        }
        nextStep();
    }
}
