package com.renvaria.android.sfband.firmware.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.firmware.service.DfuService;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import no.nordicsemi.android.dfu.DfuBaseService;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware update screen. The stand-in band does not speak DFU, so the library's side is played
 * by the broadcasts DfuBaseService sends (progress, completion, error), as the host would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class DFUActivityTest {
    /**
     * Connected in setUp and released in tearDown, so each test starts with a band in range and
     * leaves none connected for the next.
     */
    private StandInBand band;

    @Before
    public void setUp() {
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    /**
     * Every report uses the same intent shape, so progress, error and abort differ only in action
     * and data; the error-type extra is sent even on progress reports. The 300 ms idle lets the
     * screen's receiver and any dialog change run before the caller asserts.
     */
    private void libraryReports(String action, int data) {
        Intent intent = new Intent(action).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, band.address())
                .putExtra(DfuBaseService.EXTRA_DATA, data).putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE);
        // Sent through LocalBroadcastManager on the application context, so only receivers
        // registered with that local manager see it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        idle(300);
    }

    /**
     * Returns the first started-service intent aimed at DfuService, or null when none was started;
     * intents with no component are skipped so the class-name lookup cannot hit null.
     */
    private Intent dfuServiceStarted() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && DfuService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void updateFlashesTheBundledZipAndCompletionOpensTheDashboard() {
        // setup() takes the activity through create, start and resume, and the one-second idle
        // lets its start-up work settle before the first assertions.
        DFUActivity activity = Robolectric.buildActivity(DFUActivity.class).setup().get();
        idle(1000);
        // forced update: no way back
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar_back_iv).getVisibility());
        // With the update forced, back must leave the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.update).performClick();
        // The 2.5 s idle covers the band disconnect and the service start that the click sets off,
        // both asserted next.
        idle(2500);
        assertFalse("the app lets go of the band for the DFU library", band.isConnected());
        Intent service = dfuServiceStarted();
        assertNotNull(service);
        assertEquals(band.address(), service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The request must name the bundled firmware by its raw resource id and declare it a zip;
        // the zero default makes the match fail if the extra is missing.
        assertEquals(R.raw.sf_band_v11945nnn, service.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0));
        assertEquals(DfuBaseService.MIME_TYPE_ZIP, service.getStringExtra(DfuBaseService.EXTRA_FILE_MIME_TYPE));
        // The defaults are opposite to the expected values (0 against 12, true against false), so
        // a missing extra fails the assertion instead of passing by default.
        assertEquals(12, service.getIntExtra(DfuBaseService.EXTRA_PACKET_RECEIPT_NOTIFICATIONS_VALUE, 0));
        assertFalse(service.getBooleanExtra(DfuBaseService.EXTRA_KEEP_BOND, true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Entering DFU mode is a special progress value that changes the dialog's title rather
        // than a percentage.
        libraryReports(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_ENABLING_DFU_MODE);
        assertEquals(activity.getString(R.string.dfu_status_switching_to_dfu),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // An ordinary value such as 42 appears in the dialog's progress text as "42%".
        libraryReports(DfuBaseService.BROADCAST_PROGRESS, 42);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("42%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());

        libraryReports(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_COMPLETED);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // the success dialog
        // Both preference reads default to the opposite of the expected value, so the flags must
        // really have been written by the confirmation.
        assertTrue(PreferenceManager.getPreference(activity, PreferenceNames.IS_FIRMWARE_UPDATED, false));
        assertFalse(PreferenceManager.getPreference(activity, PreferenceNames.IS_CONNECTED_WATCH_INFO_SENT_TO_SERVER, true));
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorLetsTheUserLeaveAndNoBandMeansNoUpdate() {
        // The update is never tapped here, so the error broadcast arrives with no service started;
        // the screen still answers with a toast and a failure dialog.
        DFUActivity activity = Robolectric.buildActivity(DFUActivity.class).setup().get();
        idle(1000);
        libraryReports(DfuBaseService.BROADCAST_ERROR, 133);
        // Only the toast's prefix is matched, so the text that follows it is not pinned down.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error occured"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // the failure dialog
        // The default of true means this passes only if the forced-update flag was stored as
        // false.
        assertFalse(PreferenceManager.getPreference(activity, PreferenceNames.FORCE_FIRMWARE_UPDATE, true));
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        band.stop();
        DFUActivity offline = Robolectric.buildActivity(DFUActivity.class).setup().get();
        idle(1000);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.toolbar_back_iv).getVisibility());
        // Without a band, the tap shows the not-connected toast at once, and the idle that follows
        // shows that no DFU service start comes later.
        offline.findViewById(R.id.update).performClick();
        assertEquals(offline.getString(R.string.band_not_connected), ShadowToast.getTextOfLatestToast());
        idle(2500);
        assertEquals(null, dfuServiceStarted());
    }

    @Test
    public void aSecondTapStartsNoSecondUpdateAndAnAbortClosesTheProgress() {
        DFUActivity activity = Robolectric.buildActivity(DFUActivity.class).setup().get();
        idle(1000);
        activity.findViewById(R.id.update).performClick();
        idle(1000);
        // A second tap one second after the first, while the update is under way, must not start
        // another service.
        activity.findViewById(R.id.update).performClick();
        idle(2500);
        // Counts every DfuService start instead of using dfuServiceStarted, which stops at the
        // first match.
        int started = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && DfuService.class.getName().equals(intent.getComponent().getClassName())) {
                started++;
            }
        }
        assertEquals(1, started);

        libraryReports(DfuBaseService.BROADCAST_PROGRESS, 42);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // An abort dismisses the progress dialog and, unlike completion or error, leaves the
        // activity open.
        libraryReports(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_ABORTED);
        assertFalse(progress.isShowing());
        assertFalse(activity.isFinishing());
    }
}
