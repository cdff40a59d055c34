/*
 * Tests the buddies hub that FitnessBuddiesActivity places in its container: three tab buttons
 * with unread badges, each of which swaps in a single child fragment. The badge counts are stored
 * through SfDataUtils. Opening the messages or buddies tab sets its count to zero and hides its
 * badge, and a cheer event on the app's event bus shows the messages badge again. The static hub
 * and tab helpers are also used by BuddiesTabsTest. A tab_pos argument decides which tab the hub
 * opens on.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.firebaseservices.model.FitnessCheerEvent;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.activities.FitnessBuddiesActivity;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.SfDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FitnessBuddiesHubTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer server = SocialTestSupport.freshServer();
        SocialTestSupport.signIn(server, "5550001111", "Asha");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The hub is whichever fragment the activity placed in R.id.fragment_container.
     */
    static FitnessBuddiesFragment hub(FitnessBuddiesActivity activity) {
        return (FitnessBuddiesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Fragment tab(FitnessBuddiesFragment hub) throws Exception {
        // Tab swaps can finish after the click that starts them, so this waits until the hub holds
        // exactly one child fragment and then returns it.
        SocialTestSupport.waitFor(() -> hub.getChildFragmentManager().getFragments().size() == 1);
        return hub.getChildFragmentManager().getFragments().get(0);
    }

    /** The hub opens on progress; each tab shows its fragment and clears its own unread badge. */
    @Test
    public void tabsSwitchFragmentsAndClearTheirBadges() throws Exception {
        // The counts are stored before the hub opens, so the badges show 3 and 2 on first display.
        SfDataUtils.setFitnessCheerCount(app, 3);
        SfDataUtils.setFitnessRequestCount(app, 2);
        FitnessBuddiesFragment hub = hub(Robolectric.buildActivity(FitnessBuddiesActivity.class).setup().get());
        TextView messagesCount = hub.getView().findViewById(R.id.messages_count);
        TextView buddiesCount = hub.getView().findViewById(R.id.buddies_count);
        // The hub opens on NotificationsFragment, the first of the three tabs.
        assertTrue(tab(hub) instanceof NotificationsFragment);
        assertEquals("3", messagesCount.getText().toString());
        assertEquals("2", buddiesCount.getText().toString());

        hub.getView().findViewById(R.id.messages).performClick();
        SocialTestSupport.waitFor(() -> tab(hub) instanceof MessagesFragment);
        // Opening the messages tab zeroes only the cheer count, so the buddies badge stays
        // visible.
        assertEquals(0, SfDataUtils.getFitnessCheerCount(app));
        assertEquals(View.GONE, messagesCount.getVisibility());
        assertEquals(View.VISIBLE, buddiesCount.getVisibility());

        hub.getView().findViewById(R.id.buddies).performClick();
        SocialTestSupport.waitFor(() -> tab(hub) instanceof BuddiesFragment);
        assertEquals(0, SfDataUtils.getFitnessRequestCount(app));
        assertEquals(View.GONE, buddiesCount.getVisibility());

        // A cheer arriving while another tab is open shows on the messages badge.
        SfDataUtils.setFitnessCheerCount(app, 1);
        // The event is posted synchronously in the test; afterwards the messages badge is visible
        // again and shows the stored count of 1.
        CloveEventBusManager.getInstance().getBus().post(new FitnessCheerEvent());
        assertEquals(View.VISIBLE, messagesCount.getVisibility());
        assertEquals("1", messagesCount.getText().toString());
    }

    /** tab_pos (as the dashboard passes it) picks the first tab: 1 messages, 2 buddies. */
    @Test
    public void tabPosPicksTheFirstTab() throws Exception {
        FitnessBuddiesActivity activity = Robolectric.buildActivity(FitnessBuddiesActivity.class).setup().get();
        Class<?>[] expected = {NotificationsFragment.class, MessagesFragment.class, BuddiesFragment.class};
        // Each pass puts a new hub with tab_pos 0, 1 or 2 into the container; commitNow attaches
        // it at once, so tab() reads that hub's own first child.
        for (int pos = 0; pos < 3; pos++) {
            FitnessBuddiesFragment hub = new FitnessBuddiesFragment();
            Bundle args = new Bundle();
            args.putInt("tab_pos", pos);
            hub.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, hub).commitNow();
            assertEquals(expected[pos], tab(hub).getClass());
        }
    }
}
