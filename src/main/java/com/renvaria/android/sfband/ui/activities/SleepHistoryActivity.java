/*
 * Builds the toolbar on the shared fitness history layout, places or reuses the history fragment,
 * and wires the share icon to a storage permission check. The permission helper answers through
 * one of four callbacks: a first request or an accepted rationale opens the system prompt, a grant
 * calls shareSleepData on the fragment, and a permanent denial sends the user to the app's
 * settings page. historyFragment is set in onCreate before any click can reach it, and the grant
 * path relies on that.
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
import com.renvaria.android.sfband.ui.fragments.SleepHistoryFragment;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PermissionUtils;

/**
 * Sleep history screen, the twin of FitnessHistoryActivity: SleepHistoryFragment in R.id.fragment,
 * and a toolbar share icon that shares the shown sleep figures once storage permission is granted.
 */
public class SleepHistoryActivity extends CloveBaseActivity {

    /**
     * Set by showHistoryFragment, either to the fragment the manager already holds or to a new
     * one; the grant callback calls into it.
     */
    SleepHistoryFragment historyFragment;

    /**
     * onCreate calls this on every creation, including after recreation when the fragment manager
     * has restored the old fragment into R.id.fragment; reusing it keeps a second copy from being
     * added on top.
     */
    private void showHistoryFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SleepHistoryFragment) {
            historyFragment = (SleepHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            return;
        }
        historyFragment = new SleepHistoryFragment();
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the transaction may not be kept.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, historyFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reuses the fitness history layout; only the title text and colours set below make it the
        // sleep screen.
        setContentView(R.layout.activity_fitness_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView backView = (ImageView) toolbar.findViewById(R.id.toolbar_back_iv);
        backView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.ColorPrimaryDarkDarkBlue)));
        textView.setTypeface(FontUtils.loadBoldTypeface(SleepHistoryActivity.this));
        textView.setTextColor(getResources().getColor(R.color.navigation_text_color));
        textView.setText(getString(R.string.fitness_sleep_title));

        // The toolbar's refresh view is made visible and used as the share button here.
        ImageView shareView = (ImageView) toolbar.findViewById(R.id.refresh);
        shareView.setVisibility(View.VISIBLE);
        showHistoryFragment();
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.requestPermission(SleepHistoryActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtils.PermissionAskListener() {

                    @Override
                    public void onFirstTimeRequest() {
                        requestStoragePermission();
                    }

                    @Override
                    public void onShowRationale() {
                        // Shown when the user has denied before but can still be asked; Proceed
                        // brings up the system prompt again, Cancel only closes the dialog.
                        final GenericMessageDialog dialog = new GenericMessageDialog(SleepHistoryActivity.this, "NEED STORAGE PERMISSION", "We need storage permission in order to share your sleep.");
                        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                requestStoragePermission();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onPermissionGranted() {
                        historyFragment.shareSleepData();
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        // Once permission is permanently denied the system prompt no longer
                        // appears, so Proceed opens this app's details page in system settings,
                        // where the user can grant it by hand.
                        final GenericMessageDialog dialog = new GenericMessageDialog(SleepHistoryActivity.this, "NEED STORAGE PERMISSION", "We need storage permission in order to share your sleep.");
                        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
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
                // Goes straight to the superclass's back handling.
                SleepHistoryActivity.super.onBackPressed();
            }
        });
    }

    private void requestStoragePermission() {
        // Asks for read and write storage together under request code 1, although the check above
        // looks only at write.
        ActivityCompat.requestPermissions(SleepHistoryActivity.this, new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }
}
