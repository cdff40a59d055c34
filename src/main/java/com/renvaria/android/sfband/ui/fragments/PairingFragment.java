/*
 * Shows the progress and outcome of connecting to a band during pairing. onCreateView reads the
 * optional "is_swap" argument and calls initViews, which binds the views, hides the toolbar
 * refresh icon and shows the connecting state with animated dots. The host then passes each
 * connection state to onBleStateChanged, which switches to a success or failure screen and rewires
 * the button. On success the button writes the pairing preferences, sets RESULT_OK and finishes
 * the host activity. On failure it either asks for Bluetooth to be enabled or reconnects and tells
 * the listener to retry. The host must be a PairingActivity that implements
 * OnFragmentInteractionListenerForPairing; onAttach stores it and onDetach clears it.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvaria.android.sfband.OnFragmentInteractionListenerForPairing;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.activities.PairingActivity;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.events.ConnectionType;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;

public class PairingFragment extends CloveBaseFragment {

    private TextView pairingText;
    private ImageView bandIcon, refreshIcon;
    private LinearLayout animationLayout;
    private ImageView animatedIcon1, animatedIcon2, animatedIcon3;
    private Button nextButton;
    /**
     * Shared instance handed out by getInstance; it is created on the first call and nothing here
     * ever resets it.
     */
    private static PairingFragment instance;
    private OnFragmentInteractionListenerForPairing listener;
    private PairingActivity activity;
    /**
     * Holds the last state given to onBleStateChanged. The click listener reads this field when
     * the button is tapped, not when the listener is set, so a newer state decides what the tap
     * does.
     */
    private CloveBleState.BleState bleState;
    private String tag = PairingFragment.class.getSimpleName();
    /**
     * Copied from the "is_swap" argument in onCreateView. When true, a successful pairing also
     * sets IS_WATCH_SWAPPED.
     */
    private boolean isSwapped;

    public PairingFragment() {
    }


    /**
     * Every call after the first returns the same object, so fields such as bleState and isSwapped
     * keep their values between uses.
     */
    public static PairingFragment getInstance() {
        if (instance == null)
            instance = new PairingFragment();
        return instance;
    }

    /**
     * Needs activity, which onAttach sets before onCreateView runs, for the typeface and for the
     * toolbar lookup. The refresh icon belongs to the activity's toolbar, not to this fragment's
     * layout.
     */
    private void initViews(View view) {
        pairingText = view.findViewById(R.id.pairing_text);
        pairingText.setTypeface(FontUtils.loadMediumTypeface(activity));

        bandIcon = view.findViewById(R.id.band_icon);
        animationLayout = view.findViewById(R.id.animation_layout);
        animatedIcon1 = view.findViewById(R.id.animated_icon1);
        animatedIcon2 = view.findViewById(R.id.animated_icon2);
        animatedIcon3 = view.findViewById(R.id.animated_icon3);

        nextButton = view.findViewById(R.id.next_button);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        refreshIcon = toolbar.findViewById(R.id.refresh);
        refreshIcon.setVisibility(View.GONE);
        showConnecting();
    }

    /**
     * Returns false when the Bluetooth system service or its adapter is missing; otherwise returns
     * whether the adapter is turned on.
     */
    private boolean isBluetoothEnabled() {
        BluetoothManager mBluetoothManager =
                (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager == null) {
            return false;
        }
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {// Device does not support Bluetooth
            return false;
        }
        return mBluetoothAdapter.isEnabled();
    }


    /**
     * Returns early when the fragment is not added, because getString and the bound views need an
     * attached fragment. Only CONNECTED counts as success; every other state shows the failure
     * text and a Try again button.
     */
    public void onBleStateChanged(CloveBleState state) {
        if (!isAdded()) {
            return;
        }

        refreshIcon.setVisibility(View.GONE);
        this.bleState = state.getState();
        if (this.bleState == CloveBleState.BleState.CONNECTED) {
            pairingText.setText(getString(R.string.paired_successfully));
            nextButton.setText(getString(R.string.next));
            nextButton.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.GONE);
            bandIcon.setImageResource(R.drawable.pairing_successful_icon);
        } else {
            pairingText.setText(getString(R.string.paired_unsuccessfully));
            nextButton.setText(getString(R.string.try_again));
            animationLayout.setVisibility(View.GONE);
            bandIcon.setImageResource(R.drawable.pairing_band_icon);
            nextButton.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on every state change, but its branch is chosen from
        // the bleState field at the moment of the tap.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleState == CloveBleState.BleState.CONNECTED) {
                    // The result and all preferences are written before activity.finish(), so they
                    // are in place once the pairing screen closes.
                    activity.setResult(Activity.RESULT_OK);
                    BlePreferenceManager.savePreference(activity, CommonPreference.IS_BAND_UNPAIRED, false);
                    // After a successful pairing the connection type is switched to
                    // RECONNECT_ON_DISCONNECT. During pairing, SearchBandFragment.connectToDevice
                    // had set it to DONT_CONNECT_ON_DISCONNECT.
                    BlePreferenceManager.writePreference(activity, CommonPreference.BLE_CONNECTION_TYPE, ConnectionType.RECONNECT_ON_DISCONNECT.name());
                    AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP).putScreenName(PairingActivity.currentScreen).putPreviousScreenName(PairingActivity.previousScreen).putDescription(FirebaseEventParams.Description.OPEN_SETUP_PROFILE).putUiElementName(FirebaseEventParams.UiElementName.NEXT_BUTTON).putBuildFingerprint(Build.FINGERPRINT).putBuildDisplayName(Build.DISPLAY));
                    if (isSwapped) {
                        PreferenceManager.setPreference(activity, PreferenceNames.IS_WATCH_SWAPPED, true);
                    }
                    SfDataUtils.saveBluetoothPairingDone(activity, true);
                    BlePreferenceManager.savePreference(activity, CommonPreference.IS_BAND_UNPAIRED, false);
                    activity.finish();
                } else if (!isBluetoothEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(enableBtIntent, 2);
                } else {
                    // BleCmdManager is initialised before connect() is called. Only after that is
                    // the listener told to retry, so the host can show the connecting state again.
                    BleCmdManager.getInstance().init(activity, CloveUtils.buildNotificationChannelInfo(activity));
                    BleCmdManager.getInstance().connect();
                    AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP).putScreenName(PairingActivity.currentScreen).putPreviousScreenName(PairingActivity.previousScreen).putDescription(FirebaseEventParams.Description.OPEN_RUSH_PAIRING_SCREEN).putUiElementName(FirebaseEventParams.UiElementName.TRY_AGAIN_BUTTON).putBuildFingerprint(Build.FINGERPRINT).putBuildDisplayName(Build.DISPLAY));
                    listener.onPairingRetry();
                }
            }
        });
    }

    /**
     * Returns early when the fragment is not added. The button is set INVISIBLE rather than GONE,
     * so it keeps its space in the layout while the dots animate.
     */
    public void showConnecting() {
        if (!isAdded()) {
            return;
        }
        startAnimations();
        refreshIcon.setVisibility(View.GONE);
        animationLayout.setVisibility(View.VISIBLE);
        pairingText.setTypeface(FontUtils.loadBoldTypeface(activity));
        nextButton.setTypeface(FontUtils.loadBoldTypeface(activity));
        pairingText.setText(getString(R.string.band_connecting));
        nextButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Each drawable is cast to AnimationDrawable, so the animated_dots resources must inflate to
     * that type. Each start() is posted to its view, so it runs on the view's message queue after
     * the current layout pass rather than during it.
     */
    public void startAnimations() {
        refreshIcon.setVisibility(View.GONE);
        animatedIcon1.setImageResource(R.drawable.animated_dots);
        animatedIcon2.setImageResource(R.drawable.animated_dots1);
        animatedIcon3.setImageResource(R.drawable.animated_dots2);
        final AnimationDrawable iconDrawable1 = (AnimationDrawable) animatedIcon1.getDrawable();
        final AnimationDrawable iconDrawable2 = (AnimationDrawable) animatedIcon2.getDrawable();
        final AnimationDrawable iconDrawable3 = (AnimationDrawable) animatedIcon3.getDrawable();
        animatedIcon1.post(new Runnable() {
            @Override
            public void run() {
                iconDrawable1.start();
            }
        });

        animatedIcon2.post(new Runnable() {
            @Override
            public void run() {
                iconDrawable2.start();
            }
        });

        animatedIcon3.post(new Runnable() {
            @Override
            public void run() {
                iconDrawable3.start();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogHelper.logInfo(tag, "onAttach called: " + context);
        // The context is cast to PairingActivity first. The interface check below then decides
        // whether it can also serve as the listener.
        activity = (PairingActivity) context;
        if (context instanceof OnFragmentInteractionListenerForPairing) {
            listener = (OnFragmentInteractionListenerForPairing) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListenerForPairing");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are dropped on detach. Later callbacks are stopped by the isAdded checks
        // in onBleStateChanged and showConnecting.
        activity = null;
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing, container, false);
        // The argument is optional; without arguments isSwapped stays false.
        if (getArguments() != null)
            isSwapped = getArguments().getBoolean("is_swap", false);
        initViews(view);
        return view;
    }
}
