/*
 * Runs the band pairing screen, swapping a search fragment and a pairing fragment in one
 * container. Each resume checks the fine-location permission and the location providers, and shows
 * the search fragment once both are satisfied. After that, Bluetooth adapter broadcasts and BLE
 * connection events from the Otto bus move the screen between the two fragments. The is_swap
 * intent extra picks swap mode or first pairing, which changes the toolbar, the analytics screen
 * names, back handling and a sync preference. Fragments are created lazily and kept in fields so
 * later events reuse the same instances, and request codes 2, 3 and 1000 tie outgoing requests to
 * their result handlers.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.OnFragmentInteractionListenerForPairing;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.fragments.PairingFragment;
import com.renvaria.android.sfband.ui.fragments.SearchBandFragment;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.BleInfoEvent;
import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.squareup.otto.Subscribe;

public class PairingActivity extends CloveBaseActivity implements OnFragmentInteractionListenerForPairing, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private String logTag = PairingActivity.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * Null until first needed; once created, the same instance is reused and given is_swap as an
     * argument.
     */
    public SearchBandFragment searchBandFragment;
    public PairingFragment pairingFragment;
    public ImageView refreshIcon;
    /**
     * Time of the last back press in pairing mode; a second press within 3000 ms of it leaves the
     * screen.
     */
    private long lastBackPressTime;

    public String locationPermission;
    /**
     * Read once in onCreate from the is_swap extra and copied into every fragment this activity
     * creates.
     */
    private boolean isSwap = false;

    private Dialog permissionDialog;

    /**
     * Static, so the pair written in onCreate is shared by every instance and overwritten by the
     * newest one.
     */
    public static FirebaseEventParams.ScreenName previousScreen;
    public static FirebaseEventParams.ScreenName currentScreen;

    /**
     * Last state delivered by onConnectionState, stored even when it is null.
     */
    private CloveBleState.BleState bleState;
    private LocationManager locationManager;

    /**
     * Only STATE_ON and STATE_OFF lead to action; intermediate states and a missing extra
     * (defaulting to ERROR) fall through the switch.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }

            final int state =
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    onBluetoothOn();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    onBluetoothOff();
                    break;
            }
        }
    };

    /**
     * Acts only when no search fragment exists yet, so it first creates and attaches one and then
     * asks it to list bands; an existing fragment is left as it is.
     */
    private void onBluetoothOn() {
        if (searchBandFragment == null) {
            showSearchBandFragment();
            searchBandFragment.showList();
        }
    }

    /**
     * Replacing the container puts the search fragment back even while the pairing fragment is
     * shown.
     */
    private void onBluetoothOff() {
        showSearchBandFragment();
    }

    /**
     * Swap mode reads IS_BAND_UNPAIRED to choose between the pair-band and swap-band titles, and
     * it alone shows the refresh icon; first pairing uses the pair-your-device title and hides it.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbar_back_icon = (ImageView) toolbar.findViewById(R.id.toolbar_back_iv);
        refreshIcon = (ImageView) toolbar.findViewById(R.id.refresh);
        refreshIcon.setImageResource(R.drawable.refresh);

        if (!isSwap) {
            setToolbarTitle(R.string.pair_your_device);
            refreshIcon.setVisibility(View.GONE);
        } else {
            Boolean isBandUnPaired = BlePreferenceManager.getBooleanPreference(this, CommonPreference.IS_BAND_UNPAIRED, false);
            if (isBandUnPaired) {
                setToolbarTitle(R.string.pair_band);
            } else {
                setToolbarTitle(R.string.swap_band);
            }
            refreshIcon.setVisibility(View.VISIBLE);
        }

        toolbar_title.setTextColor(getResources().getColor(R.color.ColorPrimaryDarkPurple));
        toolbar_back_icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.ColorPrimaryDarkPurple)));

        locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    }

    /**
     * Runs the settings check only once fine location is granted; otherwise, and also when
     * building or calling the client throws, it falls back to checkLocationPermission, which asks
     * for the permission or shows the rationale dialog.
     */
    private void checkLocationSettings() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            try {
                final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
                // The settings call is issued right after connect() without waiting for
                // onConnected; the client is disconnected again inside the result callback.
                googleApiClient.connect();

                final LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // The 30 s interval and 5 s fastest interval only shape the settings query; no
                // location updates are requested here.
                locationRequest.setInterval(30 * 1000L);
                locationRequest.setFastestInterval(5 * 1000L);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

                // Marks location as required to continue, which changes how the resolution dialog
                // is worded.
                builder.setAlwaysShow(true);

                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                    @Override
                    public void onResult(LocationSettingsResult result1) {
                        googleApiClient.disconnect();
                        final Status status = result1.getStatus();
                        final LocationSettingsStates state = result1.getLocationSettingsStates();
                        switch (status.getStatusCode()) {
                            // Nothing to do here; the caller's own provider check decides whether
                            // search is shown.
                            case LocationSettingsStatusCodes.SUCCESS:
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Toast.makeText(PairingActivity.this, "GPS is not enabled", Toast.LENGTH_SHORT).show();
                                try {
                                    // Opens the system dialog for turning location on; its outcome
                                    // returns to onActivityResult under code 1000, and a failure
                                    // to send the intent is ignored.
                                    status.startResolutionForResult(PairingActivity.this, 1000);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Only informs the user; the search fragment is not shown from
                                // this path.
                                Toast.makeText(PairingActivity.this, "settings change not available", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                checkLocationPermission();
            }
        } else {
            checkLocationPermission();
        }
    }

    /**
     * True when either the GPS or the network provider is on; also stores the LocationManager that
     * ensureLocationEnabled reads afterwards.
     */
    private boolean isLocationProviderEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first term must run first because it assigns locationManager for the later terms. For
     * example, with GPS off and network on reporting an accuracy other than 100, the settings
     * check runs and the method still returns true. The return value reflects provider state at
     * call time, not the outcome of any dialog the check opens.
     */
    private boolean ensureLocationEnabled() {
        if ((isLocationProviderEnabled() == false) || (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.getProvider(LocationManager.GPS_PROVIDER).getAccuracy() != 100) || (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.getProvider(LocationManager.NETWORK_PROVIDER).getAccuracy() != 100)) {
            checkLocationSettings();
        }

        return isLocationProviderEnabled();
    }

    /**
     * Shown when the system says a rationale is due; it cannot be dismissed by the user, and its
     * button only opens this app's details page in system settings. onResume dismisses it when the
     * user comes back.
     */
    private void showPermissionRequiredDialog() {
        permissionDialog = new Dialog(this, R.style.CustomDialogTheme);
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setContentView(R.layout.dialog_permission_required);

        Window window = permissionDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Full width, content height, centred.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        final TextView permissionName = permissionDialog.findViewById(R.id.permission_name);
        final TextView permissionDesc = permissionDialog.findViewById(R.id.permission_desc);
        TextView okButton = permissionDialog.findViewById(R.id.ok_button);
        permissionName.setTypeface(FontUtils.getHeadingTypeface(this));
        permissionDesc.setTypeface(FontUtils.getTextTypeface(this));

        permissionName.setText(getString(R.string.location_permission));
        permissionDesc.setText(getString(R.string.location_required_desc));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

            }
        });
        permissionDialog.show();

    }

    /**
     * Callback from the search fragment when a band is picked; switches the container to the
     * pairing fragment.
     */
    @Override
    public void onPairingStart() {
        showPairingFragmentView();
    }

    /**
     * These client callbacks are required by the builder in checkLocationSettings but do no work;
     * the settings result callback handles everything.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Hides the refresh icon and asks an existing pairing fragment to show its connecting state;
     * nothing happens when none exists yet.
     */
    @Override
    public void onPairingRetry() {
        refreshIcon.setVisibility(View.GONE);
        if (pairingFragment != null) {
            pairingFragment.showConnecting();
        }
    }


    /**
     * False when the device has no Bluetooth service or adapter; otherwise the adapter's enabled
     * flag.
     */
    public boolean isBluetoothEnabled() {
        final BluetoothManager btManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (btManager == null) return false;

        final BluetoothAdapter btAdapter = btManager.getAdapter();
        if (btAdapter == null) return false;

        return btAdapter.isEnabled();
    }

    /**
     * The fragment is built once with is_swap, but the replace runs on every call;
     * commitAllowingStateLoss lets it run from broadcast and result callbacks even after state is
     * saved, at the cost of losing the transaction if the activity is later restored.
     */
    public void showSearchBandFragment() {
        if (searchBandFragment == null) {
            searchBandFragment = SearchBandFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_swap", isSwap);
            searchBandFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, searchBandFragment).commitAllowingStateLoss();
    }

    /**
     * Same create-once-then-replace pattern as showSearchBandFragment, and it also hides the
     * refresh icon.
     */
    public void showPairingFragmentView() {
        refreshIcon.setVisibility(View.GONE);

        if (pairingFragment == null) {
            pairingFragment = PairingFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_swap", isSwap);
            pairingFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, pairingFragment).commitAllowingStateLoss();
    }

    /**
     * Asks the search fragment to show its empty state; a no-op before that fragment exists.
     */
    public void restartSearch() {
        if (searchBandFragment != null)
            searchBandFragment.showNoBandFound();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so adapter changes arrive for the
     * whole activity lifetime.
     */
    public void registerBluetoothReceiver() {
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    public void unregisterBluetoothReceiver() {
        if (bluetoothStateReceiver != null)
            unregisterReceiver(bluetoothStateReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the request to turn Bluetooth on
        if (requestCode == 2) {
            // A fragment created here gets no arguments and is not placed in the container;
            // showList runs on whichever instance is held.
            if (resultCode == Activity.RESULT_OK) {
                if (searchBandFragment == null) {
                    searchBandFragment = SearchBandFragment.newInstance();
                }
                searchBandFragment.showList();
            }
            else {
                // The adapter is checked again because the user may have turned Bluetooth on some
                // other way; in swap mode the screen closes when it is still off.
                if (!isBluetoothEnabled()) {
                    makeToast(this, getString(R.string.bluetooth_not_on), Toast.LENGTH_LONG).show();
                    if (isSwap) {
                        finish();
                    }

                }
            }
        }
        else if (requestCode == 1000) {
            // Handles the result of the location settings resolution started with code 1000. &&
            // binds tighter than ||, so each provider's enabled check is paired with its own
            // fine-accuracy check.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.getProvider(LocationManager.GPS_PROVIDER).getAccuracy() == Criteria.ACCURACY_FINE || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.getProvider(LocationManager.NETWORK_PROVIDER).getAccuracy() == Criteria.ACCURACY_FINE) {
                showSearchBandFragment();
            }
        }
    }

    /**
     * Swap mode stops the search fragment's BLE manager, ignoring any exception, and goes back at
     * once. Pairing mode sets RESULT_CANCELED and needs two presses: a press at 10000 ms is
     * stored, a second at 12000 ms passes 10000 + 3000 > 12000 and exits, while one at 14000 shows
     * the toast again and resets the time.
     */
    @Override
    public void onBackPressed() {
        if (isSwap) {
            if (searchBandFragment != null && searchBandFragment.bleWrapper != null)
                try {
                    searchBandFragment.bleWrapper.bleManager.stop();
                } catch (Exception ex) {

                }
            super.onBackPressed();
        } else {
            setResult(RESULT_CANCELED);
            if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                makeToast(this, "Press back again to go quit the App", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Otto subscriber. A null state is only stored and logged, because switching on a null enum
     * would throw. States other than CONNECTED and DISCONNECTED are only logged.
     */
    @Subscribe
    public void onConnectionState(CloveBleState cloveBleState) {
        bleState = cloveBleState.getState();
        LogHelper.logInfo(logTag, "device is " + cloveBleState.getState());

        if (cloveBleState.getState() != null) {
            switch (cloveBleState.getState()) {
                case CONNECTED:
                    // Both modes store RECONNECT_ON_DISCONNECT; only SYNC_ON_SWAP differs, being
                    // true in swap mode.
                    if (isSwap) {
                        BlePreferenceManager
                                .savePreference(this,
                                        CommonPreference.BLE_CONNECTION_TYPE,
                                        ConnectionType.RECONNECT_ON_DISCONNECT.name());
                        PreferenceManager.setPreference(this, PreferenceNames.SYNC_ON_SWAP,true);
                    } else {
                        BlePreferenceManager
                                .savePreference(this,
                                        CommonPreference.BLE_CONNECTION_TYPE,
                                        ConnectionType.RECONNECT_ON_DISCONNECT.name());
                        PreferenceManager.setPreference(this, PreferenceNames.SYNC_ON_SWAP,false);
                    }

                    // A pairing fragment created here is not attached to the container, yet it
                    // still receives the state.
                    if (pairingFragment == null) {
                        pairingFragment = PairingFragment.getInstance();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_swap", isSwap);
                        pairingFragment.setArguments(bundle);
                    }
                    pairingFragment.onBleStateChanged(cloveBleState);
                    break;
                case DISCONNECTED:
                    if (pairingFragment == null) {
                        pairingFragment = PairingFragment.getInstance();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_swap", isSwap);
                        pairingFragment.setArguments(bundle);
                    }
                    pairingFragment.onBleStateChanged(cloveBleState);
                    break;
            }
        }
    }

    /**
     * is_swap has to be read before setupToolbar, which depends on it. The search fragment is not
     * shown here; onResume does that once permission and location are in place.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pair);
        if (getIntent() != null)
            isSwap = getIntent().getBooleanExtra("is_swap", false);

        if (isSwap) {
            previousScreen = FirebaseEventParams.ScreenName.PHONE_VERIFICATION_SCREEN;
            currentScreen = FirebaseEventParams.ScreenName.SWAP_SCREEN;
        } else {
            previousScreen = FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN;
            currentScreen = FirebaseEventParams.ScreenName.PAIRING_SCREEN;
        }

        AnalyticUtils.sendAnalyticsEvent(
                FirebaseEventParams.EventName.KH_OPEN,
                currentScreen, previousScreen,
                null, null, null);
        setupToolbar();
        registerBluetoothReceiver();

    }

    /**
     * The permission dialog is dismissed so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        unregisterBluetoothReceiver();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * The event's payload is not read; the device info comes from the BleDeviceInfo singleton
     * instead.
     */
    @Subscribe
    public void onDeviceInfoObtained(BleInfoEvent bleInfoEvent) {
        BleDeviceInfo bleDeviceInfo = BleDeviceInfo.getInstance();
        SfDataUtils.handleDeviceInfo(this, bleDeviceInfo);
    }

    /**
     * Code 3 comes from checkLocationPermission. On grant the search fragment is shown directly,
     * without the provider check; a denial leads to nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSearchBandFragment();
                }
        }
    }

    /**
     * A dialog still open from an earlier rationale is closed first, since the user may be
     * returning from settings. The provider check runs only when permission is held, because &&
     * stops early. Each resume repeats this flow, so a denied permission is asked for again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }

        }

        boolean permission = checkLocationPermission();
        if (permission && ensureLocationEnabled()) {
            showSearchBandFragment();
        }

    }

    /**
     * Bus events are delivered only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        BleEventBusManager.getInstance().getBus().register(this);
    }

    @Override
    public void onStop() {
        BleEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it shows the rationale
     * dialog or requests the permission under code 3 and returns false; the answer arrives later
     * in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionRequiredDialog();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        3);
            }
            return false;
        } else {
            return true;
        }
    }


}
