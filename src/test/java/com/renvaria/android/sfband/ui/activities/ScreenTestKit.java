package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import android.os.Looper;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Runs the main looper, moving its clock on in 50 ms steps, until the condition holds: server
     * replies arrive on it from OkHttp's threads, and the band's command loop and the screens'
     * delayed closes are timed on it.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ServiceController<BluetoothCmdHandlerService> commandService;

    /**
     * Pairs the stand-in band as the pairing screen leaves it (its address saved) and connects it
     * through the SDK, with the command service started as the OS would.
     */
    static StandInBand connectBand() {
        Context app = RuntimeEnvironment.getApplication();
        SdkTestHost.setUp();
        StandInBand band = new StandInBand().start();
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, band.address());
        BleCmdManager.getInstance().init(app, CloveUtils.getNotificationChannelInfo(app));
        commandService = StandInBand.startCommandService();
        BleCmdManager.getInstance().connect();
        waitFor("the band to connect", band::isConnected);
        // let the first commands after the link (clock, device information) go out and be answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        band.clearReceived();
        return band;
    }

    /** Ends what connectBand started. */
    static void releaseBand(StandInBand band) {
        band.stop();
        if (commandService != null) {
            commandService.destroy();
            commandService = null;
        }
        SdkTestHost.tearDown();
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
