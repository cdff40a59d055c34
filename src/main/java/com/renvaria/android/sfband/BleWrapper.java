/*
 * Runs Bluetooth LE device scans for PairingActivity and reports each found device, with its raw
 * advertisement bytes, to a BleWrapperUiCallbacks; when none is given it uses a no-op
 * implementation. The constructor builds exactly one scanner, chosen by SDK level: ScanCallBack21
 * on Lollipop and later, which uses BluetoothLeScanner, and otherwise ScanCallBack18, which uses
 * BluetoothAdapter.startLeScan. Both scanners read the shared bluetoothAdapter field, so
 * initBluetooth must return true before startScan. A failed scan start shows an error toast and
 * calls the activity's restartSearch, and bleManager.stop stops whichever scanner exists. Further
 * helpers read or toggle the adapter state and schedule periodic RSSI reads on Handlers.
 */
package com.renvaria.android.sfband;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.activities.PairingActivity;

import java.nio.charset.Charset;
import java.util.List;

public class BleWrapper {

    private final Charset utf8Charset = Charset.forName("UTF-8");

    private BleWrapperUiCallbacks uiCallbacks = null;

    private PairingActivity activity = null;
    private boolean connected = false;

    private String deviceAddress = "";


    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice bluetoothDevice = null;
    private BluetoothGatt gatt = null;

    private BluetoothGattService gattService = null;
    private List<BluetoothGattService> gattServices = null;

    private Handler rssiHandler = new Handler();
    private boolean rssiPolling = false;
    private static String logTag = "";

    private static final BleWrapperUiCallbacks nullCallbacks = new BleWrapperUiCallbacks.Null();

    /**
     * Exactly one of scanCallback21 and scanCallback18 becomes non-null here, and BleManager.stop
     * relies on that to choose which scanner to stop.
     */
    public BleWrapper(PairingActivity a, BleWrapperUiCallbacks cb) {
        activity = a;
        uiCallbacks = cb;


        // The tag is static, so every instance shares one tag and the most recently run
        // constructor sets it.
        logTag = this.getClass().getSimpleName();

        // The shared no-op callbacks let the scan callbacks call onDeviceFound without checking
        // for null.
        if (uiCallbacks == null) {
            uiCallbacks = nullCallbacks;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback21 = new ScanCallBack21();
        } else {
            scanCallback18 = new ScanCallBack18();
        }
    }

    /**
     * Uses the default adapter instead of the cached field, so it works before initBluetooth. It
     * returns true without calling anything when the adapter is already in the requested state;
     * otherwise it returns the result of enable or disable, which tells whether the change was
     * started.
     */
    private boolean setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean currentlyEnabled = mBluetoothAdapter.isEnabled();
        if (enabled && !currentlyEnabled) {
            LogHelper.logInfo(logTag, "Bluetooth Enabled ===== ");
            return mBluetoothAdapter.enable();
        } else if (!enabled && currentlyEnabled) {
            LogHelper.logInfo(logTag, "Bluetooth Disabled ===== ");
            return mBluetoothAdapter.disable();
        }

        return true;
    }


    //triggers a timer that periodically updates the RSSI value of the connection
    //no unnecessary calls to this method - make sure you call it just once
    public void setRssiPolling(final boolean polling ) {

        rssiPolling = polling;

        // A post is scheduled only while connected, with a GATT handle and with polling requested;
        // in every other case the flag is cleared and nothing is scheduled.
        if (connected && gatt != null && rssiPolling) {
            rssiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // State is checked again when the runnable fires 1500 ms later, because the
                    // link may have dropped in the meantime. Calling setRssiPolling again
                    // reschedules the runnable, so one call keeps a chain that reads RSSI every
                    // 1.5 s until a check fails or rssiPolling becomes false.
                    if (gatt != null && bluetoothAdapter != null && connected) {
                        gatt.readRemoteRssi();
                        setRssiPolling(rssiPolling);
                    } else {
                        rssiPolling = false;
                    }

                }
            }, 1500);

        } else {

            rssiPolling = false;
        }
    }


    /**
     * Looks up a fresh BluetoothManager on each call and leaves the cached fields untouched;
     * returns false when the system has no Bluetooth service or no adapter.
     */
    public boolean isBluetoothEnabled() {
        BluetoothManager btManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (btManager == null) {
            return false;
        }
        BluetoothAdapter btAdapter = btManager.getAdapter();
        if (btAdapter == null) {
            return false;
        }
        return btAdapter.isEnabled();
    }

    /**
     * Caches the manager and adapter on first success and reuses them on later calls; the scanners
     * read bluetoothAdapter, so a true result must come before startScan.
     */
    public boolean initBluetooth() {

        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {

                return false;
            }
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return (bluetoothAdapter != null);
    }



    //turns Bluetooth off and switches it back on a second later
    Handler restartHandler = new Handler();

    /**
     * Disabling happens at once and enabling follows 1000 ms later on restartHandler; the results
     * of both toggles are ignored.
     */
    public void restartBluetooth() {
        setBluetoothEnabled(false);
        restartHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setBluetoothEnabled(true);
            }
        }, 1000);

    }

    private Handler pendingHandler = new Handler();
    private Handler spareHandler = new Handler();

    /**
     * False until the API-21 scanner reports onScanFailed, and reset by its next scan result; the
     * API-18 scanner never changes it.
     */
    public boolean isScanFailed() {
        return scanFailed;
    }

    private boolean scanFailed;


    @TargetApi(21)
    public class ScanCallBack21 {

        /**
         * The callback is built once, so stopScan passes the same object that startScan
         * registered; the scanner stops a scan only when given that instance.
         */
        public ScanCallBack21() {
            createCallback();
        }

        /**
         * ScanCallback that forwards scan results to the UI callbacks.
         */
        private ScanCallback scanCallback;

        private void createCallback() {
            scanCallback = new ScanCallback() {
                // Batched results are dropped; the settings in startScan set no report delay.
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                }

                @Override
                public void onScanFailed(int errorCode) {
                    LogHelper.logDebug(logTag, "BleWrapper onScanFailed errorCode: " + errorCode);
                    scanFailed = true;

                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    LogHelper.logInfo(logTag, "BleWrapper onScanResult : " + result.getDevice().getAddress());

                    // A missing scan record becomes an empty array, so receivers on this path
                    // never get null bytes.
                    uiCallbacks.onDeviceFound(result.getDevice(),
                            result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0]);
                    // Any result clears a failure recorded earlier.
                    scanFailed = false;
                }
            };
        }


        public void startScan() {
            /**
             * Scans with new API.
             */
            try {

                // Low-latency mode with a null filter list, so every advertiser nearby is
                // reported.
                ScanSettings.Builder builder = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                // Needs bluetoothAdapter from initBluetooth, and getBluetoothLeScanner returns
                // null while Bluetooth is off; either null ends up in the catch below.
                bluetoothAdapter.getBluetoothLeScanner().startScan(null, builder.build(), scanCallback);
            } catch (Exception e) {

                e.printStackTrace();
                if (activity!=null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    activity.restartSearch();
                }
            }
        }

        public void stopScan() {
            /**
             * Stops scanning with new API
             */
            try {
                // Stop failures here are only printed, unlike the API-18 stopScan, which also
                // shows a toast and restarts the search.
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    //SCAN callbacks
    @TargetApi(18)
    public class ScanCallBack18 {
        public ScanCallBack18() {
            createCallback();
        }

        /**
         * LeScanCallback that forwards found devices to the UI callbacks.
         */
        private BluetoothAdapter.LeScanCallback leScanCallback;

        private void createCallback() {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    LogHelper.logInfo(logTag, "BleWrapper onLeScan : " + device.getAddress());

                    // Passes the scan record as given and drops the rssi argument.
                    uiCallbacks.onDeviceFound(device, scanRecord);
                }

            };
        }


        public void startScan() {

            try {

                // Same precondition as the API-21 path: bluetoothAdapter must be set, or the
                // exception is logged and the search is restarted.
                bluetoothAdapter.startLeScan(leScanCallback);
            } catch (Exception e) {
                LogHelper.logInfo(logTag, "" + e.toString());
                if (activity!=null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    activity.restartSearch();
                }
            }
        }

        public void stopScan() {
            try {
                // Must receive the same leScanCallback that was passed to startLeScan, which
                // createCallback ensures by building it once.
                bluetoothAdapter.stopLeScan(leScanCallback);
            } catch (Exception e) {

                e.printStackTrace();
                if (activity!=null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    activity.restartSearch();
                }
            }
        }

    }


    public ScanCallBack18 scanCallback18;
    public ScanCallBack21 scanCallback21;

    /**
     * Stops whichever of the two scans this wrapper runs.
     */
    public final BleManager bleManager = new BleManager();

    public class BleManager {
        public void stop() {
            // The API-21 scanner is checked first; because the constructor sets only one of the
            // two, exactly one branch applies.
            if (scanCallback21 != null) {
                scanCallback21.stopScan();
            } else if (scanCallback18 != null) {
                scanCallback18.stopScan();
            }
        }
    }

}
