/*
 * Shows the address-selection layout under a language-wrapped base context and binds its views
 * with Butter Knife; no other behaviour is defined here.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.renvaria.android.sfband.R;
import com.renvaria.sdk.ble.helper.LanguageHelper;

public class SelectAddressActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context used by the activity is the one returned by `LanguageHelper`.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ButterKnife.bind(this);
    }
}
