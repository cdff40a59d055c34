/*
 * Lets the user set a home location for the leaderboard, either by picking a place in a Places
 * autocomplete field or by reverse geocoding the device's last known fix. It then posts that
 * location to the server and stores it in preferences. A picked place runs GetAddressAsync and
 * then waits for the select button, while the skip button runs GetAddressFromLatLong, which saves
 * as soon as its geocode finishes. Both paths go through a Geocoder lookup that fills the shared
 * addressJson and addressText fields, and saveAddress persists addressText next to the JSON it
 * posts. On success the host activity, which must implement OnLocationSetListener, is told only
 * through the OK button of a confirmation dialog. The fragment and its root view live in static
 * fields, so getInstance hands back the same object after the first call.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.AddressModel;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = AddressFragment.class.getCanonicalName();
    /**
     * Shared by every creation of the view and reassigned in each onCreateView, which first
     * detaches the previous view from its parent.
     */
    public static View rootView;
    /**
     * Created lazily by getInstance and never reset in this class, so the same fragment object is
     * reused.
     */
    private static AddressFragment instance;
    /**
     * Filled by ButterKnife.bind in onCreateView; the search text itself is read from the
     * autocomplete fragment's own input view instead.
     */
    @BindView(R.id.autoCompleteTextView)
    public AutoCompleteTextView mAutocompleteTextView;
    private static final LatLngBounds BAY_AREA_BOUNDS = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    /**
     * Host activity cast in onAttach; its onLocationSet runs when the user presses OK on the
     * saved-address dialog.
     */
    OnLocationSetListener listener;
    /**
     * Address waiting to be saved, in the shape posted to the server: locationType, latitude and
     * longitude as strings, locality, city, country and administrativeArea. Set by both geocode
     * helpers, cleared by onSkipClick and by an empty geocode result, and read by
     * onSelectAddressClick and GetAddressFromLatLong.
     */
    JsonObject addressJson = null;
    AutocompleteSupportFragment autocompleteFragment;
    /**
     * Assigned only when this fragment is the one that initializes Places.
     */
    private PlacesClient placesClient;
    /**
     * Set in onAttach; the geocoder, dialogs, toasts and preference calls all use it.
     */
    private Context context;
    /**
     * The saved-address confirmation dialog; onSkipClick and onStop dismiss it if it is showing.
     */
    private Dialog dialog;
    /**
     * Newline-joined address lines from the last successful geocode; saveAddress stores it with
     * the JSON, so it reflects whichever lookup finished last.
     */
    private String addressText;
    /**
     * Source screen sent with the open event in onCreateView.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN;


    /**
     * Not synchronized; every call after the first returns the same object.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new AddressFragment();
        }
        return instance;
    }

    /**
     * Reverse geocodes the coordinates to at most one Address and copies its fields into a new
     * JSON object, which it also stores in addressJson, with the joined address lines in
     * addressText. Geocoder's lookup blocks, which is why this runs inside GetAddressAsync's
     * background step. Any exception, such as an IOException from the lookup, is logged and an
     * empty object is returned, which handleAddressResult turns into a null addressJson.
     */
    private JsonObject getAddressFromPlace(Place place, double latitude, double longitude) {
        JsonObject jsonObject = new JsonObject();
        new HashMap<>();

        // Locale.ENGLISH makes the returned names English whatever the device language, so saved
        // city and country names do not vary with it.
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            LogHelper.logInfo(TAG, addresses.toString());
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                // locationType is always "Home" and the coordinates are sent as strings, so 37.4
                // becomes "37.4". A missing sub-locality is added as JSON null, which onCreateView
                // later reads back as the text "null".
                jsonObject.addProperty("locationType", "Home");
                jsonObject.addProperty("longitude", longitude + "");
                jsonObject.addProperty("latitude", latitude + "");
                jsonObject.addProperty("locality", address.getSubLocality());
                jsonObject.addProperty("city", address.getLocality());
                jsonObject.addProperty("country", address.getCountryName());
                jsonObject.addProperty("administrativeArea", address.getAdminArea());


                LogHelper.logInfo("complete address string", jsonObject.toString());
                // Set before the address text; saveAddress reads both shared fields.
                addressJson = jsonObject;
                // Here the text is the joined address lines, as in getAddressFromLatLong.
                StringBuilder addressBuilder = new StringBuilder("");
                // With no address lines getMaxAddressLineIndex is -1 and the loop adds nothing;
                // every line, the last included, ends with a newline, so lines A and B give
                // "A\nB\n".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressBuilder.append(address.getAddressLine(i)).append("\n");
                }
                addressText = addressBuilder.toString();


            } else {

                LogHelper.logWarn(TAG, "No Address returned!");

            }
        } catch (Exception e) {

            e.printStackTrace(); // getFromLocation() may sometimes fail
            LogHelper.logWarn(TAG, "Canont get Address!");
        }

        return jsonObject;
    }

    /**
     * Same lookup as getAddressFromPlace, but it returns the joined address lines for display and
     * leaves addressJson as it was when nothing is found. It is blocking and runs in
     * GetAddressFromLatLong's background step. It returns an empty string on any failure, and
     * handleAddressText skips that.
     */
    private String getAddressFromLatLong(double latitude, double longitude) {
        // Build the geocoder.
        String addressTxt = "";
        JsonObject jsonObject = new JsonObject();
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            // Look up the address for the LatLng.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            // An empty list passes this check; get(0) then throws and the catch below leaves the
            // text empty.
            if (addresses != null) {
                Address address = addresses.get(0);

                // Put the address into a string.
                StringBuilder addressBuilder = new StringBuilder("");
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressBuilder.append(address.getAddressLine(i)).append("\n");
                }

                if (address != null) {
                    jsonObject.addProperty("locationType", "Home");
                    jsonObject.addProperty("longitude", longitude + "");
                    jsonObject.addProperty("latitude", latitude + "");
                    jsonObject.addProperty("locality", address.getSubLocality());
                    jsonObject.addProperty("city", address.getLocality());
                    jsonObject.addProperty("country", address.getCountryName());
                    jsonObject.addProperty("administrativeArea", address.getAdminArea());
                    LogHelper.logInfo(TAG, "address from lat long" + jsonObject.toString());
                    // Replaces the null that onSkipClick set, and is what handleAddressText then
                    // saves.
                    addressJson = jsonObject;
                }

                addressTxt = addressBuilder.toString();
                // saveAddress persists this as the display string.
                addressText = addressTxt;
                LogHelper.logWarn(TAG, addressBuilder.toString());
            } else {
                LogHelper.logWarn(TAG, "No Address returned!");
            }


        } catch (Exception e) {

            e.printStackTrace(); // getFromLocation() may sometimes fail
            LogHelper.logWarn(TAG, "Cannot get Address!");
        }

        return addressTxt;
    }

    /**
     * Posts the address JSON through Retrofit and persists it only on an HTTP success. enqueue
     * runs the call asynchronously and, by Retrofit's Android default, delivers callbacks on the
     * main thread, where the dialogs and toasts below are touched.
     */
    private void saveAddress(JsonObject jsonObject) {
        // Shown until a response or failure arrives.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        CoveApiInterface apiInterface = CoveApiClient.getRetrofit().create(CoveApiInterface.class);
        Call<AddressModel> call = apiInterface.saveBaseLocation(jsonObject);
        call.enqueue(new Callback<AddressModel>() {
            @Override
            public void onResponse(Call<AddressModel> call, Response<AddressModel> response) {
                // A detached fragment has no usable host for dialogs or getString, so the callback
                // stops here.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Three values are written together: the posted JSON, the current addressText
                    // and the onboarding flag. onCreateView reads the first two back to prefill
                    // the search field.
                    PreferenceManager.setAddressJson(context, jsonObject.toString());
                    PreferenceManager.setAddressString(context, addressText);
                    PreferenceManager.setLocationOnboardingDone(context, true);


                    Toast.makeText(context, "Address saved successfully", Toast.LENGTH_SHORT).show();
                    // Kept in the field so onSkipClick and onStop can dismiss it; back and outside
                    // taps cannot cancel it, so only OK or those methods close it.
                    dialog = new Dialog(context, R.style.GenericDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.generic_ok_dialog);
                    TextView dialog_title = dialog.findViewById(R.id.dialog_title);
                    TextView dialog_txt = dialog.findViewById(R.id.dialog_desc);
                    TextView action_ok = dialog.findViewById(R.id.action_ok);

                    Window window = dialog.getWindow();
                    // Resized after setContentView so the dialog spans the screen width, wraps its
                    // content height and sits centred.
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    window.setAttributes(layoutParams);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);


                    dialog_title.setText("Location Change");
                    dialog_txt.setText("Your rank will be updated tomorrow for the selected location.");

                    action_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The host is notified only here, after the user acknowledges, not
                            // when the server replies.
                            listener.onLocationSet();
                            dialog.dismiss();
                        }
                    });
                    // show() can throw when the activity window is no longer valid; that is
                    // swallowed, since the preferences are already written.
                    try {
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                } else {
                    // A non-2xx reply only hides the loader; nothing is stored and addressJson
                    // stays set, so pressing select again retries.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AddressModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Any transport failure shows the no-internet message, whatever its cause.
                Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * GoogleApiClient callbacks; the three only log, and a failed connection also shows its error
     * code in a toast.
     */
    @Override
    public void onConnectionSuspended(int i) {
        LogHelper.logDebug(TAG, "Google Places API connection suspended.");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogHelper.logVerbose(TAG, "Google Places API connected.");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogHelper.logDebug(TAG, "Google Places API connection failed with error code: "
                + connectionResult.getErrorCode());

        Toast.makeText(context,
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Returns a cached fix without requesting updates: GPS first, then the passive provider. The
     * result is null when there is no context, no location service, no permission or no cached
     * fix. The permission check may show a dialog or a system prompt, and a call made before the
     * grant returns null, so the caller must run again afterwards.
     */
    public Location getCurrentLocation() {
        if (context == null) {
            return null;
        }


        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && checkLocationPermission()) {
            Location myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (myLocation != null) {
                return myLocation;
            } else {
                // This can also return null; the passive provider reuses fixes that other apps
                // obtained.
                return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }
        return null;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request,
     * after a rationale dialog when the system says one should be shown or directly, and returns
     * false without waiting for the answer. Both requests use code 99, the value
     * onRequestPermissionsResult checks.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // This local shadows the dialog field, so onStop and onSkipClick do not dismiss
                // it; only its OK button does, right after requesting the permission.
                final Dialog dialog = new Dialog(context, R.style.GenericDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.generic_ok_dialog);
                TextView dialog_title = dialog.findViewById(R.id.dialog_title);
                TextView dialog_txt = dialog.findViewById(R.id.dialog_desc);
                TextView action_ok = dialog.findViewById(R.id.action_ok);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);


                dialog_title.setText("Location Permission");
                dialog_txt.setText("App needs location permission to fetch you current location");


                action_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                        if (dialog != null && dialog.isShowing() && isAdded()) {
                            dialog.dismiss();
                        }

                    }
                });

                dialog.show();

            } else {

                //shouldShowRequestPermissionRationale = false
                // Request permission. It's possible this can be auto answered if device policy
                // sets the permission in a given state or the user denied the permission
                // previously and checked "Never ask again".
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host implements OnLocationSetListener.
        listener = (OnLocationSetListener) context;
        this.context = context;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the view, sets up the Places autocomplete field and fills it from the saved address.
     * The field is configured and filled twice: once inside the inflate block, then again after
     * the permission check, where the listener is re-set and the text is rebuilt with fallbacks.
     * The second fill runs last and overwrites the first. Because the permission check is here,
     * opening the screen prompts for location when it is missing.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName,
                FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                null, null, null);
        // The static view may still sit in a container from an earlier creation; it is detached,
        // and the inflate below then replaces it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs before Places.initialize, which reads SfDataUtils.googleMapsApiKey.
        SfDataUtils.loadGoogleMapsApiKey(getActivity());
        // Places is initialized once per process, so later creations skip both initialize and
        // createClient.
        if (!Places.isInitialized()) {
            Places.initialize(context, SfDataUtils.googleMapsApiKey);
            placesClient = Places.createClient(context);
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_address, container, false);
            // Binding wires the skip and select buttons through AddressFragment_ViewBinding.
            ButterKnife.bind(AddressFragment.this, rootView);
            autocompleteFragment = (AutocompleteSupportFragment)
                    getChildFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
            autocompleteFragment.getView().setBackgroundColor(Color.WHITE);
            // LAT_LNG must be requested because GetAddressAsync reads place.getLatLng().
            autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
            autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onError(@NonNull com.google.android.gms.common.api.Status status) {
                    Toast.makeText(getActivity(), status.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    LogHelper.logVerbose(TAG, "An error occurred: " + status);
                }

                @Override
                public void onPlaceSelected(@NonNull Place place) {
                    // A selection only geocodes and sets addressJson; saving waits for the select
                    // button.
                    new AddressFragment.GetAddressAsync().execute(place);
                }
            });
            autocompleteFragment.setHint("Enter your locality");

            String addressString = PreferenceManager.getAddressJson(getActivity());
            JSONObject jsonObject = null;
            try {
                // A parse error, or getString finding a key absent, leaves this first fill undone;
                // the fuller fill below runs regardless.
                jsonObject = new JSONObject(addressString);
                if (autocompleteFragment != null) {
                    autocompleteFragment.setText(jsonObject.getString("locality") + "," + jsonObject.getString("city"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (InflateException e) {

            e.printStackTrace();
        }
        // The boolean result is ignored here; the call is made for its prompt.
        checkLocationPermission();

        String addressString = PreferenceManager.getAddressJson(context);
        JSONObject jsonObject = null;
        try {
            // Skipped when nothing was saved, so a first-time user sees only the hint.
            if (!CloveUtils.isNullOrEmpty(addressString)) {
                jsonObject = new JSONObject(addressString);
                // Repeats the setup for the case where the inflate block threw before assigning
                // the fragment.
                if (autocompleteFragment == null) {
                    autocompleteFragment = (AutocompleteSupportFragment)
                            getChildFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
                    autocompleteFragment.getView().setBackgroundColor(Color.WHITE);
                    autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                        @Override
                        public void onError(@NonNull com.google.android.gms.common.api.Status status) {
                            Toast.makeText(getActivity(), status.getStatusMessage(), Toast.LENGTH_SHORT).show();
                            LogHelper.logVerbose(TAG, "An error occurred: " + status);
                        }

                        @Override
                        public void onPlaceSelected(@NonNull Place place) {
                            new AddressFragment.GetAddressAsync().execute(place);
                        }
                    });
                    autocompleteFragment.setHint("Enter your locality");
                }
                // getString throws JSONException when the key is absent, which skips the rest of
                // this fill.
                String addressTxt = jsonObject.getString("locality");

                // setOnPlaceSelectedListener replaces the earlier listener, so each selection
                // still starts a single geocode.
                try {
                    autocompleteFragment.getView().setBackgroundColor(Color.WHITE);
                    autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                        @Override
                        public void onError(@NonNull com.google.android.gms.common.api.Status status) {
                            Toast.makeText(context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
                            LogHelper.logVerbose(TAG, "An error occurred: " + status);
                        }

                        @Override
                        public void onPlaceSelected(@NonNull Place place) {
                            new AddressFragment.GetAddressAsync().execute(place);
                        }
                    });
                    autocompleteFragment.setHint("Enter your locality");
                } catch (Exception ex) {
                    LogHelper.logInfo(TAG, ex.toString());
                }
                String address;
                // Picks the shown text. An empty locality falls back to the saved address string,
                // or to the city when that is empty too. A locality read as the text "null" gives
                // the city alone. Otherwise the text is "locality,city", so "Midtown" and
                // "Springfield" give "Midtown,Springfield".
                if (CloveUtils.isNullOrEmpty(addressTxt)) {
                    String addressString1 = PreferenceManager.getAddressString(context);
                    if (CloveUtils.isNullOrEmpty(addressString1)) {
                        address = jsonObject.getString("city");
                    } else {
                        address = addressString1;
                    }
                } else {
                    if (!addressTxt.equalsIgnoreCase("null")){
                        address = addressTxt + "," + jsonObject.getString("city");
                    } else {
                        address = jsonObject.getString("city");
                    }

                }

                autocompleteFragment.setText(address);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;

    }


    /**
     * No location is fetched here; after a grant the user presses skip again so that
     * getCurrentLocation can succeed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99: {
                if (grantResults.length > 0) {
                    int location = grantResults[0];
                }
            }
        }
    }

    /**
     * Bound to the selectAddress view. The text is read straight from the autocomplete's input
     * view. An empty field opens an informational dialog, and otherwise the pending addressJson is
     * saved. A non-empty field with no pending address, such as one prefilled from preferences,
     * does nothing.
     */
    @OnClick
    public void onSelectAddressClick() {
        if (!isAdded()) {
            return;
        }
        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.LOCATION_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.SELECT_LOCATION_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_MY_ACHIEVEMENTS_SCREEN));

        EditText editText = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        // Nothing entered yet: ask the user to pick a location first
        if (editText.getText().toString().isEmpty()) {
            final Dialog selectLocationDialog = new Dialog(context, R.style.GenericDialog);
            selectLocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectLocationDialog.setContentView(R.layout.select_location_dialog);
            TextView dialog_title = selectLocationDialog.findViewById(R.id.dialog_title);
            TextView dialog_txt = selectLocationDialog.findViewById(R.id.dialog_desc);
            dialog_title.setText(context.getString(R.string.location_for_competition));
            ImageView dialog_ic = selectLocationDialog.findViewById(R.id.info_iv);
            dialog_ic.setImageResource(R.drawable.layer_7_copy_7);

            Window window = selectLocationDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            selectLocationDialog.setCancelable(false);
            selectLocationDialog.setCanceledOnTouchOutside(false);

            dialog_txt.setText(context.getString(R.string.location_for_competition_desc));

            //NOTE: Cancel button implementation:
            TextView mCancelButton = selectLocationDialog.findViewById(R.id.action_ok);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectLocationDialog.dismiss();
                }
            });
            selectLocationDialog.show();

        } else if (addressJson != null) {
            saveAddress(addressJson);
        }
    }

    /**
     * Bound to R.id.skip. Starts a reverse geocode of the last known fix; when it finishes it fills
     * the search field and saves the address it produced.
     */
    @OnClick
    public void onSkipClick() {
        // Clicks can arrive after detach, when there is no host for dialogs or geocoding.
        if (!isAdded()) {
            return;
        }
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN,
                FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                FirebaseEventParams.UiElementName.USE_CURRENT_LOCATION,
                FirebaseEventParams.Description.OPEN_MY_ACHIEVEMENTS_SCREEN, null);
        // Hides a confirmation dialog still showing from an earlier save before starting another.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null fix, including when permission is missing, ends the click with no feedback beyond
        // any permission prompt.
        Location currentLocation = getCurrentLocation();
        if (currentLocation != null) {
            // Cleared so that only the address geocoded from this fix is saved.
            addressJson = null;
            // Latitude first and longitude second, matching params[0] and params[1] in
            // geocodeLatLong.
            new GetAddressFromLatLong().execute(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    /**
     * Dismissing here means the host is not notified for that save, since onLocationSet runs only
     * from the dialog's OK button.
     */
    @Override
    public void onStop() {
        if (dialog != null && dialog.isShowing() && isAdded()) {
            dialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Inner task for the place-selection path: it reverse geocodes off the main thread and settles
     * addressJson on the main thread, keeping a reference to the fragment while it runs.
     */
    class GetAddressAsync extends AsyncTask<Place, Void, JsonObject> {
        @Override
        protected JsonObject doInBackground(Place... places) {

            return geocodePlace(places);
        }

        protected JsonObject geocodePlace(Place... places) {

            // The listener always passes exactly one place; its LatLng is present because LAT_LNG
            // is among the requested fields.
            Place place = places[0];

            JsonObject result = getAddressFromPlace(place, place.getLatLng().latitude, place.getLatLng().longitude);

            return result;
        }

        @Override
        protected void onPostExecute(JsonObject result) {

            handleAddressResult(result);
        }

        protected void handleAddressResult(JsonObject result) {

            // getAddressFromPlace never returns null. A failed geocode yields {}, and that
            // clears addressJson.
            if (result != null) {
                addressJson = result.entrySet().isEmpty() ? null : result;
                LogHelper.logInfo(TAG, result.toString());

            }

            super.onPostExecute(result);
        }
    }

    /**
     * Task for the skip path: it geocodes in the background, then on the main thread shows the
     * text and saves the address, with no select press needed.
     */
    class GetAddressFromLatLong extends AsyncTask<Double, Void, String> {
        @Override
        protected String doInBackground(Double... params) {
            return geocodeLatLong(params);
        }

        protected String geocodeLatLong(Double... params) {
            LogHelper.logInfo(TAG, "get address async task");
            // params[0] is the latitude and params[1] the longitude, in the order onSkipClick
            // passes them.
            String result = getAddressFromLatLong(params[0], params[1]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleAddressText(result);
        }

        protected void handleAddressText(String result) {

            // An empty string means the lookup failed, so the field keeps its current text.
            if (result != null && !result.isEmpty()) {

                if (autocompleteFragment != null) {
                    autocompleteFragment.setText(result);
                }

            }
            // Saved only now that the geocode of the current location has finished.
            if (addressJson != null && isAdded()) {
                saveAddress(addressJson);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            LogHelper.logInfo(TAG, "get address async task pre execute");
            super.onPreExecute();
        }
    }

    /**
     * The host activity must implement this, as onAttach casts to it; it is called after the user
     * confirms a saved address.
     */
    public interface OnLocationSetListener {
        void onLocationSet();
    }

}
