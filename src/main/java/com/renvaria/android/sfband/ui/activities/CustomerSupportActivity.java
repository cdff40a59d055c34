/*
 * Contact screen that shows two email lines and a toll-free number line. The contact part of each
 * line is underlined and coloured, and tapping a line opens an email chooser or the dialer.
 * onCreate inflates the layout through data binding, then sets up the back button, fonts and
 * contact links in that order.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivityCustomerSupportBinding;
import com.renvaria.android.sfband.utils.FontUtils;

public class CustomerSupportActivity extends AppCompatActivity {

    ActivityCustomerSupportBinding binding;


    private void setupContactLinks() {
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ColorPrimaryDarkBlue));
        SpannableString ss = new SpannableString("Email us at: support@vendor.example");
        SpannableString ss1 = new SpannableString("Email us at: care@retailer.example");
        SpannableString ss2 = new SpannableString("Toll Free number: 1800 555 0199");
        // Underline and colour only the contact part after the label prefix.
        ss.setSpan(new UnderlineSpan(), 13, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The same colour span object is applied to all three strings.
        ss.setSpan(fcs, 13, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 13 is the length of the "Email us at: " label, including the trailing space, so the
        // styling starts at the address. With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end
        // would also pick up the span.
        ss1.setSpan(new UnderlineSpan(), 13, ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(fcs, 13, ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 18 is the length of the "Toll Free number: " label, so only the number itself is styled.
        ss2.setSpan(new UnderlineSpan(), 18, ss2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss2.setSpan(fcs, 18, ss2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        binding.supportEmailText.setText(ss);
        binding.supportEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI matches only apps that handle email, and the
                // chooser lets the user pick one each time.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@vendor.example", null));
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });


        binding.careEmailText.setText(ss1);
        binding.careEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "care@retailer.example", null));
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });

        binding.tollFreeText.setText(ss2);
        binding.tollFreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1800 555 0199"));
                startActivity(callIntent);
            }
        });

    }

    private void applyTypefaces() {
        binding.contactTitleText.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.contactSubtitleText.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.careEmailText.setTypeface(FontUtils.getBodyTypeface(this));
        binding.supportEmailText.setTypeface(FontUtils.getBodyTypeface(this));
        binding.tollFreeText.setTypeface(FontUtils.getBodyTypeface(this));
    }

    private void setupBackButton() {
        binding.toolbarTitle.setTypeface(FontUtils.getHeadingTypeface(CustomerSupportActivity.this));
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerSupportActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned before the setup methods below, since each of them reaches
        // views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_customer_support);
        setupBackButton();
        applyTypefaces();
        setupContactLinks();
    }

}
