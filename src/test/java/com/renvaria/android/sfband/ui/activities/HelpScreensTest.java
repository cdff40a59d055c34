/*
 * Robolectric tests for three help screens: WebActivity, CustomerSupportActivity and
 * OverlayActivity, plus the two screens that launch overlays. Each test builds an activity through
 * Robolectric, clicks its views, and then reads the outcome through shadows: the WebView's last
 * loaded URL, the intents the activity started, and whether it is finishing. The overlay tests
 * share the app's preferences. Setting up an overlay marks its screen done in PreferenceManager,
 * and the dashboard and buddies hosts read that flag to decide whether to start the overlay again.
 * For that reason the overlay must be set up before its host is built a second time.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page, customer support and first-time overlay screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void webActivityLoadsTheUrlUnderItsTitle() {
        // WebActivity is started from a plain action intent. The test expects the extra under
        // "extra_url" to be loaded and the one under "url_title" to head the toolbar, as the
        // asserts below check.
        Intent intent = new Intent("WebActivityIf");
        intent.putExtra("extra_url", "http://static.vendor.example/band/faq-v1.html");
        intent.putExtra("url_title", "FAQs");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("FAQs", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.terms_webview);
        // The shadow only records the URL handed to loadUrl, so nothing is fetched and the assert
        // proves only that the extra reached the WebView.
        assertEquals("http://static.vendor.example/band/faq-v1.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // The toolbar's back arrow ends the screen directly, with no result set.
        activity.findViewById(R.id.toolbar_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerSupportOffersMailAndDialer() {
        CustomerSupportActivity activity = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        TextView support = activity.findViewById(R.id.support_email);
        TextView care = activity.findViewById(R.id.care_email);
        TextView tollFree = activity.findViewById(R.id.toll_free);
        assertEquals("Email us at: support@vendor.example", support.getText().toString());
        assertEquals("Email us at: care@retailer.example", care.getText().toString());
        assertEquals("Toll Free number: 1800 555 0199", tollFree.getText().toString());

        support.performClick();
        // Each click adds a started intent to the shadow's queue, and getNextStartedActivity takes
        // them in order, so each click below is read right after it happens.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser, so the SENDTO intent sits in the chooser's
        // EXTRA_INTENT, and the bare address is the scheme-specific part of its mailto URI.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@vendor.example", mail.getData().getSchemeSpecificPart());

        care.performClick();
        // The second link is read the same way through the chooser's EXTRA_INTENT; here only its
        // address is checked.
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("care@retailer.example", mail.getData().getSchemeSpecificPart());

        tollFree.performClick();
        // The dialer is started directly rather than through a chooser, and its tel URI keeps the
        // number with its spaces.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800 555 0199", dial.getData().toString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachOverlayShowsItsImageAndMarksItsScreenDone() {
        // Parallel arrays indexed by overlayType. Entry 0 is the home overlay, 1 the share overlay
        // and 2 the buddies overlay, each paired with its drawable and the preference that marks
        // it done.
        int[] images = {R.drawable.home_ftu_screen_16_9, R.drawable.share_ftu_screen_16_9, R.drawable.buddies_ftu_ratio_16_9};
        PreferenceNames[] done = {PreferenceNames.HOME_SCREEN_FTU_DONE, PreferenceNames.SHARE_SCREEN_FTU_DONE, PreferenceNames.BUDDIES_SCREEN_FTU_DONE};
        Context app = RuntimeEnvironment.getApplication();
        for (int type = 0; type < 3; type++) {
            // Every flag is unset in a fresh Robolectric run, so the default of false comes back
            // until the overlay has run.
            assertEquals(false, PreferenceManager.getPreference(app, done[type], false));
            OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class,
                    new Intent(app, OverlayActivity.class).putExtra("overlayType", type)).setup().get();
            ImageView image = activity.findViewById(R.id.overlay_image);
            // getCreatedFromResId gives the drawable resource the image was loaded from, which
            // ties each overlay type to its picture.
            assertEquals(images[type], shadowOf(image.getDrawable()).getCreatedFromResId());
            // Setting up the activity is enough to set the flag; no button has been pressed yet.
            assertEquals(true, PreferenceManager.getPreference(app, done[type], false));

            // Back does nothing; only the OK button closes the overlay.
            activity.onBackPressed();
            assertTrue(!activity.isFinishing());
            // The same OK button id serves all three overlay types.
            View ok = activity.findViewById(R.id.share_ok_button);
            assertEquals(View.VISIBLE, ok.getVisibility());
            ok.performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /** The first start of the dashboard shows overlay 0, the first buddies tab overlay 2; once done, they don't come back. */
    @Test
    public void dashboardAndBuddiesTabShowTheirOverlayUntilDone() {
        Context app = RuntimeEnvironment.getApplication();
        Class<?>[] hosts = {DashboardActivity.class, FitnessBuddiesActivity.class};
        for (int i = 0; i < hosts.length; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> host = (Class<? extends android.app.Activity>) hosts[i];
            Intent overlay = overlayStartedBy(Robolectric.buildActivity(host).setup().get());
            assertEquals(i == 0 ? 0 : 2, overlay.getIntExtra("overlayType", -1));
            // Only setting up the overlay from the host's own intent sets its done flag, which the
            // host's second build then reads.
            Robolectric.buildActivity(OverlayActivity.class, overlay).setup();
            // With the flag now true, a fresh host starts no OverlayActivity, so the helper drains
            // the queue and returns null.
            assertEquals(null, overlayStartedBy(Robolectric.buildActivity(host).setup().get()));
        }
    }

    /**
     * Drains the activity's queue of started intents and returns the first one whose component is
     * OverlayActivity, skipping implicit intents and intents for other screens. It returns null
     * once the queue is empty. Because the queue is drained, a later call sees only intents
     * started after this one.
     */
    private static Intent overlayStartedBy(android.app.Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && OverlayActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
