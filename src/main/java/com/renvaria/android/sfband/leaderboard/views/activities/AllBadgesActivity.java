/*
 * Static screen with a bold title and a back button that acts like the system back. The badges
 * themselves come from the activity_badges layout, since this class binds only those two views.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.helper.LanguageHelper;

public class AllBadgesActivity extends AppCompatActivity {

    private TextView titleView;
    private ImageButton backButton;


    private void setupViews() {
        titleView.setTypeface(FontUtils.loadBoldTypeface(this));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's language setting so resources resolve in the
        // chosen locale.
        super.attachBaseContext(LanguageHelper.applyLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        // Must run after the findViewById calls above, because setupViews dereferences both
        // fields.
        setupViews();
    }
}
