/*
 * Drives the feedback and troubleshoot screens under Robolectric against StandInServer, after a
 * sign-in before every test. The feedback test waits for the category spinner to fill. It then
 * uses send to fill both fields, click send and read the newest toast, checking each validation
 * message, an offline attempt that stores nothing, and a final post whose stored JSON fields are
 * compared. The troubleshoot tests load the support page for a query extra and replay the
 * page-finished callback to capture the JavaScript message the activity sends. They call the page
 * bridge by reflection and check that with no network nothing is loaded.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Feedback (categories, checks, post) and troubleshoot (support page, JS bridge) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndTroubleshootTest {
    /**
     * Application context used for expected strings and for the ConnectivityManager whose shadow
     * network state the tests switch between online and offline.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The returned user id is unused here; a test that needs no session calls signOut itself.
        signIn();
    }

    /**
     * Fills email and message, clicks send and returns the latest toast text. Resetting the toast
     * record first means a click that shows no toast returns null, not a toast left from an
     * earlier call, so each assertion checks only this send.
     */
    private static String send(LeaveFeedbackActivity activity, String email, String message) {
        ((EditText) activity.findViewById(R.id.email_id)).setText(email);
        ((EditText) activity.findViewById(R.id.feedback_edit)).setText(message);
        ShadowToast.reset();
        activity.findViewById(R.id.send).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackLoadsCategoriesChecksInputAndPosts() {
        LeaveFeedbackActivity activity = Robolectric.buildActivity(LeaveFeedbackActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        // Categories arrive from the server asynchronously, so the adapter stays null until the
        // reply has run on the main looper.
        waitFor("the categories", () -> spinner.getAdapter() != null);
        assertEquals(5, spinner.getAdapter().getCount());
        // Row 1 is read through the adapter's own getView and its categoryId label; the same
        // position is selected later, and the post must carry the code BAND for it.
        View row = spinner.getAdapter().getView(1, null, spinner);
        assertEquals("Band and pairing", ((TextView) row.findViewById(R.id.categoryId)).getText().toString());

        // Each call leaves exactly one field wrong so only one message can apply: an empty email,
        // an email with nothing after the at sign, empty feedback, and a three-character message
        // under the minimum length.
        assertEquals(app.getString(R.string.string_empty_email), send(activity, "", "The band lost its time"));
        // Validation messages are short toasts, while the success toast checked later is long.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals(app.getString(R.string.string_valid_email), send(activity, "asha@", "The band lost its time"));
        assertEquals(app.getString(R.string.string_enter_feedback), send(activity, "asha@mail.example", ""));
        assertEquals(app.getString(R.string.string_enter_min_feedback), send(activity, "asha@mail.example", "abc"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting null makes the device
        // offline, so a valid send only shows the no-internet toast and the server's feedback list
        // stays empty.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.no_internet_message), send(activity, "asha@mail.example", "The band lost its time"));
        assertTrue(StandInServer.get().backend().feedback().isEmpty());
        // Without restoring the saved info the final send would take the offline branch again.
        shadowOf(cm).setActiveNetworkInfo(online);

        spinner.setSelection(1);
        // The selection is applied through the looper, hence the wait before posting.
        waitFor("the selection", () -> spinner.getSelectedItemPosition() == 1);
        send(activity, "asha@mail.example", "The band lost its time");
        // The activity finishes only after a successful post, so isFinishing marks the server's
        // reply.
        waitFor("the post", activity::isFinishing);
        assertEquals("Thanks for your feedback, we will reply to asha@mail.example", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        List<JsonObject> stored = StandInServer.get().backend().feedback();
        // Exactly one stored entry shows that the failed validations and the offline attempt
        // posted nothing.
        assertEquals(1, stored.size());
        assertEquals("BAND", stored.get(0).get("category").getAsString());
        assertEquals("The band lost its time", stored.get(0).get("message").getAsString());
        assertEquals("asha@mail.example", stored.get(0).get("emailId").getAsString());
    }

    @Test
    public void feedbackWithoutASessionShowsSessionExpired() {
        // The session is cleared before the activity is built, so its startup request meets no
        // session and the shown dialog title must be the session-expired string.
        signOut();
        Robolectric.buildActivity(LeaveFeedbackActivity.class).setup();
        assertEquals(app.getString(R.string.session_expired), sessionExpiredTitle());
    }

    @Test
    public void troubleshootShowsTheSupportPageForItsQuery() throws Exception {
        // The query extra picks the section; the same DVC_CONNECT value must come back as the tag
        // in the navigation message.
        Intent intent = new Intent(app, TroubleshootActivity.class).putExtra("query", "DVC_CONNECT");
        TroubleshootActivity activity = Robolectric.buildActivity(TroubleshootActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        View progress = activity.findViewById(R.id.progressBar);
        // The fetched page is loaded as data with a base URL, so that record stays null until the
        // fetch has completed; the progress bar must be hidden by then.
        waitFor("the support page", () -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("The band does not connect"));
        assertEquals(View.GONE, progress.getVisibility());

        // When the page has loaded, the app tells it which section to open.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // The activity answers the finished page by loading a javascript: URL that calls
        // getMessage with the message.
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:window.CoveWebInterface.getMessage("));
        // The argument is the text between the first opening parenthesis and the last character;
        // JSONTokener reads either an object or a JSON string holding one, and its text is parsed
        // again as an object.
        JSONObject message = new JSONObject(new org.json.JSONTokener(js.substring(js.indexOf('(') + 1, js.length() - 1)).nextValue().toString());
        assertEquals("UI_SUPPORT_NAV", message.getString("messageType"));
        assertEquals("DVC_CONNECT", message.getJSONObject("data").getString("tag"));

        // The page's messages come back through the bridge.
        Object bridge = shadowOf(webView).getJavascriptInterface("CoveWebInterface");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        assertEquals("OK", new JSONObject((String) postMessage.invoke(bridge, "{\"messageType\":\"UI_CLOSE\"}")).getString("status"));
        // An empty object has no messageType, and the bridge answers ERROR.
        assertEquals("ERROR", new JSONObject((String) postMessage.invoke(bridge, "{}")).getString("status"));

        // The finish view closes the screen and must report RESULT_OK to its caller.
        activity.findViewById(R.id.finishTextView).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void troubleshootOfflineLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the activity is built, so no page load is recorded and the
        // progress bar ends hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        TroubleshootActivity activity = Robolectric.buildActivity(TroubleshootActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }
}
