package com.renvaria.android.sfband;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the social tests: the stand-in server, the signed-in user, other users' calls. */
public final class SocialTestSupport {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private SocialTestSupport() {
    }

    public static StandInServer freshServer() throws Exception {
        StandInServer server = StandInServer.ensureStarted();
        server.reset();
        return server;
    }

    /** Makes the account and stores its id and session as the login does; returns the id. */
    public static int signIn(StandInServer server, String number, String name) {
        int userId = server.backend().createUser(number, name);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.setIntPreference(context, PreferenceNames.USER_ID.getKey(), userId);
        PreferenceManager.setStringPreference(context, PreferenceNames.USER_SESSION_ID.getKey(),
                server.backend().openSession(userId));
        return userId;
    }

    /** One REST call made by another user's phone (session of userId); answers the JSON body. */
    public static JsonObject callAs(StandInServer server, int userId, String method, String path, String json)
            throws Exception {
        RequestBody body = json == null && method.equals("GET") ? null
                : RequestBody.create(MediaType.parse("application/json"), json == null ? "" : json);
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header(StandInServer.SESSION_HEADER, server.backend().openSession(userId))
                .method(method, body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) {
                fail(method + " " + path + " answered " + response.code() + " " + text);
            }
            return new JsonParser().parse(text).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds (REST answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached in 10 s");
    }
}
