/*
 * Robolectric tests for LoginActivity's three routes: Google sign-in, Facebook login and email.
 * For the two social routes the test plays each step of the library flow by hand. It reads the
 * intent LoginActivity started for a result, builds the library's own activity from it with
 * LoginActivity as caller, answers that activity, and feeds its result code and intent back into
 * LoginActivity. Each route ends with LoginActivity finishing with RESULT_OK, and the social ones
 * return a "data" bundle of profile fields. FirstRunKit starts the Facebook SDK before each test
 * and supplies waitFor, which is used where an activity finishes only after the triggering call
 * returns.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.renvaria.android.sfband.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.renvaria.android.sfband.ui.activities.FirstRunKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so LoginActivity is always built with the Facebook SDK already
        // started, even in tests that take another route.
        FirstRunKit.startFacebookSdk();
    }

    @Test
    @Config(shadows = SignInHost.ShadowPlayServicesAvailable.class)
    public void googleSignInReturnsTheDataBundle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // SignInButton passes the tap on from the button inside it.
        ((ViewGroup) login.findViewById(R.id.google_sign_in_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(223, started.requestCode);

        // The library's own hub asks Play services for the account; Play services answers as after the user picked one.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, started.intent);
        // The caller is set before setup so that the hub already sees LoginActivity as its caller
        // when it starts.
        shadowOf(hub.get()).setCallingActivity(new ComponentName(login, LoginActivity.class));
        hub.setup();
        ShadowActivity.IntentForResult toPlayServices = shadowOf(hub.get()).getNextStartedActivityForResult();
        // The hub hands the request on to the Play services package, which is where the account
        // answer comes from.
        assertEquals("com.google.android.gms", toPlayServices.intent.getPackage());
        // The answer carries a GoogleSignInAccount under the API's extra, built by SignInHost from
        // an id, email, display name and photo URI. Those values reappear as the bundle fields
        // checked below.
        shadowOf(hub.get()).receiveResult(toPlayServices.intent, Activity.RESULT_OK, new Intent().putExtra(
                GoogleSignInApi.EXTRA_SIGN_IN_ACCOUNT, SignInHost.signInAccount("1077", "asha@mail.example", "Asha Rao",
                        Uri.parse("https://photos.example/asha.jpg"))));
        waitFor("the sign-in hub to finish", () -> hub.get().isFinishing());
        // The hub's own result code and intent are forwarded unchanged, as the platform would
        // deliver them to LoginActivity.
        shadowOf(login).receiveResult(started.intent, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Bundle data = shadowOf(login).getResultIntent().getBundleExtra("data");
        assertEquals("Asha Rao", data.getString("name"));
        assertEquals("asha@mail.example", data.getString("email"));
        assertEquals("https://photos.example/asha.jpg", data.getString("image"));
        // This route supplies no gender, so the key is absent and getString gives null.
        assertNull(data.getString("user_gender"));
    }

    @Test
    public void facebookLoginReturnsTheDataBundle() {
        // The Graph "me" reply is queued before the activity exists, so the profile request made
        // after login is answered with this JSON.
        SignInHost.answerGraphMe("{\"id\":\"10150001\",\"name\":\"Ravi Kumar\",\"email\":\"ravi@mail.example\","
                + "\"gender\":\"male\",\"birthday\":\"05/01/1990\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.fb_login_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();

        // The SDK's login screen falls back to facebook.com's login page, which redirects with the token.
        ActivityController<FacebookActivity> fb = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        shadowOf(fb.get()).setCallingActivity(new ComponentName(login, LoginActivity.class));
        fb.setup();
        // The login page is shown in a dialog, and its WebView is found by walking the dialog's
        // view tree.
        WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The signed request is a signature, a dot and a Base64 payload holding the user id.
        // NO_WRAP keeps the payload on one line before it is URL-encoded.
        String signedRequest = "sig." + Base64.encodeToString("{\"user_id\":\"10150001\"}".getBytes(), Base64.NO_WRAP);
        // Handing the redirect URL to the page's WebViewClient stands for the page completing
        // login. The token, its lifetime, the granted scopes and the signed request ride in the
        // URL fragment, and each list value is URL-encoded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=TOKEN123"
                + "&expires_in=5183944&granted_scopes=" + Uri.encode("public_profile,email,user_birthday,user_gender")
                + "&denied_scopes=&signed_request=" + Uri.encode(signedRequest));
        waitFor("the Facebook login screen to finish", () -> fb.get().isFinishing());
        // Forwards the login screen's result to LoginActivity, which then issues the Graph request
        // for the profile.
        shadowOf(login).receiveResult(started.intent, shadowOf(fb.get()).getResultCode(), shadowOf(fb.get()).getResultIntent());
        // LoginActivity finishes only once the Graph reply is handled, so the wait is on that and
        // not on the result delivery above.
        waitFor("the Graph request", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Bundle data = shadowOf(login).getResultIntent().getBundleExtra("data");
        assertEquals("Ravi Kumar", data.getString("name"));
        assertEquals("ravi@mail.example", data.getString("email"));
        assertEquals("male", data.getString("user_gender"));
        assertEquals("05/01/1990", data.getString("user_birthday"));
        // The reply JSON has no picture field, so this URL is built from the user id.
        assertEquals("https://graph.facebook.com/10150001/picture?type=large", data.getString("image"));
        // The recorded Graph requests must carry the token from the redirect; the request list
        // doubles as the failure message.
        assertTrue(SignInHost.graphRequests(), SignInHost.graphRequests().contains("access_token=TOKEN123"));
    }

    @Test
    public void emailReturnsWithoutData() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.email_button).performClick();
        // The email route sets RESULT_OK but no result intent, so there is no data bundle to read.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getResultIntent());
    }

    /**
     * Depth-first search of a view tree that returns the first WebView it meets, or null when
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
