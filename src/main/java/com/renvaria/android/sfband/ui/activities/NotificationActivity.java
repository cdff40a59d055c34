/*
 * Acts as a pass-through screen for notifications: it reads a nested intent from the launching
 * intent's "navigation_intent" extra, starts it if present, and finishes itself right away in
 * every case.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvaria.android.sfband.R;

public class NotificationActivity extends CloveBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        String title = getIntent().getStringExtra("notification_title");
        String message = getIntent().getStringExtra("notification_message");

        Intent notificationIntent = getIntent().getParcelableExtra("navigation_intent");
        if (notificationIntent != null) {
            try {
                // setFlags replaces whatever flags the nested intent carried with CLEAR_TOP alone.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(notificationIntent);
            } catch (ActivityNotFoundException e) {
                // A missing target only prints the trace; the finish call below still runs.
                e.printStackTrace();
            }
        }
        finish();
    }
}
