/*
 * Scans for nearby supported bands, lists them and starts a connection to the one the user picks.
 * onCreate builds the BleWrapper, with this fragment as its callback, and the spinning refresh
 * animation. onViewCreated binds the views, and setupScanning then either starts a scan or asks
 * for Bluetooth to be enabled. Found devices arrive through onDeviceFound and are filtered and
 * added on the UI thread. Each scan is bounded by a 15 s timeout on scanHandler, and choosing a
 * device stops the scan, stores its identifier and connection settings, connects and notifies the
 * host listener. In swap mode the toolbar refresh icon takes the place of the one in the layout.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvaria.android.sfband.BleWrapper;
import com.renvaria.android.sfband.BleWrapperUiCallbacks;
import com.renvaria.android.sfband.OnFragmentInteractionListenerForPairing;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.activities.PairingActivity;
import com.renvaria.android.sfband.ui.adapters.DeviceListAdapter;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

public class SearchBandFragment extends CloveBaseFragment implements BleWrapperUiCallbacks, DeviceListAdapter.DeviceAdapterListener {

    private RecyclerView deviceList;
    private DeviceListAdapter adapter;
    private OnFragmentInteractionListenerForPairing listener;
    /**
     * Set true whenever a scan is started and false when the timeout fires or onPause stops the
     * scan. onPause stops the scan and clears the list only while it is true.
     */
    private boolean isScanning;
    /**
     * Reset by beginScan and set by the first retry in the timeout. This limits a scan that began
     * through beginScan to one Bluetooth restart and rescan.
     */
    private boolean scanRetried;
    private static String tag = "";
    private ImageView bandRefreshIcon;
    private RotateAnimation rotateAnimation;
    private FirebaseEventParams.ScreenName fromScreen;
    private FirebaseEventParams.ScreenName toScreen;
    /**
     * Holds the pending scan timeout and the delayed retry. beginScan clears it before scheduling,
     * and cancelCallbacks clears it on destroy.
     */
    private Handler scanHandler = new Handler();
    private Handler retryHandler = new Handler();
    private Handler uiHandler = new Handler();
    private TextView selectionTitle;
    private TextView errorTitle;
    private RelativeLayout bandLayout;
    private ImageView toolbarRefresh;
    /**
     * Read from the "is_swap" argument in onCreate. It decides which refresh icon is shown and
     * animated, and which screen names go into the analytics events.
     */
    private boolean isSwap;
    public BleWrapper bleWrapper;
    private PairingActivity activity;

    public SearchBandFragment() {
    }

    public static SearchBandFragment newInstance() {
        SearchBandFragment fragment = new SearchBandFragment();
        return fragment;
    }

    /**
     * Called from onViewCreated. It relies on activity from onAttach and on bleWrapper and
     * rotateAnimation from onCreate.
     */
    private void initViews(View view) {
        bandLayout = view.findViewById(R.id.band_layout);
        selectionTitle = view.findViewById(R.id.selection_title);
        selectionTitle.setTypeface(FontUtils.loadMediumTypeface(activity));
        bandRefreshIcon = view.findViewById(R.id.band_refresh);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbarRefresh = toolbar.findViewById(R.id.refresh);
        toolbarRefresh.setImageResource(R.drawable.refresh);
        if (isSwap) {
            bandLayout.setVisibility(View.GONE);
            bandRefreshIcon.setVisibility(View.GONE);
            toolbarRefresh.setVisibility(View.VISIBLE);
        } else {
            bandRefreshIcon.setVisibility(View.VISIBLE);
            bandLayout.setVisibility(View.VISIBLE);
            toolbarRefresh.setVisibility(View.GONE);
        }
        // Refresh in normal mode: clears the list and restarts scanning. The scan is stopped
        // first, so beginScan does not start on top of a running scan.
        bandRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearDevices();
                errorTitle.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.PAIRING_SCREEN, FirebaseEventParams.ScreenName.PHONE_VERIFICATION_SCREEN, FirebaseEventParams.UiElementName.REFRESH_BUTTON, null, null);
                // Clearing the view's animation stops a spin that is already running, before the
                // same animation is started again below.
                if (rotateAnimation.hasStarted())
                    bandRefreshIcon.setAnimation(null);
                if (activity == null) {
                    return;
                }
                String permission = new String(Manifest.permission.ACCESS_FINE_LOCATION);
                int grantResult = ActivityCompat.checkSelfPermission(activity, permission);

                // Without location permission the host is asked to request it and this tap starts
                // no scan; a later tap checks the permission again.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    activity.checkLocationPermission();
                    return;
                }
                // API 21 and above uses scanCallback21, older versions use scanCallback18; every
                // start and stop in this class follows this split.
                if (Build.VERSION.SDK_INT >= 21) {
                    bleWrapper.scanCallback21.stopScan();
                } else {
                    bleWrapper.scanCallback18.stopScan();
                }
                bandRefreshIcon.startAnimation(rotateAnimation);
                isScanning = true;
                if (bleWrapper.isBluetoothEnabled())
                    beginScan();
                else {
                    // If no activity can handle the enable request, the exception is printed and
                    // nothing more happens on this tap.
                    try {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(enableBtIntent, 2);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same steps as the band refresh above, but for swap mode: it logs the swap and
        // band-settings screen names and spins the toolbar icon.
        toolbarRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearDevices();
                errorTitle.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);

                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.SWAP_SCREEN, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.REFRESH_BUTTON, null, null);
                if (rotateAnimation.hasStarted())
                    toolbarRefresh.setAnimation(null);
                if (activity == null) {
                    return;
                }
                String permission = new String(Manifest.permission.ACCESS_FINE_LOCATION);
                int grantResult = ActivityCompat.checkSelfPermission(activity, permission);

                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    activity.checkLocationPermission();
                    return;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    bleWrapper.scanCallback21.stopScan();
                } else {
                    bleWrapper.scanCallback18.stopScan();
                }
                toolbarRefresh.startAnimation(rotateAnimation);
                isScanning = true;
                if (bleWrapper.isBluetoothEnabled()) {
                    beginScan();
                } else {
                    try {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(enableBtIntent, 2);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        deviceList = view.findViewById(R.id.deviceList);
        errorTitle = view.findViewById(R.id.error_title);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        deviceList.setLayoutManager(layoutManager);
        // Runs after deviceList is bound, because setupScanning attaches the adapter to it and may
        // start a scan at once.
        setupScanning();

        LogHelper.logInfo(tag, "init Ble");


    }


    /**
     * Returns when the fragment is detached. The list is updated inside runOnUiThread, so the
     * adapter and views change on the UI thread whatever thread the scan result came from. Devices
     * that CloveUtils.isSupportedDevice rejects are dropped.
     */
    private void addDevice(final BluetoothDevice device, final byte[] scanRecord) {
        if (activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CloveUtils.isSupportedDevice(device)) {
                    adapter.addDevice(device, scanRecord);
                    deviceList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * The string from onDeviceSelected is saved as BLE_DEVICE_ADDRESS before BleCmdManager is
     * initialised and asked to connect. During pairing the connection type is
     * DONT_CONNECT_ON_DISCONNECT, and the listener is told that pairing started only after
     * connect() is called.
     */
    private void connectToDevice(String deviceAddress) {
        if (!isAdded()) {
            return;
        }
        deviceList.setVisibility(View.VISIBLE);
        BlePreferenceManager.savePreference(activity, CommonPreference.BLE_DEVICE_ADDRESS, deviceAddress);
        LogHelper.logInfo(tag, "on item click");
        BleCmdManager.getInstance().init(activity, CloveUtils.buildNotificationChannelInfo(activity));
        BlePreferenceManager.savePreference(activity, CommonPreference.BLE_CONNECTION_TYPE, ConnectionType.DONT_CONNECT_ON_DISCONNECT.name());
        BlePreferenceManager.savePreference(activity, CommonPreference.IS_BAND_UNPAIRED, false);
        BleCmdManager.getInstance().connect();
        LogHelper.logInfo(tag, "inside pairing handler search fragment");
        listener.onPairingStart();

    }

    /**
     * initBluetooth runs before the enabled check. A new adapter is created each time the view is
     * built, so earlier results are not carried over.
     */
    private void setupScanning() {
        bleWrapper.initBluetooth();
        adapter = new DeviceListAdapter(activity, this);
        deviceList.setAdapter(adapter);
        if (bleWrapper.isBluetoothEnabled()) {
            isScanning = true;
            LogHelper.logInfo(tag, "start scanning");
            beginScan();
        } else {
            try {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 2 is also used by both refresh buttons, so all three enable
                // requests return the same code to the activity.
                activity.startActivityForResult(enableBtIntent, 2);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each call removes pending timeouts from earlier calls and schedules its own 15 s timeout.
     */
    private void beginScan() {
        scanHandler.removeCallbacksAndMessages(null);
        // Resetting the flag gives each new scan its own single retry, even if an earlier scan had
        // already used its retry.
        scanRetried = false;
        scheduleScanTimeout();
        // Only the icon for the current mode spins: the toolbar icon in swap mode, the in-layout
        // icon otherwise.
        if (isSwap) {
            toolbarRefresh.startAnimation(rotateAnimation);
        } else {
            bandRefreshIcon.startAnimation(rotateAnimation);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            bleWrapper.scanCallback21.startScan();
        } else {
            bleWrapper.scanCallback18.startScan();
        }
    }

    /** Stops the spinning of both refresh icons. */
    private void stopRefreshAnimation() {
        // setAnimation(null) removes the running rotation from the view. The null checks let this
        // run even when an icon has not been bound.
        if (bandRefreshIcon != null && rotateAnimation.hasStarted()) {
            bandRefreshIcon.setAnimation(null);
        }
        if (toolbarRefresh != null && rotateAnimation.hasStarted()) {
            toolbarRefresh.setAnimation(null);
        }
    }

    private void scheduleScanTimeout() {
        // Stops the scan after 15 seconds; if nothing was found and the scan failed, restarts Bluetooth and scans again
        Runnable scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Returns without action when bleWrapper is null.
                if (bleWrapper == null) {
                    return;
                }
                // Cleared before stopping, so a later onPause does not stop the scan again or
                // clear the list that was found.
                isScanning = false;
                if (Build.VERSION.SDK_INT >= 21) {
                    bleWrapper.scanCallback21.stopScan();
                } else {
                    bleWrapper.scanCallback18.stopScan();
                }
                // Any exception thrown by the checks below is printed, and the runnable then ends.
                try {
                    // Example: if 2 bands were found when the 15 s timeout fires, only the spin
                    // stops and the list stays on screen.
                    if (adapter.getDeviceCount() > 0) {
                        stopRefreshAnimation();
                    } else {
                        // With no devices and no scan failure, or a retried scan that failed again,
                        // the refresh icon stops and the no-band state is shown.
                        if (bleWrapper.isScanFailed() && !scanRetried) {
                            // Example: the scan starts at 0 s and reports a failure with no
                            // devices. At 15 s Bluetooth restarts, at 20 s the retry scans, and at
                            // 35 s its timeout finds scanRetried true and shows the no-band state.
                            scanRetried = true;
                            bleWrapper.restartBluetooth();

                            // The retry starts 5000 ms after restartBluetooth and is posted on
                            // scanHandler, so cancelCallbacks also removes it. The retried scan
                            // gets a timeout of its own; a scan is retried once.
                            scanHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isScanning = true;
                                    scheduleScanTimeout();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        bleWrapper.scanCallback21.startScan();
                                    } else {
                                        bleWrapper.scanCallback18.startScan();
                                    }
                                }
                            }, 5000);
                        } else {
                            stopRefreshAnimation();
                            showNoBandFound();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        scanHandler.postDelayed(scanTimeoutRunnable, 15000);
    }

    /**
     * Called from onDestroy, so no pending timeout or retry runs after the fragment is destroyed.
     */
    private void cancelCallbacks() {
        scanHandler.removeCallbacksAndMessages(null);
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, byte[] scanRecord) {
        addDevice(device, scanRecord);
    }

    @Override
    public void onDeviceSelected(String deviceName) {
        if (isSwap) {
            fromScreen = FirebaseEventParams.ScreenName.SWAP_SCREEN;
            toScreen = FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN;
            if (rotateAnimation.hasStarted())
                toolbarRefresh.setAnimation(null);
        } else {
            fromScreen = FirebaseEventParams.ScreenName.PAIRING_SCREEN;
            toScreen = FirebaseEventParams.ScreenName.PHONE_VERIFICATION_SCREEN;
        }
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, fromScreen, toScreen, FirebaseEventParams.UiElementName.CHOOSE_BAND, null, null);
        if (Build.VERSION.SDK_INT >= 21) {
            bleWrapper.scanCallback21.stopScan();
        } else {
            bleWrapper.scanCallback18.stopScan();
        }
        LogHelper.logInfo(tag, "onItemClicked ===== " + deviceName);
        connectToDevice(deviceName);
    }

    /**
     * Public way to show the list and start a fresh scan. beginScan replaces any pending timeout,
     * and the call is ignored when the fragment is not added.
     */
    public void showList() {
        if (!isAdded()) {
            return;
        }
        deviceList.setVisibility(View.VISIBLE);
        beginScan();
        selectionTitle.setText(getString(R.string.choose_your_band));
    }

    /**
     * Hides the list and changes the title to the no-band text. It is ignored when the fragment is
     * not added.
     */
    public void showNoBandFound() {
        if (!isAdded()) {
            return;
        }
        deviceList.setVisibility(View.GONE);
        selectionTitle.setText(getString(R.string.no_band_found));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogHelper.logInfo(tag, "onAttach called: " + context);
        activity = (PairingActivity) context;
        if (context instanceof OnFragmentInteractionListenerForPairing) {
            listener = (OnFragmentInteractionListenerForPairing) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListenerForPairing");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so activity is already set when it is passed to
        // BleWrapper.
        bleWrapper = new BleWrapper(activity, SearchBandFragment.this);
        // Rotates around the view's centre, one full turn every 5000 ms, repeating until it is
        // cleared with setAnimation(null).
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        tag = getClass().getSimpleName();
        if (getArguments() != null)
            isSwap = getArguments().getBoolean("is_swap", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the layout; the views are bound and scanning begins in onViewCreated.
        return LayoutInflater.from(activity).inflate(R.layout.fragment_search_band, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.logInfo(tag, "onDestroy called");
        cancelCallbacks();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.logInfo(tag, "onPause called");
        if (bleWrapper != null && adapter != null) {
            if (isScanning) {
                isScanning = false;
                if (Build.VERSION.SDK_INT >= 21) {
                    bleWrapper.scanCallback21.stopScan();
                } else {
                    bleWrapper.scanCallback18.stopScan();
                }
                adapter.clearDevices();
            }
        }
        if (rotateAnimation.hasStarted())
            bandRefreshIcon.setAnimation(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
