/*
 * Robolectric tests of the band display screen with a connected StandInBand. Saving sends the
 * switch choices to the band as a settings command and also stores them locally and on the server.
 * Leaving with unsaved changes asks first, and saving without a band connection is refused with a
 * toast.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.widget.Switch;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.servers.BleUUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BandDisplayActivityTest {
    private StandInBand band;

    @Before
    public void setUp() throws Exception {
        signIn();
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    /**
     * Builds the screen, asks DeviceInfoManager for the connection status, and waits until the
     * activity's bleState is filled, so that saving sees a known link state.
     */
    private static BandDisplayActivity openConnected() {
        BandDisplayActivity activity = Robolectric.buildActivity(BandDisplayActivity.class).setup().get();
        DeviceInfoManager.getInstance().requestConnectionStatus();
        waitFor("the link state", () -> activity.bleState != null);
        return activity;
    }

    @Test
    public void savingSendsTheChosenItemsToTheBandAndStoresThem() {
        BandDisplayActivity activity = openConnected();
        assertTrue(((Switch) activity.findViewById(R.id.calorie_value)).isChecked());   // nothing stored: all shown
        ((Switch) activity.findViewById(R.id.distance_value)).setChecked(false);
        ((Switch) activity.findViewById(R.id.emoticon_value)).setChecked(false);

        activity.findViewById(R.id.save).performClick();
        waitFor("the screen to close", activity::isFinishing);
        assertEquals("Band Display Saved successfully", ShadowToast.getTextOfLatestToast());
        // The stored array has zeros at indexes 3 and 6, matching the two switches turned off.
        assertArrayEquals(new int[]{1, 1, 1, 0, 1, 1, 0, 1}, SfDataUtils.getBandDisplaySettings(activity));
        // bit 0 always, bits 1-7 for slots 0-6; the second byte 0xF0|0x0E plus slot 7
        byte[] command = band.commands(BleUUID.CODE_SET_BAND_SETTINGS).get(0);
        // Worked from the stored array: slots 0-6 are 1,1,1,0,1,1,0, which sets bits 1,2,3,5,6
        // plus bit 0, so the first byte is 1|2|4|8|32|64 = 0x6F. Slot 7 is 1, so the second byte
        // is 0xF0|0x0E|1 = 0xFF. Only the last four bytes of the command are compared.
        assertArrayEquals(new byte[]{(byte) (1 | 2 | 4 | 8 | 32 | 64), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF},
                Arrays.copyOfRange(command, command.length - 4, command.length));
        // The server copy lists the active displays by name; the predicate picks the settings
        // record that has device-specific params.
        assertEquals(Arrays.asList("CALORIE", "SPORT_TIME", "PROGRESS", "ALARM"), bandSettingsOnServer(d ->
                d.getDeviceSpecificParams() != null).getDeviceSpecificParams().getActiveDisplays());
    }

    @Test
    public void backWithChangesAsksAndDisconnectedSaveIsRefused() {
        BandDisplayActivity activity = openConnected();
        ((Switch) activity.findViewById(R.id.alarm_value)).setChecked(false);
        // Back with a switch changed shows the save question instead of finishing the screen.
        activity.findViewById(R.id.back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.save_changes_question), ((TextView) ask.findViewById(R.id.title)).getText().toString());
        assertFalse(activity.isFinishing());
        // Cancel in that dialog closes the screen and drops the change, so no settings command
        // reaches the band.
        ask.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(band.commands(BleUUID.CODE_SET_BAND_SETTINGS).isEmpty());

        // After band.stop the new screen has no connection, so save shows band_not_connected and
        // the screen stays open.
        band.stop();
        BandDisplayActivity offline = Robolectric.buildActivity(BandDisplayActivity.class).setup().get();
        offline.findViewById(R.id.save).performClick();
        assertEquals(offline.getString(R.string.band_not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }
}
