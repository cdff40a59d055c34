/*
 * Runs as a started foreground service that, once it has a panic code, scans nearby Wi-Fi access
 * points and Bluetooth classic and LE devices, then uploads each batch with the phone's last GPS
 * fix. onStartCommand reads the panic code from the intent extra or from preferences, registers
 * the Wi-Fi scan-results and classic ACTION_FOUND receivers, starts a Wi-Fi scan and a Bluetooth
 * round through startScan(true), and shows the notification. Wi-Fi results go from the receiver
 * straight to sendWifiScanResults. Bluetooth hits collect in the shared bluetoothDevices list,
 * always locked on the list itself, until a 10-second scanStopTask calls sendBluetoothScanResults.
 * Both senders build a NearByDevicesRequestBean on the executor, append the phone itself as the
 * last entry, and pass the JSON to postNearbyDevices.
 */
package com.renvaria.android.sfband.nearbydevices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.RestApi;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.activities.SplashActivity;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ScanNearByDeviceService extends Service {
    private static String TAG = "ScanNearByDeviceService";

    /**
     * Set in onStartCommand and read on executor threads for the last GPS fix, so both senders
     * rely on onStartCommand having run first.
     */
    LocationManager locationManager;

    private BluetoothAdapter bluetoothAdapter;
    private boolean scanning;
    /**
     * Written by leScanCallback and classicReceiver on callback threads and read by
     * sendBluetoothScanResults on the executor, so every access synchronizes on this list;
     * startScan clears it at the start of each round.
     */
    private ArrayList<CloveBluetoothDevice> bluetoothDevices = new ArrayList<>();

    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * The LE callback of the current round. startScan stops the previous scan before replacing it,
     * and the stop task and onDestroy use it to end the scan.
     */
    private ScanCallback scanCallback;

    private WifiManager wifiManager;

    /**
     * Registered for SCAN_RESULTS_AVAILABLE_ACTION in registerScanReceivers and removed in
     * unregisterScanReceivers and onTaskRemoved.
     */
    WifiBroadcastReciever wifiReceiver = new WifiBroadcastReciever();

    /**
     * Both senders run their blocking uploads here, off the main thread, with up to 10 at once;
     * after onDestroy shuts it down, the isShutdown checks make the senders drop new batches.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(10);

    /**
     * Posts the delayed scan start, the round's stop task and the five-minute retries. onDestroy
     * and startScan(false) set it to null, so every use checks for null first.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that a new round can remove a stop task still pending from the previous one.
     */
    private Runnable scanStopTask;
    /**
     * Stays empty until onStartCommand sets it; the service stops itself if it is still empty, and
     * every upload carries it.
     */
    String panicCode = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is handed out.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Receivers go first so that no new Wi-Fi or discovery results arrive while the rest
            // is torn down.
            unregisterScanReceivers();
            try {
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the handler makes the null checks in the senders skip their five-minute
            // retries after destruction.
            handler = null;
            try {
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.cancelDiscovery();
                    // On API 21 and above, with a scanner and callback present, the scanner-based
                    // LE scan is stopped; otherwise the older stopLeScan with leScanCallback is
                    // used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothLeScanner != null && scanCallback != null)
                        bluetoothLeScanner.stopScan(scanCallback);
                    else
                        bluetoothAdapter.stopLeScan(leScanCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Queued uploads may still finish, but the senders' isShutdown checks stop any further
            // batches from being queued.
            executorService.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WifiManagerLeak")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        registerScanReceivers();

        // The intent extra takes precedence; the stored preference is only the fallback when there
        // is no intent or no extra.
        if (intent != null && intent.hasExtra("panic_code_extra")) {
            LogHelper.logInfo(ScanNearByDeviceService.class.getSimpleName(), "Panic code recieved");
            panicCode = intent.getStringExtra("panic_code_extra");
        } else {
            LogHelper.logInfo(ScanNearByDeviceService.class.getSimpleName(), "Panic code Taken fromPref");
            panicCode = PreferenceManager.getString(this, PreferenceNames.PANIC_CODE, "");
        }

        // Without a panic code nothing is scanned, and stopSelf runs before startForeground, so no
        // notification is shown.
        if (CloveUtils.isNullOrEmpty(panicCode)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // A Wi-Fi scan is only requested when Wi-Fi is on; its results arrive later through
        // wifiReceiver.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }

        wifiManager.getConnectionInfo();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() returns before the adapter is on, so the scan starts 200 ms later. The handler
        // is created again if a previous startScan(false) dropped it.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
            if (handler == null)
                handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan(true);
                }
            }, 200);
            LogHelper.logInfo(TAG, "onStartCmd starting scasn");
        } else {
            // The adapter is already on, so the round starts at once.
            startScan(true);
            LogHelper.logInfo(TAG, "onStartCmd starting scasn");
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // scanning resumes only on a new start command.
        startForegroundNotification();
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task unregisters both receivers. The exception that unregisterReceiver
        // throws for a receiver that is not registered is caught here.
        super.onTaskRemoved(rootIntent);
        try {
            unregisterReceiver(wifiReceiver);
            unregisterReceiver(classicReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void restartScan() {
    }

    /**
     * On each broadcast, reads the latest results from wifiManager, which onStartCommand sets
     * before requesting any scan.
     */
    public class WifiBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            List<ScanResult> results = wifiManager.getScanResults();

            sendWifiScanResults(results);

            LogHelper.logInfo("ScanDebug", "wifi");
        }
    }

    /**
     * Queues one upload: without a GPS fix it schedules another Wi-Fi scan and sends nothing;
     * otherwise it sends one WIFI entry per scan result plus the phone's own entry.
     */
    private void sendWifiScanResults(final List<ScanResult> results) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    NearByDevicesRequestBean nearByDevicesRequestBean = new NearByDevicesRequestBean();

                    //Get Location.
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    // The retry waits 5 * 60 * 1000 = 300000 ms, five minutes. The new scan's
                    // broadcast calls this method again, so it keeps retrying every five minutes
                    // until a fix exists or the handler is gone.
                    if (lastKnownLocation == null) {
                        if (handler != null)
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    wifiManager.startScan();
                                }
                            }, 5 * 60 * 1000);
                        return;
                    }

                    nearByDevicesRequestBean.setLatitude(lastKnownLocation.getLatitude() + "");
                    nearByDevicesRequestBean.setLongitude(lastKnownLocation.getLongitude() + "");

                    nearByDevicesRequestBean.setPanicCode(panicCode);


                    ArrayList<NearByDevicesRequestBean.DeviceDetailsBean> deviceDetails = new ArrayList<>();
                    // A failure while walking the list is caught, so entries added before it are
                    // kept and the upload still goes out.
                    try {
                        ListIterator<ScanResult> srIterator = results.listIterator();
                        while (srIterator.hasNext()) {
                            ScanResult scanResult = srIterator.next();
                            NearByDevicesRequestBean.DeviceDetailsBean deviceDetailsBean = new NearByDevicesRequestBean.DeviceDetailsBean();
                            deviceDetailsBean.setDeviceName(scanResult.SSID);
                            deviceDetailsBean.setMacAddress(scanResult.BSSID);
                            deviceDetailsBean.setDeviceType("WIFI");
                            deviceDetails.add(deviceDetailsBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The phone's own connection is appended last, marked with userDevice 1 and
                    // user device type PHONE, so it can be told apart from the scanned access
                    // points.
                    NearByDevicesRequestBean.DeviceDetailsBean deviceDetailsBean = new NearByDevicesRequestBean.DeviceDetailsBean();
                    deviceDetailsBean.setDeviceName(wifiManager.getConnectionInfo().getSSID());
                    deviceDetailsBean.setMacAddress(wifiManager.getConnectionInfo().getMacAddress());
                    deviceDetailsBean.setManufactureInfo(Build.MANUFACTURER);
                    deviceDetailsBean.setDeviceType("WIFI");
                    deviceDetailsBean.setUserDeviceType("PHONE");
                    deviceDetailsBean.setUserDevice(1);
                    deviceDetails.add(deviceDetailsBean);
                    nearByDevicesRequestBean.setDeviceDetails(deviceDetails);

                    JSONObject jsonObject = nearByDevicesRequestBean.toJsonObject();
                    LogHelper.logVerbose(ScanNearByDeviceService.class.getSimpleName(), jsonObject.toString());

                    // The flag true only selects the Wi-Fi label in the result log.
                    postNearbyDevices(jsonObject, true);
                }
            }
        };
        // Once onDestroy has shut the executor down, the batch is dropped without notice.
        if (!executorService.isShutdown()) {
            executorService.execute(runnable);
        }
    }

    /**
     * With true, runs one 10-second round of classic discovery plus LE scanning, whose stop task
     * stops the LE scan and uploads the list. With false, it ends scanning for good: stops LE,
     * clears and drops the handler, cancels discovery and unregisters the receivers.
     */
    private void startScan(final boolean enable) {
        try {
            synchronized (bluetoothDevices) {
                // The list is cleared for both start and stop, even when the adapter is off, so an
                // upload only carries hits from its own round.
                bluetoothDevices.clear();
            }
            if (!bluetoothAdapter.isEnabled()) {
                return;
            }

            if (enable) {
                // Stops scanning after a pre-defined scan period. A stop task left from a round
                // still running is removed first, so it does not end this round early.
                if (handler != null && scanStopTask != null)
                    handler.removeCallbacks(scanStopTask);

                // Classic discovery reports through classicReceiver; sendBluetoothScanResults
                // cancels it when the round's upload starts.
                bluetoothAdapter.startDiscovery();

                try {
                    Settings.Secure.getString(getContentResolver(), "bluetooth_address");
                    LogHelper.logDebug(TAG, "My Device" + wifiManager.getConnectionInfo().getMacAddress());


                    // API 21 and above use BluetoothLeScanner and return at the end of this block,
                    // so the startLeScan path below runs only on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The previous round's LE scan is stopped before scanCallback is replaced,
                        // because afterwards nothing would still refer to its callback.
                        if (bluetoothLeScanner != null && scanCallback != null)
                            bluetoothLeScanner.stopScan(scanCallback);
                        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

                        // Forwards each LE result to leScanCallback so both API paths share one
                        // list handling; a missing scan record becomes an empty byte array.
                        scanCallback = new ScanCallback() {
                            @Override
                            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    leScanCallback.onLeScan(result.getDevice(), result.getRssi(),
                                            result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0]);
                                    LogHelper.logInfo("ScanDebug", "BT > 5");
                                }
                            }
                        };

                        // Stops the LE scan only while the adapter is on, then marks the round
                        // over and uploads what the list holds.
                        scanStopTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                        if (bluetoothAdapter.isEnabled())
                                            bluetoothLeScanner.stopScan(scanCallback);
                                        LogHelper.logInfo(TAG, "Stop Scan");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                scanning = false;

                                sendBluetoothScanResults();
                            }
                        };

                        // The stop task runs 10 * 1000 = 10000 ms, ten seconds, after the scan
                        // starts; it is posted only when a scanner exists, because the branch
                        // below posts its own.
                        if (handler != null && bluetoothLeScanner != null)
                            handler.postDelayed(scanStopTask, 10 * 1000);
                        // When getBluetoothLeScanner returns null, the round falls back to
                        // startLeScan with a stop task that picks the matching stop call.
                        if (bluetoothLeScanner != null)
                            bluetoothLeScanner.startScan(scanCallback);
                        else {
                            scanStopTask = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (bluetoothAdapter.isEnabled()) {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothLeScanner != null) {
                                                bluetoothLeScanner.stopScan(scanCallback);
                                            } else
                                                bluetoothAdapter.stopLeScan(leScanCallback);
                                        }
                                        LogHelper.logInfo(TAG, "Stop Scan");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    scanning = false;

                                    sendBluetoothScanResults();
                                }
                            };
                            if (handler != null)
                                handler.postDelayed(scanStopTask, 10 * 1000);

                            bluetoothAdapter.startLeScan(leScanCallback);
                        }

                        return;
                    }

                    // Only API levels below 21 reach this path; the stop task and the 10-second
                    // delay match the branch above.
                    scanStopTask = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (bluetoothAdapter.isEnabled()) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        bluetoothLeScanner.stopScan(scanCallback);
                                    } else
                                        bluetoothAdapter.stopLeScan(leScanCallback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            scanning = false;

                            sendBluetoothScanResults();
                        }
                    };
                    if (handler != null)
                        handler.postDelayed(scanStopTask, 10 * 1000);

                    bluetoothAdapter.startLeScan(leScanCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Stops LE scanning only while the adapter is on, since a scanner stop call with
                // the adapter off can throw; any exception is caught and logged.
                scanning = false;
                try {
                    if (bluetoothAdapter.isEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            bluetoothLeScanner.stopScan(scanCallback);
                        } else
                            bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (bluetoothAdapter.isEnabled())
                            bluetoothLeScanner.stopScan(scanCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Removing every pending message also drops the round's stop task, so no
                    // upload follows the stop.
                    if (handler != null)
                        handler.removeCallbacksAndMessages(null);
                    handler = null;
                    bluetoothAdapter.cancelDiscovery();

                    unregisterScanReceivers();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves both API paths. Any earlier entry for the same device is removed before the new one
     * is added, so a device found again by LE appears once with its latest scan record;
     * classicReceiver adds entries without this check.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            device.getName();

            LogHelper.logInfo(TAG, "Found Device : \n"
                    + "Name: " + device.getName() + ", "
                    + "Address: " + device.getAddress() + ", "
                    + "Type: " + device.getType() + ", "
                    + "Bond State: " + device.getBondState() + ", "
                    + "UUIDS: " + device.getUuids() + " "
                    + ", Rssi is " + rssi);

            synchronized (bluetoothDevices) {
            try {
                Iterator<CloveBluetoothDevice> bluetoothDeviceIterator = bluetoothDevices.iterator();
                while (bluetoothDeviceIterator.hasNext()) {
                    CloveBluetoothDevice cDevice = bluetoothDeviceIterator.next();
                    // BluetoothDevice.equals compares hardware addresses, so matching is by
                    // address, not by object identity.
                    if (cDevice.getDevice().equals(device))
                        bluetoothDeviceIterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A reading above maxRssi goes to the front of the list and raises maxRssi. maxRssi
            // starts at Integer.MIN_VALUE and is not reset between rounds.
            if (rssi > maxRssi) {
                bluetoothDevices.add(0, new CloveBluetoothDevice(device, scanRecord));
                maxRssi = rssi;
            } else {
                bluetoothDevices.add(new CloveBluetoothDevice(device, scanRecord));

            }
            }

            // The parsed advertisement is only logged here; the upload parses the stored
            // scanRecord again.
            LogHelper.logDebug("Device data", BLEBase.buildDeviceJson(scanRecord, device).toString());
            LogHelper.logDebug("Device Service UUID", BLEBase.toUuidString(BLEBase.parseAdRecords(scanRecord)));

        }
    };

    /**
     * Keeps only devices typed CLASSIC or DUAL, and only on API 18 and above. They are stored with
     * a null scan record, which makes the sender mark them PHONE and skip advertisement parsing.
     */
    private final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                LogHelper.logDebug("ClassicDevice", device.getName() + " " + device.getAddress() + " Type" + device.getType());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        synchronized (bluetoothDevices) {
                            bluetoothDevices.add(new CloveBluetoothDevice(device, null));
                        }
                    }
                }
            }
        }
    };

    /**
     * Called by the round's stop task, it queues an upload that first cancels discovery. Without a
     * GPS fix it schedules restartScan after five minutes and sends nothing; otherwise it sends
     * one BLUETOOTH entry per listed device plus the phone's own adapter.
     */
    private void sendBluetoothScanResults() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.cancelDiscovery();
                NearByDevicesRequestBean nearByDevicesRequestBean = new NearByDevicesRequestBean();

                //Get Location.
                Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (lastKnownLocation == null) {
                    if (handler != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartScan();
                                LogHelper.logInfo(TAG, "No Location starting scasn");
                            }
                        }, 5 * 60 * 1000);
                    return;
                }

                nearByDevicesRequestBean.setLatitude(lastKnownLocation.getLatitude() + "");
                nearByDevicesRequestBean.setLongitude(lastKnownLocation.getLongitude() + "");


                nearByDevicesRequestBean.setPanicCode(panicCode);

                ArrayList<NearByDevicesRequestBean.DeviceDetailsBean> deviceDetails = new ArrayList<>();
                try {
                    // The list stays locked while the entries are built, so callbacks cannot
                    // change it mid-iteration and throw ConcurrentModificationException.
                    synchronized (bluetoothDevices) {
                        ListIterator<CloveBluetoothDevice> srIterator = bluetoothDevices.listIterator();
                        while (srIterator.hasNext()) {
                            CloveBluetoothDevice cloveBluetoothDevice = srIterator.next();

                            NearByDevicesRequestBean.DeviceDetailsBean deviceDetailsBean = new NearByDevicesRequestBean.DeviceDetailsBean();
                            deviceDetailsBean.setDeviceName(cloveBluetoothDevice.getDevice().getName());
                            deviceDetailsBean.setMacAddress(cloveBluetoothDevice.getDevice().getAddress());
                            deviceDetailsBean.setDeviceType("BLUETOOTH");
                            // LE hits carry a scan record, and fields parsed from it are copied
                            // in; a field missing from the JSON becomes an empty string through
                            // optString.
                            if (cloveBluetoothDevice.getScanRecord() != null) {
                                try {
                                    JSONObject scanInfoObject = new JSONObject(BLEBase.buildDeviceJson(cloveBluetoothDevice.getScanRecord(), cloveBluetoothDevice.getDevice()));
                                    deviceDetailsBean.setManufactureInfo(scanInfoObject.optString("manufacturer_info"));
                                    deviceDetailsBean.setSignalStrength(scanInfoObject.optString("ble_tx_power"));
                                    deviceDetailsBean.setServiceUuids(scanInfoObject.optString("service_uuid"));
                                    int deviceClass = cloveBluetoothDevice.getDevice().getBluetoothClass().getDeviceClass();
                                    // The Bluetooth device class picks the type: 260 gives LAPTOP,
                                    // 524 gives PHONE and any other value, say 1028, gives CLOVE.
                                    deviceDetailsBean.setUserDeviceType(deviceClass == 260 ? "LAPTOP"
                                            : deviceClass == 524 ? "PHONE"
                                            : "CLOVE");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                deviceDetailsBean.setUserDeviceType("PHONE");
                            }
                            deviceDetailsBean.setDeviceType("BLUETOOTH");

                            deviceDetails.add(deviceDetailsBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The phone's own adapter is appended last with userDevice 1, the same way as in
                // the Wi-Fi upload.
                NearByDevicesRequestBean.DeviceDetailsBean deviceDetailsBean = new NearByDevicesRequestBean.DeviceDetailsBean();
                deviceDetailsBean.setDeviceName(bluetoothAdapter.getName());
                deviceDetailsBean.setMacAddress(bluetoothAdapter.getAddress());
                deviceDetailsBean.setManufactureInfo(Build.MANUFACTURER);
                deviceDetailsBean.setDeviceType("BLUETOOTH");
                deviceDetailsBean.setUserDeviceType("PHONE");
                deviceDetailsBean.setUserDevice(1);
                deviceDetails.add(deviceDetailsBean);
                nearByDevicesRequestBean.setDeviceDetails(deviceDetails);
                JSONObject jsonObject = nearByDevicesRequestBean.toJsonObject();
                LogHelper.logVerbose(ScanNearByDeviceService.class.getSimpleName(), jsonObject.toString());

                postNearbyDevices(jsonObject, false);
            }
        };
        if (!executorService.isShutdown()) {
            executorService.execute(runnable);
        }
    }

    /**
     * The highest RSSI seen by leScanCallback, read and written only while holding the
     * bluetoothDevices lock.
     */
    private int maxRssi = Integer.MIN_VALUE;

    /**
     * Makes the service a foreground service under notification ID 1; tapping the notification
     * opens SplashActivity.
     */
    private void startForegroundNotification() {
        Intent intent = new Intent(ScanNearByDeviceService.this, SplashActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification.Builder builder;

        // On API 26 and above a notification must name a channel, so the low-importance "SF"
        // channel is created first; the blue accent colour is set from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("SF", "Reflex Background Service", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(this, "SF");
            builder.setContentTitle("Rush is running")
                    .setSmallIcon(R.drawable.sf_rush)
                    .setContentIntent(pendingIntent)
                    .setColor(Color.BLUE);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder = new Notification.Builder(this);
            builder.setContentTitle("Rush is running")
                    .setSmallIcon(R.drawable.sf_rush)
                    .setContentIntent(pendingIntent);
        } else {
            builder = new Notification.Builder(this);
            builder.setContentTitle("Rush is running")
                    .setSmallIcon(R.drawable.sf_rush)
                    .setContentIntent(pendingIntent)
                    .setColor(Color.BLUE);
        }
        startForeground(1, builder.build());
    }

    public void registerScanReceivers() {
        // Wi-Fi results and classic discovery hits both arrive through broadcasts, so both
        // receivers must be registered before any scan starts.
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(classicReceiver, filter);
    }

    public void unregisterScanReceivers() {
        // The exception that unregisterReceiver throws for a receiver that is not registered is
        // caught, so a second teardown after startScan(false) or onTaskRemoved does not fail.
        try {
            unregisterReceiver(wifiReceiver);
            unregisterReceiver(classicReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the upload executor: reports the panic location (UpdateLocationApiRequest) and then
     * the found devices (NearByDevicesRequestBean, read back from jsonObject) to the server.
     */
    private void postNearbyDevices(JSONObject jsonObject, final boolean wifi) {
        try {
            RestApi restApi = ApiUtils.getInstance().getRestApi();
            // The stored user ID is an int preference and is sent as its decimal string.
            String userId = String.valueOf(PreferenceManager.getIntPreference(this, PreferenceNames.USER_ID.getKey()));
            // Both calls use Retrofit's blocking execute, which is fine on the executor thread; a
            // network failure here throws before the device list is posted.
            restApi.updatePanicLocation(new UpdateLocationApiRequest(userId, panicCode,
                    jsonObject.optString("latitude"), jsonObject.optString("longitude"))).execute();
            // The device request is rebuilt from the JSON through Gson into a
            // NearByDevicesRequestBean, rather than passing the JSONObject on.
            Response<ApiResponse<JsonObject>> response = restApi.postNearbyDevices(
                    new Gson().fromJson(jsonObject.toString(), NearByDevicesRequestBean.class)).execute();
            // The HTTP status is logged whether it signals success or not; a non-2xx reply does
            // not throw.
            LogHelper.logInfo(TAG, (wifi ? "Wi-Fi" : "Bluetooth") + " devices posted: " + response.code());
        } catch (Exception e) {
            // Failures are logged and not retried; the next scan round sends a new batch.
            LogHelper.logError(TAG, "Posting nearby devices failed", e);
        }
    }

}
