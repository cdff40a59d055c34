package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/** Shared steps of the settings and help screen tests: a signed-in user on the stand-in server, waiting for replies. */
final class ScreenTestKit {
    private ScreenTestKit() {
    }

    /** Starts (or resets) the stand-in server and signs a new user in the way the login stores it; returns the user id. */
    static int signIn(StandInServer server) {
        server.reset();
        int userId = server.backend().createUser("5550001234", "Asha");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_SESSION_ID.getKey(), server.backend().openSession(userId));
        PreferenceManager.setIntPreference(app, PreferenceNames.USER_ID.getKey(), userId);
        return userId;
    }

    /** Signs out: requests go without a session, so the server answers 401. */
    static void signOut() {
        PreferenceManager.setStringPreference(RuntimeEnvironment.getApplication(), PreferenceNames.USER_SESSION_ID.getKey(), "");
    }

    /** Runs the main looper until the condition holds (server replies arrive on it from OkHttp's threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for CloveUtils' session-expired dialog and returns its title. */
    static String awaitSessionExpiredTitle() {
        waitFor("the session-expired dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.action_ok) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }
}
