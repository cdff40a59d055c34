/*
 * Handles the outcomes of an SMS read-permission check for FitnessBuddiesFragment. A first-time
 * request asks the system at once, and a rationale shows a dialog whose proceed button asks again.
 * A permanent denial shows a dialog whose proceed button opens this app's page in system settings.
 * Every callback reads fragment, so it must be set before any of them runs.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.dialogs.GenericMessageDialog;
import com.renvaria.android.sfband.utils.PermissionUtils;

class FitnessBuddiesFragment$1 implements PermissionUtils.PermissionAskListener {

    FitnessBuddiesFragment fragment;

    @Override
    public void onFirstTimeRequest() {
        // Request code 2 is the value FitnessBuddiesFragment.onRequestPermissionsResult tests, so
        // both sides must change together.
        fragment.requestPermissions(new String[]{Manifest.permission.READ_SMS}, 2);
    }

    @Override
    public void onShowRationale() {
        final GenericMessageDialog dialog = new GenericMessageDialog(fragment.context, "NEED SMS PERMISSION", "We need sms permission in order to invite buddies.");
        // The dialog's layout must hold R.id.cancel and R.id.proceed; a missing view leaves these
        // null and the setOnClickListener calls below fail.
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView proceed = dialog.findViewById(R.id.proceed);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragment.requestPermissions(new String[]{Manifest.permission.READ_SMS}, 2);
            }
        });
        dialog.show();
    }

    @Override
    public void onPermanentlyDenied() {
        final GenericMessageDialog dialog = new GenericMessageDialog(fragment.context, "NEED SMS PERMISSION", "We need SMS permission in order to invite buddies.");
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView proceed = dialog.findViewById(R.id.proceed);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package scheme with this app's package name opens its details page in system
                // settings, where the permission can still be granted by hand once the system
                // stops showing the prompt.
                Uri uri = Uri.fromParts("package", fragment.context.getPackageName(), null);
                intent.setData(uri);
                fragment.startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onPermissionGranted() {

    }
}
