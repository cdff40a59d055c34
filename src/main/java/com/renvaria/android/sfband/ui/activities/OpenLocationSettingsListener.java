/*
 * Click handler that opens the system location-source settings screen from the assigned activity,
 * using request code 4; activity must be set before any click.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenLocationSettingsListener implements View.OnClickListener {

    PairingActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent,4);
    }

}
