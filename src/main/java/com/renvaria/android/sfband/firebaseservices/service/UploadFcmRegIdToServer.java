/*
 * Handles one token upload per start intent on IntentService's worker thread. It marks the
 * preference on success and only logs on a refused reply or an exception.
 */
package com.renvaria.android.sfband.firebaseservices.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.FCMRegRequest;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import retrofit2.Response;

/**
 * Uploads the FCM registration token ("fcm-reg-key") for the user ("userid"), as started by
 * SFFirebaseInstanceIDService. FCM_REGISTRATION_TO_SERVER_OK is set only when the server took it,
 * so a failed upload is retried with the next token refresh.
 */
public class UploadFcmRegIdToServer extends IntentService {
    private static final String TAG = UploadFcmRegIdToServer.class.getSimpleName();

    public UploadFcmRegIdToServer() {
        super("UploadFcmRegIdToServer");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no intent there are no extras to read, so nothing is sent.
        if (intent == null) {
            return;
        }
        String userId = intent.getStringExtra("userid");
        String token = intent.getStringExtra("fcm-reg-key");
        try {
            // execute() blocks until the response arrives, which is allowed here because
            // onHandleIntent runs off the main thread. A missing extra is sent as null.
            Response<ApiResponse<JsonObject>> response = ApiUtils.getInstance().getRestApi()
                    .uploadFcmRegId(userId, new FCMRegRequest(token)).execute();
            if (response.isSuccessful()) {
                PreferenceManager.setPreference(getApplicationContext(),
                        PreferenceNames.FCM_REGISTRATION_TO_SERVER_OK, true);
                LogHelper.logInfo(TAG, "Token sent to server");
            } else {
                // A non-2xx reply leaves the flag as it was and logs only the HTTP status code.
                LogHelper.logInfo(TAG, "Token upload refused: " + response.code());
            }
        } catch (Exception e) {
            // Network and conversion errors land here and, like a refused reply, leave the flag
            // unchanged.
            LogHelper.logError(TAG, "Token upload failed", e);
        }
    }
}
