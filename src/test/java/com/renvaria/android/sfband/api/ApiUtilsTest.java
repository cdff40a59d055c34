package com.renvaria.android.sfband.api;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.api.models.SignUpRequest;
import com.renvaria.android.sfband.api.models.UpdateUserDetailsResponse;
import com.renvaria.android.sfband.models.requestmodels.OtpEntity;
import com.renvaria.android.sfband.models.requestmodels.SupportScreenRequest;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.ensureStarted();
        server.reset();
    }

    /** Stores the session id as the login does. */
    private static void storeSession(String sessionId) {
        PreferenceManager.setStringPreference(RuntimeEnvironment.getApplication(), PreferenceNames.USER_SESSION_ID.getKey(), sessionId);
    }

    private String otpAuth(RestApi api, String number) throws Exception {
        assertEquals(200, api.sendOtp(new OtpEntity(number, 6)).execute().code());
        String credentials = number + ":" + server.backend().otpFor(number);
        return Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.DEFAULT).trim();
    }

    @Test
    public void bothClientsSendTheStoredSession() throws Exception {
        RestApi api = ApiUtils.getInstance().getRestApi();
        CoveApiInterface leaderboard = CoveApiClient.getRetrofit().create(CoveApiInterface.class);
        assertEquals(401, api.getFitnessSummary().execute().code());
        assertEquals(401, leaderboard.getUserRank().execute().code());

        storeSession(server.backend().openSession(server.backend().createUser("5550001111", "Asha")));
        assertEquals(200, api.getFitnessSummary().execute().code());
        JsonObject home = new JsonObject();
        home.addProperty("locationType", "Home");
        home.addProperty("city", "Pune");
        home.addProperty("country", "India");
        assertTrue(leaderboard.saveBaseLocation(home).execute().isSuccessful());
        MyRankModel rank = leaderboard.getUserRank().execute().body();
        assertEquals(1, rank.getData().getRank().getTotalUsers());
    }

    @Test
    public void baseUrlComesFromTheOneSetting() {
        assertEquals(server.baseUrl(), CoveApiClient.getBaseUrl());
        assertEquals(server.baseUrl(), CoveApiClient.getRetrofit().baseUrl().toString());
        try {
            System.clearProperty(StandInServer.BASE_URL_PROPERTY);
            assertEquals("https://prod.leaderboard.example/", CoveApiClient.getBaseUrl());
        } finally {
            System.setProperty(StandInServer.BASE_URL_PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void requestsGoOutInTheFormsTheAppBuilds() throws Exception {
        RestApi api = ApiUtils.getInstance().getRestApi();
        // Base64("number:otp") proves the number; an unknown number has no account yet.
        String auth = otpAuth(api, "5550002222");
        Response<ApiResponse<CheckExistingUserResponse>> check = api.checkExistingUser(auth, "5550002222").execute();
        assertEquals("No user found", check.body().message);
        assertEquals(401, api.checkExistingUser(auth + "x", "5550002222").execute().code());

        // Multipart sign-up: the profile as a JSON text part and the picture; the session comes back in a header.
        SignUpRequest signUp = new SignUpRequest();
        signUp.name = "Asha";
        File picture = File.createTempFile("picture", ".jpg");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Response<ApiResponse<UpdateUserDetailsResponse>> created = api.updateUserDetails(auth,
                RequestBody.create(MediaType.parse("text/plain"), new Gson().toJson(signUp)),
                MultipartBody.Part.createFormData("profilePicture", picture.getName(), RequestBody.create(MediaType.parse("image/*"), picture))).execute();
        assertEquals("Asha", created.body().data.name);
        assertNotNull(created.body().data.dpUrl);
        storeSession(created.headers().get(HeaderInterceptor.SESSION_HEADER));

        // An org.json.JSONObject body goes through Gson as the app has it.
        String newAuth = otpAuth(api, "5550003333");
        JSONObject change = new JSONObject();
        change.put("userId", created.body().data.userId);
        change.put("mobileNumber", "5550003333");
        change.put("verificationCode", server.backend().otpFor("5550003333"));
        assertEquals("OK", api.updatePhoneNumber(newAuth, change).execute().body().status);

        // The one Call<String> reads the HTML as text.
        String html = api.getSupportScreen(new SupportScreenRequest()).execute().body();
        assertTrue(html.startsWith("<!DOCTYPE html>"));
    }
}
