/*
 * Shows a screen that connects the app to Google Fit or disconnects it, using one button whose
 * label follows the stored connected flag. Connecting builds a FitnessOptions set. If the last
 * signed-in account lacks those permissions, it asks for them with request code 1, and the answer
 * arrives in onActivityResult. That handler, like the click handler when the permissions are
 * already held, stores the connected and sync flags, runs an immediate sync and starts the sync
 * service. Disconnecting signs out of Google Sign-In, clears the connected flag and stops the sync
 * service. When opened from onboarding, leaving marks onboarding complete and returns RESULT_OK to
 * the caller.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivityGoogleFitBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.googlefit.GoogleFitDataManager;
import com.renvaria.android.sfband.googlefit.GoogleFitSyncService;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleFitActivity extends AppCompatActivity {

    /**
     * Data-binding holder for the layout, assigned in onCreate; initToolbar, initFonts and the
     * click handlers all read it, so they must only run after setContentView.
     */
    ActivityGoogleFitBinding binding;

    /**
     * The screen name and previous-screen name go with every analytics event sent from here;
     * previousScreenName depends on isFromOnboarding and is set in onCreate.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.GOOGLE_FIT_SCREEN;
    private FirebaseEventParams.ScreenName previousScreenName;
    /**
     * True only when the starting intent carried the extra "isFromOnboarding" set to true; it
     * changes what back does and makes a successful connect leave the screen.
     */
    private boolean isFromOnboarding;

    private void initFonts(){
        binding.fitMessage.setTypeface(FontUtils.getMessageTypeface(this));
        binding.connectButton.setTypeface(FontUtils.getTitleTypeface(this));
    }

    private void initToolbar(){
        binding.toolbarTitle.setTypeface(FontUtils.getTitleTypeface(this));

        // The toolbar back arrow goes through onBackPressed, so the onboarding handling there
        // applies to it too.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the permission request started by the connect button uses request code 1; a denied
        // or cancelled request (any result other than RESULT_OK) leaves flags and labels as they
        // were.
        if(resultCode == RESULT_OK && requestCode == 1){
            CloveUtils.showInfoDialog(GoogleFitActivity.this, getString(R.string.fit_connect_success_msg));
            // These are the same steps as the connect branch when permissions were already held:
            // start the sync service, set both flags, then sync once right away.
            GoogleFitSyncService.startSync(GoogleFitActivity.this);
            SfDataUtils.setGoogleFitConnected(GoogleFitActivity.this, true);
            SfDataUtils.setGoogleFitSyncEnabled(GoogleFitActivity.this, true);
            new GoogleFitDataManager(this).syncData();

            // The labels are chosen by reading the stored flag back, not by assuming it. In the
            // onboarding flow, a successful connect leaves straight away through onBackPressed.
            if(!SfDataUtils.isGoogleFitConnected(GoogleFitActivity.this)){
                binding.connectButton.setText(R.string.fit_connect);
                binding.fitMessage.setText(getString(R.string.fit_msg1));
            }
            else {
                binding.connectButton.setText(R.string.fit_disconnect);
                binding.fitMessage.setText(R.string.connected_msg);
                if(isFromOnboarding){
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In onboarding, back stores ONBOARDING_COMPLETE and finishes with RESULT_OK whether or
        // not Fit was connected; otherwise normal back handling applies.
        if(isFromOnboarding){
            PreferenceManager.setPreference(GoogleFitActivity.this, PreferenceNames.ONBOARDING_COMPLETE, true);
            setResult(RESULT_OK);
            finish();
        }
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_google_fit);

        initToolbar();
        initFonts();

        // Defaults to false when the intent has no extras; getBoolean also yields false when the
        // key is missing.
        isFromOnboarding = false;
        if(getIntent().getExtras() != null)
            isFromOnboarding = getIntent().getExtras().getBoolean("isFromOnboarding");

        // Analytics name onboarding as the previous screen in that flow and the main home nav
        // otherwise.
        previousScreenName = isFromOnboarding ? FirebaseEventParams.ScreenName.ONBOARDING_SCREEN : FirebaseEventParams.ScreenName.MAIN_HOME_NAV;

        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, previousScreenName, null, null, null);

        // The initial label reflects the stored flag: "connect" when not connected, "disconnect"
        // when connected.
        if(!SfDataUtils.isGoogleFitConnected(GoogleFitActivity.this))
            binding.connectButton.setText(R.string.fit_connect);
        else {
            binding.connectButton.setText(R.string.fit_disconnect);
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if(account != null) {
                account.getDisplayName();
                account.getGivenName();
                account.getFamilyName();
                account.getEmail();
                account.getId();
                account.getPhotoUrl();
            }

        }

        binding.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both connect and disconnect need a network; offline, only an info dialog appears
                // and no state changes.
                if(CloveUtils.isNetworkAvailable(GoogleFitActivity.this)) {

                    if (!SfDataUtils.isGoogleFitConnected(GoogleFitActivity.this)) {

                        // Each data type is requested with access value 1; this set is both what
                        // hasPermissions checks and what the consent request asks for.
                        FitnessOptions fitnessOptions = FitnessOptions.builder()
                                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, 1)
                                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, 1)
                                .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
                                .addDataType(DataType.TYPE_DISTANCE_CUMULATIVE, 1)
                                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, 1)
                                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1)
                                .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, 1)
                                .addDataType(DataType.TYPE_DISTANCE_DELTA, 1)
                                .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, 1)
                                .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, 1)
                                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1)
                                .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
                                .build();

                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GoogleFitActivity.this);
                        // Without the permissions, the flow pauses here and resumes in
                        // onActivityResult with request code 1; with them, the connection is
                        // recorded at once and a tap event is sent.
                        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                            GoogleSignIn.requestPermissions(GoogleFitActivity.this, 1, GoogleSignIn.getLastSignedInAccount(GoogleFitActivity.this), fitnessOptions);
                        } else {
                            binding.connectButton.setText(R.string.fit_disconnect);
                            SfDataUtils.setGoogleFitConnected(GoogleFitActivity.this, true);
                            SfDataUtils.setGoogleFitSyncEnabled(GoogleFitActivity.this, true);

                            new GoogleFitDataManager(GoogleFitActivity.this).syncData();

                            GoogleFitSyncService.startSync(GoogleFitActivity.this);

                            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, previousScreenName, FirebaseEventParams.UiElementName.CONNECT_BUTTON, FirebaseEventParams.Description.OPEN_GOOGLE_FIT_CONNETION_SCREEN, null);
                        }
                    } else {
                        // Signs out of Google Sign-In with the default options. The label, the
                        // flag and the sync service change only once the sign-out task completes,
                        // whether it succeeded or failed.
                        GoogleSignIn.getClient(GoogleFitActivity.this, GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .signOut()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        binding.connectButton.setText(R.string.fit_connect);
                                        SfDataUtils.setGoogleFitConnected(GoogleFitActivity.this,false);
                                        GoogleFitSyncService.stopSync(GoogleFitActivity.this);

                                        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, previousScreenName, FirebaseEventParams.UiElementName.DISCONNECT_BUTTON, FirebaseEventParams.Description.OPEN_GOOGLE_FIT_CONNETION_SCREEN, null);
                                    }
                                });
                    }
                }else {
                    CloveUtils.showInfoDialog(GoogleFitActivity.this, getString(R.string.checkyourinternet));
                }
            }
        });
    }
}
