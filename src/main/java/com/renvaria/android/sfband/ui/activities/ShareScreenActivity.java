package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.ui.fragments.FitnessShareFragment;
import com.renvaria.android.sfband.ui.fragments.SleepShareFragment;
import com.renvaria.android.sfband.utils.ScreenShotUtil;

import java.io.File;
import java.io.Serializable;

/**
 * Share screen opened by SfNavigator.openShareScreen. The extra "share_screen" ("walk" or "sleep")
 * picks FitnessShareFragment or SleepShareFragment, which get the "share_data" extra as their
 * argument. The share button saves the card (root_layout) with ScreenShotUtil and hands the image
 * to a share intent.
 */
public class ShareScreenActivity extends CloveBaseActivity {

    static final String SCREEN_SLEEP = "sleep";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_screen);

        Serializable shareData = getIntent().getSerializableExtra("share_data");
        String shareScreen = getIntent().getStringExtra("share_screen");

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("share_data", (ShareData) shareData);
            Fragment fragment = SCREEN_SLEEP.equalsIgnoreCase(shareScreen) ? new SleepShareFragment() : new FitnessShareFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.share_container, fragment).commit();
        }

        findViewById(R.id.toolbar_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScreenshot();
            }
        });
    }

    /**
     * Saves the shown card as an image and offers it to the apps that take a shared image.
     */
    private void shareScreenshot() {
        String path = new ScreenShotUtil().saveScreenshot(this, getClass(), findViewById(R.id.root_layout));
        if (path == null) {
            Toast.makeText(this, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.fitness_share_chooser)));
    }
}
