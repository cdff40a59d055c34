/*
 * Follows the FCM token path step by step. A token refresh event sent to
 * SFFirebaseInstanceIDService stores the token and starts UploadFcmRegIdToServer with the user id.
 * That service posts the token to the StandInServer and sets FCM_REGISTRATION_TO_SERVER_OK only
 * when the server accepts it. Each service is built and run separately, so every step's result is
 * checked before the next one runs.
 */
package com.renvaria.android.sfband.firebaseservices.service;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenUploadTest {

    private static boolean uploadedFlag(Application app) {
        // Reads false when the flag was never written.
        return PreferenceManager.getPreference(app, PreferenceNames.FCM_REGISTRATION_TO_SERVER_OK, false);
    }

    /** A token refresh stores the token and uploads it; the server's answer sets the flag. */
    @Test
    public void tokenRefreshStoresAndUploadsTheToken() throws Exception {
        StandInServer server = SocialTestSupport.freshServer();
        int userId = SocialTestSupport.signIn(server, "5550001111", "Asha");
        Application app = RuntimeEnvironment.getApplication();

        Robolectric.buildService(SFFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferenceManager.getPreference(app, PreferenceNames.FCM_REGISTRATION_ID, ""));
        // The refresh only starts the upload service, so the flag stays false until that service
        // has run.
        assertFalse(uploadedFlag(app));

        // The upload is only recorded as a started service; the test builds and runs it below.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadFcmRegIdToServer.class.getName(), upload.getComponent().getClassName());
        assertEquals(String.valueOf(userId), upload.getStringExtra("userid"));
        Robolectric.buildService(UploadFcmRegIdToServer.class, upload).create().startCommand(0, 1);
        // The server's answer arrives on another thread, so the looper is idled until the flag
        // turns true.
        SocialTestSupport.waitFor(() -> uploadedFlag(app));
        // received() lists each request as method, path and body; the token is sent as gcmRegKey.
        assertTrue(server.received().contains("POST /users/" + userId + "/fcmRegistration {\"gcmRegKey\":\"" + token + "\"}"));
    }

    /** A refused upload (no session) leaves the flag false, so the next refresh tries again. */
    @Test
    public void refusedUploadLeavesTheFlagFalse() throws Exception {
        StandInServer server = SocialTestSupport.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent upload = new Intent(app, UploadFcmRegIdToServer.class)
                .putExtra("userid", "7").putExtra("fcm-reg-key", "abc");
        UploadFcmRegIdToServer service = Robolectric.buildService(UploadFcmRegIdToServer.class, upload)
                .create().startCommand(0, 1).get();
        SocialTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Exactly one request reached the server, so this start makes no second attempt after the
        // refusal.
        assertEquals(1, server.received().size());
        assertFalse(uploadedFlag(app));
    }
}
