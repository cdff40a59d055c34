/*
 * Stand-in for the Google Places SDK autocomplete fragment (not served by any registry reachable
 * here). A search field: the user types a place and confirms with the keyboard's search/done
 * action; Android's Geocoder resolves the text on a worker thread and the first match is handed to
 * the PlaceSelectionListener as a Place (no match or a geocoder failure gives onError). Its layout
 * is res/layout/places_autocomplete_fragment.xml, whose input carries the library's id
 * places_autocomplete_search_input.
 */
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.renvaria.android.sfband.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteSupportFragment extends Fragment {

    private EditText input;
    private PlaceSelectionListener listener;
    private List<Place.Field> placeFields = new ArrayList<>();
    private CharSequence pendingHint;
    private CharSequence pendingText;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.places_autocomplete_fragment, container, false);
        input = view.findViewById(R.id.places_autocomplete_search_input);
        if (pendingHint != null) {
            input.setHint(pendingHint);
        }
        if (pendingText != null) {
            input.setText(pendingText);
        }
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    lookUp(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setHint(CharSequence hint) {
        pendingHint = hint;
        if (input != null) {
            input.setHint(hint);
        }
    }

    public void setText(CharSequence text) {
        pendingText = text;
        if (input != null) {
            input.setText(text);
        }
    }

    private void lookUp(final String query) {
        if (query.isEmpty() || getContext() == null) {
            return;
        }
        final Geocoder geocoder = new Geocoder(getContext().getApplicationContext(), Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Place place = null;
                String error = "No place found for \"" + query + "\"";
                try {
                    List<Address> addresses = geocoder.getFromLocationName(query, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        if (address.hasLatitude() && address.hasLongitude()) {
                            // Only the fields asked for with setPlaceFields are filled in.
                            String name = address.getFeatureName() != null ? address.getFeatureName() : query;
                            // This stub builds the ID from the coordinates as "latitude,longitude"
                            // text, where the real fragment returns a Places place ID.
                            place = new Place(
                                    placeFields.contains(Place.Field.ID) ? address.getLatitude() + "," + address.getLongitude() : null,
                                    placeFields.contains(Place.Field.NAME) ? name : null,
                                    placeFields.contains(Place.Field.LAT_LNG) ? new LatLng(address.getLatitude(), address.getLongitude()) : null);
                        }
                    }
                } catch (Exception e) {
                    error = "Geocoder failed: " + e.getMessage();
                }
                final Place result = place;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, message);
                    }
                });
            }
        }, "places-autocomplete").start();
    }

    private void deliver(Place place, String error) {
        if (listener == null) {
            return;
        }
        if (place != null) {
            if (input != null && place.getName() != null) {
                input.setText(place.getName());
            }
            listener.onPlaceSelected(place);
        } else {
            listener.onError(new Status(CommonStatusCodes.ERROR, error));
        }
    }
}
