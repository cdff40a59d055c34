/*
 * Runs a firmware update of the connected band over Bluetooth with the Nordic DFU library. It
 * learns the device and the connection state from the BLE event bus, which it subscribes to
 * between onStart and onStop. The update button checks that state, asks the band to prepare, waits
 * two seconds and then starts DfuService with a firmware zip bundled in the raw resources.
 * Progress comes back through progressListener, which onCreate registers unless the band reports
 * v1.0.7. The listener retitles a ProgressDialog during setup, swaps it for a custom progress
 * dialog once percentages arrive, and ends in a success dialog, a failure dialog or a cancel
 * toast. While FORCE_FIRMWARE_UPDATE is true, back navigation does nothing.
 */
package com.renvaria.android.sfband.firmware.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firmware.service.DfuService;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.squareup.otto.Subscribe;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DFUActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_back_iv)
    ImageView backArrow;
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.first_expl_tv)
    TextView expl1;
    @BindView(R.id.second_expl_tv)
    TextView expl2;
    @BindView(R.id.third_expln_tv)
    TextView expl3;
    @BindView(R.id.update)
    TextView update;
    /**
     * Shown from the delayed start until the first percentage arrives, and titled by the setup
     * callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * Custom progress dialog, created on the first percentage; onError and onDfuAborted set it
     * back to null so that a later run builds a fresh one.
     */
    Dialog updateDialog;
    /**
     * Views inside updateDialog, looked up when the dialog is created and reused for every later
     * percentage.
     */
    ProgressBar progressBar;
    TextView progressText;
    private boolean isDfuInBackground, isUpdateComplete;
    /**
     * Last device posted on the bus. While it is null, the delayed start shows a not-connected
     * toast and startDfu does nothing.
     */
    private BluetoothDevice bleDevice;
    private String lastErrorMessage;
    /**
     * Used only for the delayed start after a tap, so clearing its callbacks drops a pending start
     * without touching the listener's own handlers.
     */
    private Handler handler = new Handler();
    /**
     * Each setup stage replaces the progress dialog's title; the null checks cover a callback that
     * arrives before a tap has created that dialog.
     */
    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {

        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            if (progressDialog != null)
                progressDialog.setTitle(DFUActivity.this.getResources().getString(R.string.dfu_status_connecting));
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            if (progressDialog != null)
                progressDialog.setTitle(DFUActivity.this.getResources().getString(R.string.dfu_status_disconnecting));
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            if (progressDialog != null)
                progressDialog.setTitle(DFUActivity.this.getResources().getString(R.string.dfu_status_starting));
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            if (progressDialog != null)
                progressDialog.setTitle(DFUActivity.this.getResources().getString(R.string.dfu_status_switching_to_dfu));
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            if (progressDialog != null)
                progressDialog.setTitle(DFUActivity.this.getResources().getString(R.string.dfu_status_validating));
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {

            // Every percentage goes to updateProgressDialog, which on its first call replaces the
            // setup dialog with the custom one.
            updateProgressDialog(percent);

        }

        // Closes both progress dialogs, shows a failure dialog whose OK returns to the dashboard,
        // and shows a toast with the library's message. Notification 283 is cancelled one second
        // later, and also after 200 ms when running in the background.
        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(283);
                }
            };
            handler.postDelayed(runnable, 1000);
            if (updateDialog != null && updateDialog.isShowing() && !isFinishing()) {
                updateDialog.dismiss();
            }
            // Cleared so that updateProgressDialog builds a new dialog if another run reports
            // progress.
            updateDialog = null;

            final Dialog failedDialog = new Dialog(DFUActivity.this, R.style.GenericDialog);
            // requestFeature must come before setContentView, or the window throws.
            failedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            failedDialog.setContentView(R.layout.firmware_update_failed);
            TextView ok = (TextView) failedDialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (failedDialog != null && failedDialog.isShowing()) {

                        // Clearing the force flag lets both onBackPressed and the back arrow work
                        // on the next visit, since both read this flag.
                        PreferenceManager.setPreference(DFUActivity.this, PreferenceNames.FORCE_FIRMWARE_UPDATE, false);
                        failedDialog.dismiss();
                        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(283);
                        startActivity(new Intent(DFUActivity.this, DashboardActivity.class));
                        finish();
                    }
                }
            });
            // Showing a dialog on an activity that is finishing can throw a window error, so the
            // dialog is skipped in that case.
            if (!isFinishing()) {
                failedDialog.show();
            }
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            if (isDfuInBackground) {
                showErrorToast(message);
                Handler mExitHandler = new Handler();
                Runnable mExitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(283);
                    }
                };
                mExitHandler.postDelayed(mExitRunnable, 200);
            } else {
                lastErrorMessage = message;
                showErrorToast(message);
            }
        }

        // Closes the setup dialog and shows the success dialog, either at once in the foreground
        // path or 200 ms later, together with cancelling notification 283, in the background path.
        @Override
        public void onDfuCompleted(final String deviceAddress) {

            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            if (isDfuInBackground) {
                Handler mExitHandler = new Handler();
                Runnable mExitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showSuccessDialog();
                        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(283);
                    }
                };
                mExitHandler.postDelayed(mExitRunnable, 200);
            } else {
                isUpdateComplete = true;
                showSuccessDialog();
            }

        }

        @Override
        public void onDfuAborted(final String deviceAddress) {

            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            if (updateDialog != null && updateDialog.isShowing() && !isFinishing()) {
                updateDialog.dismiss();
            }
            // Cleared for the same reason as in onError.
            updateDialog = null;
            // An abort only closes the progress dialogs and shows a toast 200 ms later. The
            // activity stays open.
            Handler mExitHandler = new Handler();
            Runnable mExitRunnable = new Runnable() {
                @Override
                public void run() {
                    showUploadCanceledToast();
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(283);
                }
            };
            mExitHandler.postDelayed(mExitRunnable, 200);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the library stops calling into this destroyed
        // activity.
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
    }

    private void showUploadCanceledToast() {
        Toast.makeText(this, "Upload canceled", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts only when the last state seen on the bus is CONNECTED. Each tap sends prepareDfu at
     * once, cancels any start still pending from an earlier tap, and schedules a new start 2 s
     * later. For example, two taps 1 s apart send prepareDfu twice but start one transfer, 2 s
     * after the second tap.
     */
    @OnClick(R.id.update)
    public void OnUpdateFirmwareClicked(View v) {

        if (bleState == CloveBleState.BleState.CONNECTED) {

            BleCmdManager.getInstance().prepareDfu();

            handler.removeCallbacksAndMessages(null);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // The device is checked only when the delayed start runs, so a device that
                    // arrives on the bus during the 2 s wait is still used.
                    if (bleDevice == null) {
                        Toast.makeText(DFUActivity.this, getString(R.string.band_not_connected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is reused across taps, so its first title is set only when it is
                    // created; the setup callbacks retitle it afterwards.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(DFUActivity.this);
                        progressDialog.setTitle(DFUActivity.this.getResources().getString(R.string.dfu_status_connecting));
                    }
                    // Not cancellable, so neither back nor an outside touch closes it while the
                    // transfer is being set up.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.show();
                    }
                    startDfu();
                }
            };
            handler.postDelayed(runnable, 2000);
        } else {

            Toast.makeText(this, getString(R.string.band_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs bleDevice from the bus. If no device has arrived yet, nothing starts.
     */
    public void startDfu() {
        if (bleDevice != null) {

            // The bond is not kept, forced DFU is off, and packet receipt notifications are on, so
            // the device confirms receipt every 12 packets.
            DfuServiceInitiator starter = new DfuServiceInitiator(bleDevice.getAddress())
                    .setDeviceName(bleDevice.getName())
                    .setKeepBond(false).setForceDfu(false)
                    .setPacketsReceiptNotificationsEnabled(true)
                    .setPacketsReceiptNotificationsValue(12)
                    .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

            // The library posts its own progress notification, whose channel must exist on API 26
            // and later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(this);
            }
            // The firmware comes from a zip bundled as a raw resource, not from a download.
            starter.setZip(R.raw.sf_band_v11945nnn);
            starter.start(this, DfuService.class);
        }
    }

    /**
     * Called for every BluetoothDevice posted on the bus while this activity is registered; the
     * latest one replaces any earlier one.
     */
    @Subscribe
    public void getBleDevice(BluetoothDevice device) {
        bleDevice = device;
    }

    /**
     * With FORCE_FIRMWARE_UPDATE true, which is also the default when it is unset, back does
     * nothing, leaving the OK buttons of the success and failure dialogs as the ways out shown
     * here.
     */
    @Override
    public void onBackPressed() {
        if (PreferenceManager.getPreference(DFUActivity.this, PreferenceNames.FORCE_FIRMWARE_UPDATE, true)) {

        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null event, or one without a state, leaves the last known state unchanged.
     */
    @Subscribe
    public void onConnectionStatus(CloveBleState bleState) {
        if (bleState != null) {
            if (bleState.getState() != null) {
                this.bleState = bleState.getState();
            }
        }
    }

    /**
     * Starts as DISCONNECTED, so a tap before the bus reports any state only shows the
     * not-connected toast.
     */
    private CloveBleState.BleState bleState = CloveBleState.BleState.DISCONNECTED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        ButterKnife.bind(this);
        toolbarTitle.setTypeface(FontUtils.loadBoldTypeface(this));
        note.setTypeface(FontUtils.loadRegularTypeface(this));
        expl1.setTypeface(FontUtils.loadRegularTypeface(this));
        expl2.setTypeface(FontUtils.loadRegularTypeface(this));
        expl3.setTypeface(FontUtils.loadRegularTypeface(this));
        update.setTypeface(FontUtils.loadSemiBoldTypeface(this));
        toolbarTitle.setText(getString(R.string.firmware_update_title));
        toolbarTitle.setTextColor(getResources().getColor(R.color.ColorPrimaryDarkBlue));
        // INVISIBLE hides the arrow but keeps its space in the toolbar; it stays hidden while the
        // force flag is true, which is the default.
        backArrow.setVisibility(PreferenceManager.getPreference(DFUActivity.this, PreferenceNames.FORCE_FIRMWARE_UPDATE, true) ? View.INVISIBLE : View.VISIBLE);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A band reporting "v1.0.7" in any letter case gets the toolbar hidden and no progress
        // listener, so a transfer started then updates no dialogs. An empty or unknown version
        // takes the normal path.
        if (!TextUtils.isEmpty(BleDeviceInfo.getInstance().getFirmwareVersion()) && BleDeviceInfo.getInstance().getFirmwareVersion().equalsIgnoreCase("v1.0.7")) {
            hideLayout();
        } else {
            DfuServiceListenerHelper.registerProgressListener(this, progressListener);
        }
    }

    private void hideLayout() {
        toolbarLayout.setVisibility(View.GONE);
    }

    private void showErrorToast(String message) {
        Toast.makeText(this, "Error occured" + message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Toolbar home goes through onBackPressed so that the force-update lock applies to it
            // too.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Registers before requesting device info and connection status, so the answers posted to
        // the bus reach getBleDevice and onConnectionStatus.
        BleEventBusManager.getInstance().getBus().register(this);
        DeviceInfoManager.getInstance().requestDeviceInfo();
        DeviceInfoManager.getInstance().requestConnectionStatus();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // While the activity is stopped, bus events are missed and bleState and bleDevice keep
        // their last values.
        BleEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }

    /**
     * Closes the custom progress dialog if it is open and sets
     * IS_CONNECTED_WATCH_INFO_SENT_TO_SERVER to false. Its OK button sets IS_FIRMWARE_UPDATED,
     * cancels notification 283, and returns to the dashboard.
     */
    private void showSuccessDialog() {
        if (updateDialog != null && updateDialog.isShowing() && !isFinishing()) {
            updateDialog.dismiss();
        }
        PreferenceManager.setPreference(this, PreferenceNames.IS_CONNECTED_WATCH_INFO_SENT_TO_SERVER, false);
        final Dialog successDialog = new Dialog(DFUActivity.this, R.style.GenericDialog);
        successDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        successDialog.setContentView(R.layout.firmware_update_success);
        TextView success_message = (TextView) successDialog.findViewById(R.id.success_message);
        TextView ok = (TextView) successDialog.findViewById(R.id.ok);
        success_message.setTypeface(FontUtils.loadBoldTypeface(this));
        ok.setTypeface(FontUtils.loadSemiBoldTypeface(this));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(283);
                    PreferenceManager.setPreference(DFUActivity.this, PreferenceNames.IS_FIRMWARE_UPDATED, true);
                    startActivity(new Intent(DFUActivity.this, DashboardActivity.class));
                    finish();
                }
            }
        });
        successDialog.show();
    }

    /**
     * The first call dismisses the setup dialog, then creates and shows this one at the given
     * percent. Later calls only update the bar and the label, and only while the dialog is still
     * showing. For 37, the bar is set to 37 and the label reads "37%".
     */
    private void updateProgressDialog(int progress) {

        if (updateDialog == null) {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            updateDialog = new Dialog(this, R.style.GenericDialog);
            updateDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(R.layout.firmware_update_progress);
            updateDialog.setCancelable(false);
            progressBar = (ProgressBar) updateDialog.findViewById(R.id.progress_bar);
            progressText = (TextView) updateDialog.findViewById(R.id.tv_progress);
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
            if (updateDialog != null && !updateDialog.isShowing() && !isFinishing()) {
                updateDialog.show();
            }
        } else if (updateDialog != null && updateDialog.isShowing() && !isFinishing()) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }
}
