/*
 * Screen showing document links, support entries and the app and band firmware versions. onCreate
 * inflates the layout, logs an open event and calls setupViews, which binds the views and routes
 * every tap to onClick. Document taps open a web screen through the "WebActivityIf" action,
 * passing a title and a URL, while support and feedback open their activities directly. The
 * firmware text comes first from the BleDeviceInfo singleton and is then refreshed from
 * BleInfoEvent posts, which arrive only while the activity is registered on the bus between
 * onStart and onStop.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.BleInfoEvent;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.squareup.otto.Subscribe;

public class AboutUsActivity extends CloveBaseActivity implements View.OnClickListener {
    private TextView sfWebsiteView;
    private TextView endUserAgreementView;
    private TextView privacyPolicyView;
    private TextView warrantyView;
    private TextView userManualView;
    private TextView faqsView;
    private TextView appVersionLabel;
    private TextView firmwareVersionLabel;
    private TextView customerSupportView;
    private TextView feedbackView;
    private TextView appVersionValue;
    private TextView firmwareVersionValue;

    /**
     * Sent as the source screen with every analytics event from this activity.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.ABOUT_US_SCREEN;

    /**
     * Must run after setContentView; before it, findViewById returns null and the later
     * setTypeface calls would throw.
     */
    private void setupViews() {
        setToolbarTitle(R.string.about_us);
        sfWebsiteView = findViewById(R.id.sf_website);
        endUserAgreementView = findViewById(R.id.end_useragreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        warrantyView = findViewById(R.id.warranty);
        userManualView = findViewById(R.id.user_manual);
        faqsView = findViewById(R.id.faqs);
        customerSupportView = findViewById(R.id.customer_support);
        feedbackView = findViewById(R.id.feedback);

        appVersionLabel = findViewById(R.id.app_version);
        firmwareVersionLabel = findViewById(R.id.firmware_version);

        appVersionValue = findViewById(R.id.app_version_value);
        firmwareVersionValue = findViewById(R.id.firmware_version_value);

        sfWebsiteView.setTypeface(FontUtils.loadBoldTypeface(this));
        endUserAgreementView.setTypeface(FontUtils.loadBoldTypeface(this));
        privacyPolicyView.setTypeface(FontUtils.loadBoldTypeface(this));
        warrantyView.setTypeface(FontUtils.loadBoldTypeface(this));
        userManualView.setTypeface(FontUtils.loadBoldTypeface(this));
        faqsView.setTypeface(FontUtils.loadBoldTypeface(this));
        customerSupportView.setTypeface(FontUtils.loadBoldTypeface(this));
        feedbackView.setTypeface(FontUtils.loadBoldTypeface(this));
        appVersionLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        firmwareVersionLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        appVersionValue.setTypeface(FontUtils.loadBoldTypeface(this));
        firmwareVersionValue.setTypeface(FontUtils.loadBoldTypeface(this));

        // A single listener serves all eight entries; onClick tells them apart by view id. The
        // version views get no listener.
        sfWebsiteView.setOnClickListener(this);
        endUserAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        warrantyView.setOnClickListener(this);
        userManualView.setOnClickListener(this);
        faqsView.setOnClickListener(this);
        customerSupportView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);

        String fwVersion = BleDeviceInfo.getInstance().getFirmwareVersion();
        String softwareRev = BleDeviceInfo.getInstance().getSoftwareRevision();

        // Prefers the firmware version and falls back to the software revision. For example,
        // firmware null and revision "R1" shows "R1"; if both are null, the text from the layout
        // stays.
        if (fwVersion != null) {
            firmwareVersionValue.setText(fwVersion);
        } else if (softwareRev != null) {
            firmwareVersionValue.setText(softwareRev);
        }

        appVersionValue.setText("2.0.33");
    }

    @Override
    public void onClick(View v) {

        // In every branch that reaches the shared startActivity call at the end, both url and
        // intent are assigned, which is what the compiler's definite-assignment check requires.
        String url;
        Intent intent;
        if (v.getId() == R.id.sf_website) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.SF_WEBSITE_BUTTON,
                    FirebaseEventParams.Description.OPEN_SF_WEBSITE_SCREEN, null);
            url = "http://www.product.example";
            // This implicit action is resolved through the manifest; if no activity declares it,
            // startActivity throws ActivityNotFoundException. The "url_title" and "extra_url" keys
            // must match the ones the web screen reads.
            intent = new Intent("WebActivityIf");
            intent.putExtra("url_title", getString(R.string.sf_website));
            intent.putExtra("extra_url", url);
        } else if (v.getId() == R.id.end_useragreement) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.END_USER_AGREEMENT_BUTTON,
                    FirebaseEventParams.Description.OPEN_END_USER_AGREEMENT_SCREEN, null);
            url = "http://static.vendor.example/app/eula.html";
            intent = new Intent("WebActivityIf");
            intent.putExtra("url_title", getString(R.string.end_user_agreement));
            intent.putExtra("extra_url", url);
        } else if (v.getId() == R.id.privacy_policy) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.PRIVACY_POLICY_BUTTON,
                    FirebaseEventParams.Description.OPEN_PRIVACY_POLICY_SCREEN, null);
            url = "http://static.vendor.example/app/privacy-policy.html";
            intent = new Intent("WebActivityIf");
            intent.putExtra("url_title", getString(R.string.privacy_policy));
            intent.putExtra("extra_url", url);
        } else if (v.getId() == R.id.warranty) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.WARRANTY_BUTTON,
                    FirebaseEventParams.Description.OPEN_WARRANTY_SCREEN, null);
            url = "http://static.vendor.example/band/warranty-v1.html";
            intent = new Intent("WebActivityIf");
            intent.putExtra("url_title", getString(R.string.warranty));
            intent.putExtra("extra_url", url);
        } else if (v.getId() == R.id.user_manual) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.USER_MANUAL_BUTTON,
                    FirebaseEventParams.Description.OPEN_USER_MANUAL_SCREEN, null);
            url = "http://static.vendor.example/band/user-manual-v1.html";
            intent = new Intent("WebActivityIf");
            intent.putExtra("url_title", getString(R.string.user_manual));
            intent.putExtra("extra_url", url);
        } else if (v.getId() == R.id.faqs) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.FAQ_BUTTON,
                    FirebaseEventParams.Description.OPEN_FAQ_SCREEN, null);
            intent = new Intent("WebActivityIf");
            url = "http://static.vendor.example/band/faq-v1.html";
            intent.putExtra("extra_url", url);
            intent.putExtra("url_title", getString(R.string.faqs));
        } else if (v.getId() == R.id.customer_support) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.CUSTOMER_SUPPORT_BUTTON,
                    FirebaseEventParams.Description.OPEN_CUSTOMER_SUPPORT_SCREEN, null);
            // The support and feedback entries start an explicit activity and return at once, so
            // the shared startActivity at the end does not launch a second screen.
            intent = new Intent(this, CustomerSupportActivity.class);
            startActivity(intent);
            return;
        } else if (v.getId() == R.id.feedback) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName,
                    FirebaseEventParams.ScreenName.MAIN_HOME_NAV,
                    FirebaseEventParams.UiElementName.FEEDBACK_BUTTON,
                    FirebaseEventParams.Description.OPEN_FEEDBACK_SCREEN, null);
            intent = new Intent(this, LeaveFeedbackActivity.class);
            startActivity(intent);
            return;
        } else {
            // Taps on any other view do nothing, which also keeps the unassigned intent from being
            // used.
            return;
        }

        startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // The open event is sent on every onCreate, including recreation after a configuration
        // change.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName,
                FirebaseEventParams.ScreenName.MAIN_HOME_NAV, null,
                null, null);
        setupViews();
    }

    /**
     * Otto calls this on the thread that posted the event. The event object is ignored; the fresh
     * values are read from the BleDeviceInfo singleton instead.
     */
    @Subscribe
    public void onDeviceInfoEvent(BleInfoEvent bleInfoEvent) {
        BleDeviceInfo deviceInfo = BleDeviceInfo.getInstance();
        // Passes the device info to a shared helper before the label is updated, so that handling
        // happens even when both version fields are null.
        SfDataUtils.handleDeviceInfo(this, deviceInfo);
        // Uses the same order as setupViews, with the firmware version before the software
        // revision, and leaves the text unchanged when both are null.
        if (deviceInfo.getFirmwareVersion() != null || deviceInfo.getSoftwareRevision() != null)
            firmwareVersionValue.setText(deviceInfo.getFirmwareVersion() != null
                    ? deviceInfo.getFirmwareVersion() : deviceInfo.getSoftwareRevision());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration comes before the request so that the BleInfoEvent it triggers cannot arrive
        // while the activity is unsubscribed.
        BleEventBusManager.getInstance().getBus().register(this);
        DeviceInfoManager.getInstance().requestDeviceInfo();
    }

    @Override
    protected void onStop() {
        // Paired with the register call in onStart, so the activity is registered on the bus at
        // most once and is not updated while stopped; Otto throws if an object that is not
        // registered is unregistered.
        BleEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }
}
