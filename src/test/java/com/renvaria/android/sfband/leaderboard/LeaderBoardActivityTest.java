package com.renvaria.android.sfband.leaderboard;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardActivity;
import com.renvaria.android.sfband.leaderboard.views.fragment.AddressFragment;
import com.renvaria.android.sfband.leaderboard.views.fragment.NoBadgesFragment;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.ui.fragments.LeaderBoardFTUFragment;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.SfDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.PlaceGeocoder;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.app;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.click;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.freshServer;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.requests;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.signIn;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.text;
import static com.renvaria.android.sfband.leaderboard.LeaderboardTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class LeaderBoardActivityTest {
    /**
     * Set by each test before a screen opens; while it is null, tearDown does nothing.
     */
    private ActivityController<LeaderBoardActivity> controller;

    @After
    public void tearDown() {
        // AddressFragment is one shared instance; the screen is closed so it is free again.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static Fragment shown(LeaderBoardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /**
     * Keeps the last base-location POST among all lines the server received, or null if there was
     * none, so the caller can check the saved locality in its body.
     */
    private static String lastPostedLocation(StandInServer server) {
        String last = null;
        for (String line : server.received()) {
            if (line.startsWith("POST /user/baseLocation")) {
                last = line;
            }
        }
        return last;
    }

    /** Confirms the "Location Change" dialog the save shows, which hands over to the next screen. */
    private static void confirmLocationChange() {
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("Location Change", text(saved.getWindow().getDecorView(), R.id.dialog_title));
        saved.findViewById(R.id.action_ok).performClick();
        // Idles the main looper so the screen change started by the confirmation is complete
        // before the caller checks the shown fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunIntroThenPickedPlaceIsSavedAndNoBadgesFollow() throws Exception {
        StandInServer server = freshServer();
        signIn(server, "5550001001", "Asha");
        PlaceGeocoder.answer("Koramangala", "Bengaluru");

        // With no intro flag stored, the first screen is the intro, and opening it already records
        // the flag.
        controller = Robolectric.buildActivity(LeaderBoardActivity.class).setup();
        assertTrue(shown(controller.get()) instanceof LeaderBoardFTUFragment);
        assertTrue(SfDataUtils.isLeaderBoardFtuShown(app()));
        click(controller.get().findViewById(R.id.skip));
        List<String> events = FirebaseAnalytics.getInstance(app()).getEvents();
        // The last logged event must carry the achievements-screen description key; the event
        // itself is the assertion message, so a failure prints it.
        assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).contains("kh_description_key=open_my_achievements_screen"));
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Closed here because the field is about to be reused and tearDown closes only the last
        // controller.
        controller.pause().stop().destroy();

        // Next time: the location screen, until a place is saved.
        AtomicInteger geocodesRunning = new AtomicInteger();
        // Each AsyncTask instead runs on its own thread, with a counter of those still running, so
        // the test can wait until every geocode has finished.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            geocodesRunning.incrementAndGet();
            new Thread(() -> {
                task.run();
                geocodesRunning.decrementAndGet();
            }).start();
        });
        controller = Robolectric.buildActivity(LeaderBoardActivity.class).setup();
        LeaderBoardActivity activity = controller.get();
        assertTrue(shown(activity) instanceof AddressFragment);
        EditText search = activity.findViewById(R.id.places_autocomplete_search_input);
        search.setText("Koramangala");
        // The keyboard search action starts the lookup without a button click.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The typed name is looked up, then the picked place is geocoded into the address.
        waitFor(() -> PlaceGeocoder.queries.size() == 2 && geocodesRunning.get() == 0);
        // The first query is the typed text; the second comes from geocoding the picked place.
        assertEquals("Koramangala", PlaceGeocoder.queries.get(0));

        // The save completes asynchronously, so the onboarding flag is polled before the posted
        // body is read.
        click(activity.findViewById(R.id.selectAddress));
        waitFor(() -> PreferenceManager.isLocationOnboardingDone(app()));
        // The posted body must carry the geocoded locality, and the stored address must carry the
        // city.
        assertTrue(lastPostedLocation(server).contains("\"locality\":\"Koramangala\""));
        assertTrue(PreferenceManager.getAddressJson(app()).contains("Bengaluru"));
        confirmLocationChange();
        assertTrue(shown(activity) instanceof NoBadgesFragment);
    }

    @Test
    public void emptyFieldAsksForAPlaceAndCurrentLocationSavesOnceGeocoded() throws Exception {
        StandInServer server = freshServer();
        signIn(server, "5550001001", "Asha");
        SfDataUtils.saveIsLeaderBoardFtuShown(app(), true);
        // The intro is already marked shown, so the screen opens on location; this geocoder answer
        // differs from the other test's, so the saved locality can be traced to the GPS fix.
        PlaceGeocoder.answer("Indiranagar", "Bengaluru");
        // Fine location is granted and a last known GPS fix is set, so the current-location path
        // has a position to geocode.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.64);
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        controller = Robolectric.buildActivity(LeaderBoardActivity.class).setup();
        LeaderBoardActivity activity = controller.get();
        // Saving with the search field empty shows a prompt for a place instead of posting
        // anything.
        click(activity.findViewById(R.id.selectAddress));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.location_for_competition), text(ask.getWindow().getDecorView(), R.id.dialog_title));
        ask.findViewById(R.id.action_ok).performClick();
        assertFalse(ask.isShowing());
        // Zero posts confirms that dismissing the prompt saved nothing.
        assertEquals(0, requests(server, "POST /user/baseLocation"));

        // The current location is saved only when its geocode has come back.
        click(activity.findViewById(R.id.skip));
        waitFor(() -> requests(server, "POST /user/baseLocation") == 1);
        // The fix is geocoded by its latitude and longitude joined with a comma, and the post
        // carries the locality that this geocode returned.
        assertTrue(PlaceGeocoder.queries.contains("12.97,77.64"));
        assertTrue(lastPostedLocation(server).contains("\"locality\":\"Indiranagar\""));
        // The onboarding flag may be set after the post arrives, so it is waited on separately.
        waitFor(() -> PreferenceManager.isLocationOnboardingDone(app()));
        confirmLocationChange();
        assertTrue(shown(activity) instanceof NoBadgesFragment);

        // From there the location icon brings the location screen back in the same container.
        click(activity.findViewById(R.id.location_icon));
        // Idling lets the fragment replacement finish before the shown fragment is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof AddressFragment);
    }
}
