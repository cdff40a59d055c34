/*
 * Shows a full-screen first-time-use overlay image chosen by the "overlayType" intent extra (0, 1
 * or 2, defaulting to 0) and by the screen's height-to-width ratio, and records in preferences
 * that the matching overlay has been shown. The system back button is disabled; the overlay closes
 * only when one of the OK views is tapped, and their listeners call the base class's back handling
 * directly.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

public class OverlayActivity extends Activity
{
    private boolean isTallScreen;
    private int overlayType;

    private void showOverlay()
    {
        ImageView ivOverlayImage = findViewById(R.id.overlay_image);

        View layoutHomeScreenOverlay = findViewById(R.id.home_ok_button);
        View layoutBuddiesScreenOverlay = findViewById(R.id.buddies_ok_button);
        View layoutShareScreenOverlay = findViewById(R.id.share_ok_button);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer pixel counts are divided as floats: 1080x1920 gives about 1.777, below 1.78 and
        // so not tall, while 1080x2160 gives 2.0 and picks the taller image.
        float screenRatio = metrics.heightPixels / (float) metrics.widthPixels;
        if (screenRatio >= 1.78)
            isTallScreen = true;
        else
            isTallScreen = false;

        // In each handled type only the share OK view is made visible, so it is the single tap
        // target shown; the preference is written when the overlay is displayed, not when it is
        // dismissed.
        if (overlayType == 0)
        {
            layoutHomeScreenOverlay.setVisibility(View.GONE);
            layoutBuddiesScreenOverlay.setVisibility(View.GONE);
            layoutShareScreenOverlay.setVisibility(View.VISIBLE);

            if (isTallScreen)
            {
                ivOverlayImage.setImageResource(R.drawable.home_ftu_screen_16_9);
                PreferenceManager.setPreference(this, PreferenceNames.HOME_SCREEN_FTU_DONE, true);
            }
            else
            {
                ivOverlayImage.setImageResource(R.drawable.home_ftu_screen_16_9);
                PreferenceManager.setPreference(this, PreferenceNames.HOME_SCREEN_FTU_DONE, true);
            }
        }
        else if (overlayType == 1)
        {
            layoutHomeScreenOverlay.setVisibility(View.GONE);
            layoutBuddiesScreenOverlay.setVisibility(View.GONE);
            layoutShareScreenOverlay.setVisibility(View.VISIBLE);

            if (isTallScreen)
            {
                ivOverlayImage.setImageResource(R.drawable.share_ftu_screen_18_9);
            }
            else
            {
                ivOverlayImage.setImageResource(R.drawable.share_ftu_screen_16_9);
            }
            PreferenceManager.setPreference(this, PreferenceNames.SHARE_SCREEN_FTU_DONE, true);
        }
        else if (overlayType == 2)
        {
            layoutHomeScreenOverlay.setVisibility(View.GONE);
            layoutBuddiesScreenOverlay.setVisibility(View.GONE);
            layoutShareScreenOverlay.setVisibility(View.VISIBLE);

            if (isTallScreen)
            {
                ivOverlayImage.setImageResource(R.drawable.buddies_ftu_screen_18_9);
            }
            else
            {
                ivOverlayImage.setImageResource(R.drawable.buddies_ftu_ratio_16_9);
            }
            PreferenceManager.setPreference(this, PreferenceNames.BUDDIES_SCREEN_FTU_DONE, true);
        }

        layoutHomeScreenOverlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // OverlayActivity.super.onBackPressed bypasses the empty override below, so these
                // taps close the overlay even though the back button is ignored.
                OverlayActivity.super.onBackPressed();
            }
        });

        layoutShareScreenOverlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                OverlayActivity.super.onBackPressed();
            }
        });

        layoutBuddiesScreenOverlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                OverlayActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Left empty, so the hardware back button does nothing here; only the OK views' listeners
     * close the activity.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);

        // Type 0 is used when the intent has no extras; a value other than 0, 1 or 2 matches no
        // branch in showOverlay, so no image or preference is set.
        overlayType = 0;
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            overlayType = getIntent().getIntExtra("overlayType", 0);
        }
        showOverlay();
    }
}
