package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.widget.Switch;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.model.BandSettingsModel;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.servers.BleUUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.connectBand;
import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.releaseBand;
import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.signIn;
import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BandDisplayActivityTest {
    private StandInServer server;
    private StandInBand band;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.ensureStarted();
        signIn(server);
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    private static BandDisplayActivity openConnected() {
        BandDisplayActivity activity = Robolectric.buildActivity(BandDisplayActivity.class).setup().get();
        DeviceInfoManager.getInstance().requestConnectionStatus();
        waitFor("the link state", () -> activity.bleState != null);
        return activity;
    }

    @Test
    public void savingSendsTheChosenItemsToTheBandAndStoresThem() throws Exception {
        BandDisplayActivity activity = openConnected();
        // nothing stored yet: every item is shown
        for (int id : new int[]{R.id.calorie_value, R.id.distance_value, R.id.active_time_value,
                R.id.progress_precentage_value, R.id.emoticon_value, R.id.alarm_value}) {
            assertTrue(((Switch) activity.findViewById(id)).isChecked());
        }
        ((Switch) activity.findViewById(R.id.distance_value)).setChecked(false);
        ((Switch) activity.findViewById(R.id.emoticon_value)).setChecked(false);

        activity.findViewById(R.id.save).performClick();
        waitFor("the screen to close", activity::isFinishing);

        assertEquals("Band Display Saved successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{1, 1, 1, 0, 1, 1, 0, 1}, SfDataUtils.getBandDisplaySettings(activity));
        // SET_BAND_SETTINGS: bit 0 always, bits 1-7 for slots 0-6; 0xF0|0x0E plus slot 7 in the second byte
        List<byte[]> sent = band.commands(BleUUID.CODE_SET_BAND_SETTINGS);
        assertEquals(1, sent.size());
        byte[] command = sent.get(0);
        byte first = (byte) (0x01 | 2 | 4 | 8 | 32 | 64);
        assertArrayEquals(new byte[]{first, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF},
                Arrays.copyOfRange(command, command.length - 4, command.length));

        waitFor("the server's copy", () -> {
            try {
                BandSettingsModel body = ApiUtils.getInstance().getRestApi().getBandSettings().execute().body();
                return body.getData() != null && body.getData().getDeviceSpecificParams() != null
                        && body.getData().getDeviceSpecificParams().getActiveDisplays().size() == 4;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(Arrays.asList("CALORIE", "SPORT_TIME", "PROGRESS", "ALARM"), ApiUtils.getInstance().getRestApi()
                .getBandSettings().execute().body().getData().getDeviceSpecificParams().getActiveDisplays());
    }

    @Test
    public void backWithChangesAsksAndDisconnectedSaveIsRefused() {
        BandDisplayActivity activity = openConnected();
        ((Switch) activity.findViewById(R.id.alarm_value)).setChecked(false);
        activity.findViewById(R.id.back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_changes_question),
                ((android.widget.TextView) ask.findViewById(R.id.title)).getText().toString());
        assertFalse(activity.isFinishing());
        ask.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(band.commands(BleUUID.CODE_SET_BAND_SETTINGS).isEmpty());

        band.stop();
        BandDisplayActivity offline = Robolectric.buildActivity(BandDisplayActivity.class).setup().get();
        offline.findViewById(R.id.save).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.band_not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }
}
