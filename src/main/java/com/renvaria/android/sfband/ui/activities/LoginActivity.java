/*
 * Signs the user up through Google Sign-In or Facebook Login, or lets them choose email sign-up,
 * and hands the gathered profile back to the caller as an activity result. Both providers write
 * name, email, birthday, gender and image into the shared resultData bundle, which is returned
 * under the extra "data" with RESULT_OK. Google sign-in starts with request code 223 and finishes
 * in onActivityResult; an account already signed in when the screen starts is returned at once
 * from onStart. Facebook results reach onSuccess, onError or onCancel through callbackManager,
 * which onActivityResult feeds. onSuccess then fetches the profile with a Graph request.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivityLoginBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements FacebookCallback<LoginResult> {

    ActivityLoginBinding binding;
    /**
     * Routes activity results to the Facebook login button's callback; onActivityResult must pass
     * it every result for onSuccess, onError or onCancel to run.
     */
    CallbackManager callbackManager;
    GoogleSignInClient googleSignInClient;
    /**
     * Profile fields gathered from whichever provider succeeds. It is created in onCreate, before
     * any sign-in can finish, and returned under the "data" extra.
     */
    Bundle resultData;

    /**
     * Asks for email and basic profile on top of the default sign-in; handleSignInAccount reads
     * these.
     */
    GoogleSignInOptions signInOptions = new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .build();
    /**
     * Time of the last back press that only showed the quit toast; it starts at 0, so the first
     * press never leaves.
     */
    private long lastBackPressed;

    private String logTag = LoginActivity.class.getSimpleName();


    /**
     * A null account does nothing, so the screen stays open for another try. Otherwise birthday
     * and gender are stored as null, the photo link is stored if there is one, the Google client
     * is signed out, and the result is returned before finishing.
     */
    private void handleSignInAccount(GoogleSignInAccount account) {
        if (account != null) {
            Log.v("Jordan", "Id: " + account.getId() + " Name: " + account.getDisplayName() + " Email: " + account.getEmail() + " PhotoUrl: " + account.getPhotoUrl());
            resultData.putString("name", account.getDisplayName());
            resultData.putString("email", account.getEmail());
            resultData.putString("user_birthday", null);
            resultData.putString("user_gender", null);

            if (account.getPhotoUrl() != null)
                resultData.putString("image", account.getPhotoUrl().toString());
            else
                resultData.putString("image", null);
            googleSignInClient.signOut();


            Intent returnIntent = new Intent();
            if (resultData != null) {
                returnIntent.putExtra("data", resultData);
            }

            setResult(RESULT_OK, returnIntent);

            finish();
        }
    }


    /**
     * getResult throws ApiException when sign-in failed or was cancelled; the status code is
     * logged, and the null path keeps the screen open.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleSignInAccount(account);
        } catch (ApiException e) {
            LogHelper.logWarn("LoginActivity", "signInResult:failed code=" + e.getStatusCode());
            handleSignInAccount(null);
        }
    }

    /**
     * Email sign-up sends a tap event and returns RESULT_OK with no "data" extra.
     */
    public void emailClicked(View view) {

        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.PAIR_SUCCESS_SCREEN)
                .putScreenName(FirebaseEventParams.ScreenName.SIGN_UP_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.SIGN_UP_WITH_EMAIL_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_USER_PROFILE_SCREEN));

        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onCancel() {
        Log.v("LoginActivity", "onCancel");
    }

    @Override
    public void onError(FacebookException e) {

        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.PAIR_SUCCESS_SCREEN)
                .putScreenName(FirebaseEventParams.ScreenName.SIGN_UP_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.SIGN_UP_WITH_FACEBOOK__BUTTON)
                .putDescription(FirebaseEventParams.Description.LOGIN_WITH_FB));

        Toast.makeText(this, "Error logging into facebook. Please use other login method", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.PAIR_SUCCESS_SCREEN)
                .putScreenName(FirebaseEventParams.ScreenName.SIGN_UP_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.SIGN_UP_WITH_FACEBOOK__BUTTON)
                .putDescription(FirebaseEventParams.Description.LOGIN_WITH_FB));
        // The login's access token is used to fetch the profile asynchronously. The callback fills
        // resultData and finishes the activity, even when the returned object is null.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // Each field is copied only when present, so a missing one stays unset. The
                    // image link is built from the "id" field; if that read throws, the exception
                    // is swallowed and no image is stored.
                    if (object != null) {
                        if (object.has("name"))
                            resultData.putString("name", (String) object.get("name"));
                        if (object.has("email"))
                            resultData.putString("email", (String) object.get("email"));
                        if (object.has("birthday"))
                            resultData.putString("user_birthday", (String) object.get("birthday"));
                        if (object.has("gender"))
                            resultData.putString("user_gender", (String) object.get("gender"));
                        try {
                            resultData.putString("image", "https://graph.facebook.com/" + object.get("id") + "/picture?type=large");
                        } catch (Exception e) {
                        }

                    }

                    Intent returnIntent = new Intent();
                    if (resultData != null) {
                        returnIntent.putExtra("data", resultData);
                    }

                    setResult(RESULT_OK, returnIntent);

                    finish();
                } catch (JSONException e) {
                    // If a field read throws JSONException, setResult and finish are skipped and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }

        });

        Bundle parameters = new Bundle();
        // The Graph request returns only the listed fields; "id" feeds the image link built in the
        // callback.
        parameters.putString("fields", "id,email,name,link,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
        // Logs out of Facebook right after the request is queued; the request already holds the
        // access token taken from loginResult.
        LoginManager.getInstance().logOut();
        binding.fbLoginButton.setText("Continue with Facebook");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Google result (code 223) is handled first, then every result, this one included, is
        // passed on to callbackManager.
        if (requestCode == 223) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClicked(View view) {
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set on every press, so leaving by back never reports a sign-in.
        setResult(RESULT_CANCELED);

        // Leave only on a second back press within three seconds
        if (lastBackPressed + 3000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            // A first press, or one more than 3000 ms after the last, shows the toast and restarts
            // the window. Example: presses at 0 and 2500 ms leave; presses at 0 and 3500 ms only
            // warn again.
            CloveBaseActivity.makeToast(this, getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            lastBackPressed = System.currentTimeMillis();
        }


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();


        // The permissions asked of Facebook match the fields onSuccess reads: email, birthday and
        // gender.
        binding.fbLoginButton.setReadPermissions(Arrays.asList(
                "email", "user_birthday", "user_gender"));
        binding.fbLoginButton.registerCallback(callbackManager, this);

        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);


        binding.googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        // Created before any sign-in can start, so both providers' callbacks always find a bundle
        // to fill.
        resultData = new Bundle();

        binding.googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.PAIR_SUCCESS_SCREEN)
                        .putScreenName(FirebaseEventParams.ScreenName.SIGN_UP_SCREEN)
                        .putUiElementName(FirebaseEventParams.UiElementName.SIGN_UP_WITH_GOOGLE_BUTTON)
                        .putDescription(FirebaseEventParams.Description.OPEN_GMAIL_LIST));
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 223 ties this intent to the matching branch in onActivityResult.
                startActivityForResult(signInIntent, 223);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // An account already signed in with Google is returned at once through
        // handleSignInAccount, so the screen finishes without showing its buttons.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            handleSignInAccount(account);
        }
    }

}
