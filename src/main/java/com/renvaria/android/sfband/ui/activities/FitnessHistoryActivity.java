/*
 * Fitness history screen that styles the toolbar, places the history fragment in its container,
 * and turns the toolbar's refresh icon into a share button. A tap hands the storage permission
 * check to PermissionUtils, whose listener takes one of four paths: ask for the permission, show a
 * rationale dialog, share through the fragment, or send the user to the app's settings. The
 * fragment reference is set before the click listener is attached, and the granted path is the
 * only one that uses it.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.dialogs.GenericMessageDialog;
import com.renvaria.android.sfband.ui.fragments.FitnessHistoryFragment;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PermissionUtils;

/**
 * Fitness history screen whose toolbar refresh view shares the shown history once storage permission
 * is granted.
 */
public class FitnessHistoryActivity extends CloveBaseActivity {
    /**
     * Assigned in onCreate before the share listener is attached, so the listener never sees it
     * null.
     */
    FitnessHistoryFragment historyFragment;

    /**
     * Reuses a history fragment already in the container after recreation, so only a first
     * creation adds one. The lookup result is cast, so the container is expected to hold only this
     * fragment type.
     */
    private void showHistoryFragment() {
        historyFragment = (FitnessHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (historyFragment != null) {
            return;
        }
        historyFragment = new FitnessHistoryFragment();
        // commitAllowingStateLoss keeps the add from failing if state was already saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, historyFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_fitness_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView backView = (ImageView) toolbar.findViewById(R.id.toolbar_back_iv);
        backView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.ColorPrimaryDarkDarkBlue)));

        textView.setTypeface(FontUtils.loadBoldTypeface(FitnessHistoryActivity.this));
        textView.setTextColor(getResources().getColor(R.color.navigation_text_color));
        backView = (ImageView) toolbar.findViewById(R.id.toolbar_back_iv);
        // Made visible here and used as the share trigger for the history.
        ImageView share_image_iv = (ImageView) toolbar.findViewById(R.id.refresh);
        share_image_iv.setVisibility(View.VISIBLE);
        showHistoryFragment();
        share_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the granted path shares. The other paths request the permission, explain
                // why it is needed, or send the user to settings.
                PermissionUtils.requestPermission(FitnessHistoryActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtils.PermissionAskListener() {

                    @Override
                    public void onFirstTimeRequest() {
                        // A first-time request asks for read and write storage together under
                        // request code 1, with no dialog shown beforehand.
                        ActivityCompat.requestPermissions(FitnessHistoryActivity.this, new String[]{
                                        "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"},
                                1);
                    }

                    @Override
                    public void onShowRationale() {
                        // The rationale dialog's buttons are found by ids inside the dialog's own
                        // layout. Cancel only closes it, so nothing is requested or shared on that
                        // path.
                        final GenericMessageDialog dialog = new GenericMessageDialog(FitnessHistoryActivity.this, "NEED STORAGE PERMISSION", "We need storage permission in order to update the firmware.");
                        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

                        TextView proceedBtn = (TextView) dialog.findViewById(R.id.proceed);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        proceedBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Proceed closes the dialog first, then raises the same
                                // two-permission request with the same code as the first-time
                                // path.
                                ActivityCompat.requestPermissions(FitnessHistoryActivity.this, new String[]{
                                                "android.permission.READ_EXTERNAL_STORAGE",
                                                "android.permission.WRITE_EXTERNAL_STORAGE"},
                                        1);
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onPermissionGranted() {
                        // Sharing itself is done by the fragment, and this path is reached only
                        // once PermissionUtils reports the write permission as granted.
                        historyFragment.shareWalkData();
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        // On the permanently denied path the same dialog text is reused, but
                        // proceed opens this app's system settings page instead of asking again.
                        final GenericMessageDialog dialog = new GenericMessageDialog(FitnessHistoryActivity.this, "NEED STORAGE PERMISSION", "We need storage permission in order to update the firmware.");
                        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

                        TextView proceedBtn = (TextView) dialog.findViewById(R.id.proceed);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        proceedBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package-scheme URI carrying this app's package name tells the
                                // details-settings screen which app to show.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);  // opens current application's setting screen.
                            }
                        });
                        dialog.show();
                    }
                });
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the fitness dashboard screen, the back icon calls the superclass's back
                // handling directly.
                FitnessHistoryActivity.super.onBackPressed();
            }
        });
        textView.setText(getString(R.string.fitness));
    }
}
