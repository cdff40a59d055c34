/*
 * Callbacks that PermissionUtils invokes for the RECEIVE_SMS request of PhoneValidationActivity. A
 * first-time ask requests the permission directly with code 2. When a rationale is due, a dialog
 * explains the need and its proceed button requests again. After a permanent denial, proceed opens
 * this app's details page in system settings. A granted permission needs no action. The activity
 * field must be assigned before PermissionUtils calls any callback.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.dialogs.GenericMessageDialog;
import com.renvaria.android.sfband.utils.PermissionUtils;

class SmsPermissionAskListener implements PermissionUtils.PermissionAskListener {
    /**
     * Set by the creating activity; used as the dialog context and as the target of permission
     * requests.
     */
    PhoneValidationActivity activity;

    @Override
    public void onFirstTimeRequest() {
        ActivityCompat
                .requestPermissions(activity,
                        new String[]{Manifest.permission.RECEIVE_SMS},
                        2);

    }

    @Override
    public void onShowRationale() {
        // Cancel only closes the dialog and leaves the permission denied.
        final GenericMessageDialog dialog = new GenericMessageDialog(activity, "NEED SMS PERMISSION", "We need sms permission to read OTP.");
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
                // The answer goes to PhoneValidationActivity.onRequestPermissionsResult under code
                // 2.
                ActivityCompat
                        .requestPermissions(activity,
                                new String[]{Manifest.permission.RECEIVE_SMS},
                                2);


            }
        });
        dialog.show();

    }

    @Override
    public void onPermissionGranted() {

    }

    /**
     * Once denied permanently, the system no longer shows its own prompt, so proceed sends the
     * user to the app details page to grant the permission by hand.
     */
    @Override
    public void onPermanentlyDenied() {
        final GenericMessageDialog dialog = new GenericMessageDialog(activity, "NEED SMS PERMISSION", "We need SMS permission to read OTP.");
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
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        dialog.show();
    }
}
