/*
 * Hosts phone-number verification with one fragment container. It starts on the number-entry
 * fragment, replaces it with the OTP fragment once onOtpSent reports the code was sent, and
 * finishes with RESULT_OK when validation succeeds. The is_modify_phone_no extra selects modify
 * mode, which is passed to both fragments and makes back exit at once. Every creation also asks
 * for RECEIVE_SMS through PermissionUtils, using SmsPermissionAskListener.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivityPhoneValidationBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.ui.PhoneNumberValidationListener;
import com.renvaria.android.sfband.ui.fragments.EnterOTPFragment;
import com.renvaria.android.sfband.ui.fragments.EnterPhoneNumberFragment;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.PermissionUtils;

public class PhoneValidationActivity extends AppCompatActivity implements PhoneNumberValidationListener{
    ActivityPhoneValidationBinding binding;
    private long lastBackPressTime;
    private boolean isModifyPhoneNumber;
    /**
     * Default screen names for the open event logged in onCreate.
     */
    FirebaseEventParams.ScreenName previousScreen = FirebaseEventParams.ScreenName.LOGIN_SCREEN;
    FirebaseEventParams.ScreenName currentScreen = FirebaseEventParams.ScreenName.MAIN_SPLASH;

    @Override
    public void onValidationSuccess() {
        // RESULT_OK tells the caller the number was verified.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onOtpSent(String phoneNumber) {
        // The OTP screen replaces the number screen, keeping the modify flag.
        Fragment enterOtpFragment= EnterOTPFragment.newInstance(phoneNumber,isModifyPhoneNumber);
        getSupportFragmentManager().beginTransaction().replace(binding.fragmentContainer.getId(),enterOtpFragment).commit();
    }

    @Override
    public void onPhoneNumberUnchanged() {
        finish();
    }

    /**
     * Modify mode goes back at once; otherwise RESULT_CANCELED is set first and a second press
     * must come within 3000 ms of the first, else a toast shows and the timer restarts.
     */
    @Override
    public void onBackPressed() {
        if (!isModifyPhoneNumber) {
            setResult(RESULT_CANCELED);
            if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                CloveBaseActivity.makeToast(this, "Press back again to go quit the App", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseLog firebaseLog = new FirebaseLog();
        // previousScreen is passed as the screen name and currentScreen as the previous screen
        // name.
        firebaseLog.setEventName(FirebaseEventParams.EventName.KH_OPEN).putScreenName(previousScreen).putPreviousScreenName(currentScreen);
        AnalyticUtils.sendFirebaseLog(firebaseLog);

        if(getIntent()!= null){
            isModifyPhoneNumber = getIntent().getBooleanExtra("is_modify_phone_no",false);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_phone_validation);
        // Only a first creation adds the number fragment; on recreation the fragment manager
        // restores the current one, so the OTP step is not reset.
        if (savedInstanceState == null) {
            Fragment enterPhoneNumberFragment= EnterPhoneNumberFragment.newInstance(isModifyPhoneNumber);
            getSupportFragmentManager().beginTransaction().replace(binding.fragmentContainer.getId(),enterPhoneNumberFragment).commit();
        }
        // RECEIVE_SMS lets the OTP step read the code from its SMS; the answer comes back under code 2.
        SmsPermissionAskListener smsPermissionAskListener = new SmsPermissionAskListener();
        smsPermissionAskListener.activity = this;
        PermissionUtils.requestPermission(this, Manifest.permission.RECEIVE_SMS, smsPermissionAskListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 matches the requests made by SmsPermissionAskListener.
        if(requestCode==2){
            if(permissions.length>0&& permissions[0].equals(Manifest.permission.RECEIVE_SMS) && grantResults.length>0){
                if(grantResults[0] ==PackageManager.PERMISSION_GRANTED){

                }else{

                }
            }

        }
    }
}
