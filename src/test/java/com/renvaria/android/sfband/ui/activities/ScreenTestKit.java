package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.model.BandSettingsModel;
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
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the band settings and help screen tests: a signed-in user, the connected stand-in band, waiting. */
public final class ScreenTestKit {
    private static ServiceController<BluetoothCmdHandlerService> commandService;

    private ScreenTestKit() {
    }

    /** Resets the stand-in server and signs a new user in the way the login stores it; returns the user id. */
    public static int signIn() throws Exception {
        StandInServer server = StandInServer.ensureStarted();
        server.reset();
        int userId = server.backend().createUser("5550001234", "Asha");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_SESSION_ID.getKey(), server.backend().openSession(userId));
        PreferenceManager.setIntPreference(app, PreferenceNames.USER_ID.getKey(), userId);
        return userId;
    }

    /** Signs out: requests go without a session, so the server answers 401. */
    public static void signOut() {
        PreferenceManager.setStringPreference(RuntimeEnvironment.getApplication(), PreferenceNames.USER_SESSION_ID.getKey(), "");
    }

    /**
     * Runs the main looper, its clock moving on in 50 ms steps, until the condition holds: server
     * replies arrive on it from OkHttp's threads; the band's command loop and the screens' delayed
     * closes are timed on it.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Pairs the stand-in band as the pairing screen leaves it (address saved) and connects it, playing the OS for the SDK's service. */
    public static StandInBand connectBand() {
        Context app = RuntimeEnvironment.getApplication();
        SdkTestHost.setUp();
        StandInBand band = new StandInBand().start();
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, band.address());
        BleCmdManager.getInstance().init(app, CloveUtils.getNotificationChannelInfo(app));
        commandService = StandInBand.startCommandService();
        BleCmdManager.getInstance().connect();
        waitFor("the band to connect", band::isConnected);
        idle(5000);   // the clock and device-information commands that follow the link
        band.clearReceived();
        return band;
    }

    public static void releaseBand(StandInBand band) {
        band.stop();
        commandService.destroy();
        SdkTestHost.tearDown();
    }

    /** Waits until the server's copy of the band settings passes the check; returns it. */
    public static BandSettingsModel.DataBean bandSettingsOnServer(Predicate<BandSettingsModel.DataBean> check) {
        BandSettingsModel.DataBean[] data = new BandSettingsModel.DataBean[1];
        waitFor("the server's band settings", () -> {
            try {
                data[0] = ApiUtils.getInstance().getRestApi().getBandSettings().execute().body().getData();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return data[0] != null && check.test(data[0]);
        });
        return data[0];
    }

    /** Waits for CloveUtils' session-expired dialog; returns its title. */
    public static String sessionExpiredTitle() {
        waitFor("the session-expired dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.action_ok) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }
}
