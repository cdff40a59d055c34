package com.renvaria.android.sfband.leaderboard.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseservices.model.LeaderBoardNotificationModel;
import com.renvaria.android.sfband.leaderboard.views.fragment.MultipleBadgeNotificationFragment;
import com.renvaria.android.sfband.leaderboard.views.fragment.OneBadgeNotificationFragment;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.sdk.ble.helper.LanguageHelper;

/**
 * Opened by a leaderboard badge push, with the push payload (LeaderBoardNotificationModel JSON) in
 * the "data" extra. A payload naming one badge shows OneBadgeNotificationFragment; any other shows
 * MultipleBadgeNotificationFragment. Both fragments lead on to the dashboard and finish this
 * activity themselves.
 */
public class LeaderBoardNotificationActivity extends AppCompatActivity {

    @BindView(R.id.notification_container)
    FrameLayout notificationContainer;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.applyLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board_notification);
        ButterKnife.bind(this);

        // After a recreation the fragment manager restores the fragment shown before.
        if (savedInstanceState == null) {
            String data = getIntent().getStringExtra("data");
            LeaderBoardNotificationModel model = CloveUtils.isNullOrEmpty(data)
                    ? null : new Gson().fromJson(data, LeaderBoardNotificationModel.class);
            Fragment fragment;
            if (model != null && !CloveUtils.isNullOrEmpty(model.getBadgeName())) {
                fragment = OneBadgeNotificationFragment.newInstance(data);
            } else {
                fragment = new MultipleBadgeNotificationFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.notification_container, fragment)
                    .commit();
        }
    }
}
