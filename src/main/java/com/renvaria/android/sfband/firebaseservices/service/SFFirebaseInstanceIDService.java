/*
 * On each token refresh, reads the current messaging token, stores it in preferences and clears
 * the flag that records a successful upload. If a nonzero user id is saved, it then starts
 * UploadFcmRegIdToServer with that id and the token as extras; otherwise the token is only stored.
 */
package com.renvaria.android.sfband.firebaseservices.service;

import android.content.Intent;

import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class SFFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = SFFirebaseInstanceIDService.class.getCanonicalName();

    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogHelper.logInfo(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Stores the token and starts its upload for the saved user id.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        LogHelper.logInfo(TAG, "Token will be sent to server");
        PreferenceManager.setPreference(getApplicationContext(),
                PreferenceNames.FCM_REGISTRATION_ID,
                token);

        // The flag is cleared before any upload starts, so it stays false if the upload is skipped
        // for lack of a user id.
        PreferenceManager.setPreference(getApplicationContext(),
                PreferenceNames.FCM_REGISTRATION_TO_SERVER_OK,
                false);
        // The int preference defaults to 0, and String.valueOf never yields null or empty, so "0"
        // is the value that means no user is saved.
        String cloveUserId =
                String.valueOf(PreferenceManager.getIntPreference(this,
                        PreferenceNames.USER_ID.getKey(),
                        0));

        // For a saved id of 42, the upload service receives "userid" = "42" and "fcm-reg-key" =
        // the new token.
        if (!CloveUtils.isNullOrEmpty(cloveUserId) && !"0".equals(cloveUserId)) {
            Intent intent = new Intent(this, UploadFcmRegIdToServer.class);
            intent.putExtra("userid", cloveUserId);
            intent.putExtra("fcm-reg-key", token);
            startService(intent);
        }
    }
}
