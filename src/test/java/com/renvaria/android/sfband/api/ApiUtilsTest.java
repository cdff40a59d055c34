/*
 * Checks the two REST clients the app builds, ApiUtils' RestApi and CoveApiClient's Retrofit,
 * against the StandInServer. Both must attach the session id kept in preferences, and the
 * leaderboard base URL must follow the server's system property. setUp resets the already running
 * server, so users and sessions made by an earlier test are gone.
 */
package com.renvaria.android.sfband.api;

import com.google.gson.JsonObject;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void bothClientsSendTheStoredSession() throws Exception {
        // No session is stored yet, so both calls are refused with 401. The same client objects
        // then succeed once the session is written, which shows the session is read per request
        // and not fixed when the client was built.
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
        // Only one user exists after the reset, so the rank reports a total of one.
        assertEquals(1, rank.getData().getRank().getTotalUsers());
    }

    @Test
    public void baseUrlComesFromTheOneSetting() {
        assertEquals(server.baseUrl(), CoveApiClient.getBaseUrl());
        assertEquals(server.baseUrl(), CoveApiClient.getRetrofit().baseUrl().toString());
        try {
            // With the property cleared, getBaseUrl falls back to its built-in address. The
            // finally block puts the server URL back so later tests in the same JVM still reach
            // the server.
            System.clearProperty(StandInServer.BASE_URL_PROPERTY);
            assertEquals("https://prod.leaderboard.example/", CoveApiClient.getBaseUrl());
        } finally {
            System.setProperty(StandInServer.BASE_URL_PROPERTY, server.baseUrl());
        }
    }
}
