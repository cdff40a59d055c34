package com.renvaria.android.sfband.leaderboard;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the leaderboard tests: stand-in server, signed-in user with a place, geocoder. */
public final class LeaderboardTestKit {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private LeaderboardTestKit() {
    }

    public static StandInServer freshServer() throws Exception {
        StandInServer server = StandInServer.ensureStarted();
        server.reset();
        return server;
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes the account and stores its session as the login does; returns its id. */
    public static int signIn(StandInServer server, String number, String name) {
        int userId = server.backend().createUser(number, name);
        PreferenceManager.setStringPreference(app(), PreferenceNames.USER_SESSION_ID.getKey(),
                server.backend().openSession(userId));
        PreferenceManager.setStringPreference(app(), PreferenceNames.USER_NAME.getKey(), name);
        return userId;
    }

    /** Posts the user's home place as the location screen does, from that user's phone. */
    public static void livesIn(StandInServer server, int userId, String locality, String city) throws Exception {
        String json = "{\"locationType\":\"Home\",\"latitude\":\"12.9\",\"longitude\":\"77.6\",\"locality\":\""
                + locality + "\",\"city\":\"" + city + "\",\"administrativeArea\":\"Karnataka\",\"country\":\"India\"}";
        Request request = new Request.Builder().url(server.baseUrl() + "user/baseLocation")
                .header(StandInServer.SESSION_HEADER, server.backend().openSession(userId))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = HTTP.newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    /**
     * Three walkers in Bengaluru, ids {Asha, Ravi, Meena}; Asha is signed in. Today Asha 20000,
     * Ravi 8000, Meena 5000 steps; yesterday Asha 3000, Ravi 9000. Asha and Ravi live in
     * Koramangala, Meena in Indiranagar.
     */
    public static int[] neighbourhood(StandInServer server) throws Exception {
        int asha = signIn(server, "5550001001", "Asha");
        int ravi = server.backend().createUser("5550001002", "Ravi");
        int meena = server.backend().createUser("5550001003", "Meena");
        livesIn(server, asha, "Koramangala", "Bengaluru");
        livesIn(server, ravi, "Koramangala", "Bengaluru");
        livesIn(server, meena, "Indiranagar", "Bengaluru");
        LocalDate today = LocalDate.now();
        server.backend().putSteps(asha, today, 20000);
        server.backend().putSteps(asha, today.minusDays(1), 3000);
        server.backend().putSteps(ravi, today, 8000);
        server.backend().putSteps(ravi, today.minusDays(1), 9000);
        server.backend().putSteps(meena, today, 5000);
        return new int[]{asha, ravi, meena};
    }

    /** How many requests the server received whose line starts with the prefix ("GET /leaderboard/..."). */
    public static long requests(StandInServer server, String prefix) {
        return server.received().stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** Creates and binds the row at the position as the list would, through the list's own adapter. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a view and lets the main looper run. ButterKnife's click debouncing is one static flag
     * that a queued message sets again; a test that ends right after a tap leaves it off for the
     * next test, so it is switched on before the tap.
     */
    public static void click(View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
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

    /** The host's geocoding service: answers every lookup (by name or by position) with one place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        public static final List<String> queries = new ArrayList<>();
        public static Address place;

        public static void answer(String subLocality, String city) {
            queries.clear();
            place = new Address(Locale.ENGLISH);
            place.setFeatureName(subLocality);
            place.setSubLocality(subLocality);
            place.setLocality(city);
            place.setAdminArea("Karnataka");
            place.setCountryName("India");
            place.setLatitude(12.93);
            place.setLongitude(77.62);
            place.setAddressLine(0, subLocality + ", " + city);
        }

        private static List<Address> result() {
            List<Address> list = new ArrayList<>();
            if (place != null) {
                list.add(place);
            }
            return list;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            queries.add(locationName);
            return result();
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            queries.add(latitude + "," + longitude);
            return result();
        }
    }
}
