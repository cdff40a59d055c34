/*
 * Starts CustomNotificationService with a JSON data extra and reads back notification id 0 from
 * the shadow NotificationManager. start() builds the service, runs one start command and returns
 * it, so every call posts again under that same id. The tests then check the title, style and tap
 * intent, the stored selected-fragment preference, and that the service stopped itself. The
 * picture test lets the service fetch its image over HTTP from the StandInServer, so it waits on
 * the main looper for the result.
 */
package com.renvaria.android.sfband.firebaseservices.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CustomNotificationService start(String json) {
        Intent intent = new Intent(app, CustomNotificationService.class).putExtra("data", json);
        // The service is created and started but never destroyed, so its isStoppedBySelf state can
        // still be read afterwards.
        return Robolectric.buildService(CustomNotificationService.class, intent).create().startCommand(0, 1).get();
    }

    private Notification posted() {
        // Only id 0 is read, so each new start's notification replaces what an earlier one showed
        // here.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** Without a picture the message is shown as big text; tabIndex picks where a tap leads. */
    @Test
    public void bigTextNotificationAndTapTargets() throws Exception {
        CustomNotificationService service = start("{\"title\":\"Offer\",\"message\":\"20% off bands\",\"tabIndex\":\"4\"}");
        assertEquals("Offer", String.valueOf(posted().extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("20% off bands", String.valueOf(posted().extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("CustomNotification").contains("20% off bands"));
        // tabIndex 4 is stored as 4, while the tabIndex 5 case below stores 1, so the index is not
        // copied straight into the preference.
        assertEquals(4, PreferenceManager.getIntPreference(app, PreferenceNames.USER_SELECTED_FRAGMENT.getKey()));
        // The service stops itself once it has posted, without waiting for a tap.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The tap uses up the one-shot intent, so the next notification gets its own.
        posted().contentIntent.send();

        // tabIndex 6 leads to an intent carrying this action instead of a dashboard component.
        start("{\"title\":\"Band\",\"message\":\"Update\",\"tabIndex\":\"6\"}");
        assertEquals("ReflexBandSettingIF", shadowOf(posted().contentIntent).getSavedIntent().getAction());
        start("{\"title\":\"Sleep\",\"message\":\"Tips\",\"tabIndex\":\"5\"}");
        assertEquals(1, PreferenceManager.getIntPreference(app, PreferenceNames.USER_SELECTED_FRAGMENT.getKey()));
        assertEquals(DashboardActivity.class.getName(), shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());
        posted().contentIntent.send();
        // An unknown tabIndex such as 9 still opens the dashboard, but without the
        // CustomNotification extra.
        start("{\"title\":\"Other\",\"message\":\"x\",\"tabIndex\":\"9\"}");
        Intent other = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), other.getComponent().getClassName());
        assertNull(other.getStringExtra("CustomNotification"));
    }

    /** With imageUrl the picture is downloaded and shown as a big picture; a failed download falls back to the text notification. */
    @Test
    public void pictureNotificationUsesTheDownloadedImage() throws Exception {
        // The server is reset and a user signed in because the profile picture upload needs a
        // session. That upload gives users/<id>/picture an image to serve.
        StandInServer server = SocialTestSupport.freshServer();
        int userId = SocialTestSupport.signIn(server, "5550001111", "Asha");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 20 PNG is enough, since only the presence of a picture is checked, not its
        // pixels.
        android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        RequestBody picture = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("profilePicture", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "user/profilePicture")
                .header(StandInServer.SESSION_HEADER, server.backend().openSession(userId)).post(picture).build()).execute().close();

        // users/99 is expected to serve no picture. The failed download must still post the text
        // form, with no EXTRA_PICTURE.
        start("{\"title\":\"Missing\",\"message\":\"x\",\"tabIndex\":\"-1\",\"imageUrl\":\"" + server.baseUrl() + "users/99/picture\"}");
        // The image is fetched off the main thread, so the looper is idled until a notification
        // appears.
        SocialTestSupport.waitFor(() -> posted() != null);
        assertEquals("Missing", String.valueOf(posted().extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertNull(posted().extras.getParcelable(Notification.EXTRA_PICTURE));
        CustomNotificationService service = start("{\"title\":\"Look\",\"message\":\"New band\",\"tabIndex\":\"-1\",\"imageUrl\":\""
                + server.baseUrl() + "users/" + userId + "/picture\"}");
        // The wait checks for the title Look, because notification 0 already holds the earlier
        // Missing one.
        SocialTestSupport.waitFor(() -> "Look".equals(String.valueOf(posted().extras.getCharSequence(Notification.EXTRA_TITLE))));
        assertNotNull(posted().extras.getParcelable(Notification.EXTRA_PICTURE));
        // With a picture attached, the message is shown as the summary text.
        assertEquals("New band", String.valueOf(posted().extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
        // Both starts post under the same id, so only one notification remains.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
