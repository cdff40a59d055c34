/*
 * Shows the badges screen by inflating its layout, after passing the base context through
 * LanguageHelper.wrapContext; it adds no other behaviour.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renvaria.android.sfband.R;
import com.renvaria.sdk.ble.helper.LanguageHelper;

public class MyBadgesActivity extends AppCompatActivity {

    final String tag = MyBadgesActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_badges);
    }
}
