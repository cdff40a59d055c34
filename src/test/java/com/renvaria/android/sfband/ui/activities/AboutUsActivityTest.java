/*
 * Robolectric test of the about screen with a band connected through ScreenTestKit. It opens
 * AboutUsActivity through its implicit action and checks the app and firmware versions shown. It
 * then clicks every link row and the two support rows and checks which screen each click starts.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.StandInBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * Band from connectBand; setUp connects it after signIn, and tearDown hands it to releaseBand.
     */
    private StandInBand band;

    @Before
    public void setUp() throws Exception {
        signIn();
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    @Test
    public void aboutShowsTheVersionsAndOpensItsLinks() {
        band.setFirmwareVersion("v1.0.9");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, new Intent("AboutUsActivityIf")).setup().get();
        // Checks that the manifest resolves the "AboutUsActivityIf" action to this activity, not
        // only that the activity can be built.
        assertEquals(AboutUsActivity.class.getName(), activity.getPackageManager().resolveActivity(new Intent("AboutUsActivityIf"), 0).activityInfo.name);
        assertEquals("2.0.33", ((TextView) activity.findViewById(R.id.app_version_value)).getText().toString());
        TextView firmware = activity.findViewById(R.id.firmware_version_value);
        // The firmware version arrives asynchronously from the band, so the test polls the view
        // instead of reading it once.
        waitFor("the firmware version read from the band", () -> "v1.0.9".equals(firmware.getText().toString()));

        // Three parallel arrays indexed together: the row clicked, the URL expected in extra_url,
        // and the title resource expected in url_title.
        int[] links = {R.id.sf_website, R.id.end_useragreement, R.id.privacy_policy, R.id.warranty, R.id.user_manual, R.id.faqs};
        String[] urls = {"http://www.product.example", "http://static.vendor.example/app/eula.html",
                "http://static.vendor.example/app/privacy-policy.html", "http://static.vendor.example/band/warranty-v1.html",
                "http://static.vendor.example/band/user-manual-v1.html", "http://static.vendor.example/band/faq-v1.html"};
        int[] titles = {R.string.sf_website, R.string.end_user_agreement, R.string.privacy_policy, R.string.warranty, R.string.user_manual, R.string.faqs};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so reading it right after each
            // click pairs every row with its own intent.
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), activity.getPackageManager().resolveActivity(web, 0).activityInfo.name);
            assertEquals(urls[i], web.getStringExtra("extra_url"));
            assertEquals(activity.getString(titles[i]), web.getStringExtra("url_title"));
        }
        activity.findViewById(R.id.customer_support).performClick();
        // Support and feedback open explicit components, so the class name is read directly
        // instead of being resolved.
        assertEquals(CustomerSupportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(LeaveFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
