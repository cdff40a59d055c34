/*
 * Shows six switches that choose which items a connected band displays, loads them from stored
 * settings and sends the chosen set to the band over BLE. observeData fills the switches from the
 * array that SfDataUtils stores. saveDisplaySettings packs the switches into an eight-slot array,
 * keeps it in displaySettings and passes it to BleCmdManager. The band's reply comes back as a
 * ResponseEvent to the Otto @Subscribe method, which on success stores that same array and closes
 * the screen one second later. While connected, the back button compares the switches with the
 * stored array and offers a save dialog before leaving, and opens and taps are logged through
 * AnalyticUtils.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivityBandDisplayBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.helper.BaseActivity;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.squareup.otto.Subscribe;

public class BandDisplayActivity extends BaseActivity {

    private static final String TAG = "BandDisplayActivity";
    ActivityBandDisplayBinding binding;
    /**
     * Passed as the current-screen argument of every analytics event logged from this activity.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.BAND_DISPLAY_SCREEN;
    /**
     * Written by the back button from hasUnsavedChanges just before it decides whether to show the
     * save dialog.
     */
    private boolean settingsChanged = false;
    private Handler handler = new Handler();
    /**
     * Holds the array last sent by saveDisplaySettings, and the success handler stores whatever it
     * holds when the band replies.
     */
    private int[] displaySettings;


    /**
     * Posted one second after a successful save; the isFinishing check stops a second back
     * navigation when the activity is already finishing by the time it runs.
     */
    private Runnable exitRunnable = new Runnable() {
        public void run() {
            if (!isFinishing())
                BandDisplayActivity.super.onBackPressed();
        }
    };

    /**
     * Slots 2 to 7 of the stored array map to calories, distance, active time, progress
     * percentage, emoticon and alarm; only the value 1 checks a switch, and any other value leaves
     * it unchecked. Slots 0 and 1 have no switch, and the array must hold at least eight entries
     * or indexing throws.
     */
    private void observeData() {
        int settings[] = SfDataUtils.getBandDisplaySettings(this);
        binding.caloriesSwitch.setChecked((settings[2] == 1) ? true : false);
        binding.distanceSwitch.setChecked((settings[3] == 1) ? true : false);
        binding.activeTimeSwitch.setChecked((settings[4] == 1) ? true : false);
        binding.progressPercentageSwitch.setChecked((settings[5] == 1) ? true : false);
        binding.emoticonSwitch.setChecked((settings[6] == 1) ? true : false);
        binding.alarmSwitch.setChecked((settings[7] == 1) ? true : false);
    }

    /**
     * Sends the settings only while bleState is CONNECTED; otherwise it toasts and logs the tap
     * with a band-disconnected description. The switch listeners are attached at the end of this
     * method, so toggles made before the first Save tap are not logged, and each later tap
     * replaces them with new instances.
     */
    private void onSaveClicked() {
        if (bleState == CloveBleState.BleState.CONNECTED) {
            saveDisplaySettings();
            AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.SAVE_BUTTON, null, null);
        } else {
            Toast.makeText(this, getString(R.string.band_not_connected), Toast.LENGTH_SHORT).show();
            AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.BAND_DISCONNECTED, null);
        }

        // Each switch listener logs a SHOW description when the switch turns on and a HIDE
        // description when it turns off, all under the band settings screen.
        binding.caloriesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.CALORIES_BUTTON, FirebaseEventParams.Description.CALORIES_SHOW, null);
                } else {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.CALORIES_BUTTON, FirebaseEventParams.Description.CALORIES_HIDE, null);
                }
            }
        });

        binding.distanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.DISTANCE_BUTTON, FirebaseEventParams.Description.DISTANCE_SHOW, null);
                } else {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.DISTANCE_BUTTON, FirebaseEventParams.Description.DISTANCE_HIDE, null);
                }
            }
        });

        binding.activeTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.ACTIVE_TIME_BUTTON, FirebaseEventParams.Description.ACTIVE_TIME_SHOW, null);
                } else {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.ACTIVE_TIME_BUTTON, FirebaseEventParams.Description.ACTIVE_TIME_HIDE, null);
                }
            }
        });

        binding.emoticonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.EMOTICON_BUTTON, FirebaseEventParams.Description.EMOTICON_SHOW, null);
                } else {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.EMOTICON_BUTTON, FirebaseEventParams.Description.EMOTICON_HIDE, null);
                }
            }
        });

        binding.progressPercentageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.PROGRESS_PRECENTAGE_BUTTON, FirebaseEventParams.Description.PROGRESS_PRECENTAGE_SHOW, null);
                } else {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.PROGRESS_PRECENTAGE_BUTTON, FirebaseEventParams.Description.PROGRESS_PRECENTAGE_HIDE, null);

                }
            }
        });

        binding.alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.ALARM_BUTTON, FirebaseEventParams.Description.ALARM_SHOW, null);
                } else {
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.ALARM_BUTTON, FirebaseEventParams.Description.ALARM_HIDE, null);
                }
            }
        });
    }

    /**
     * Builds the array in the same slot order that observeData reads, so alarm goes last even
     * though it is read before progress and emoticon. Example: with only calories and alarm on,
     * the array is {1, 1, 1, 0, 0, 0, 0, 1}. Nothing is stored here; the stored copy changes only
     * in onBandSettingsResponse.
     */
    private void saveDisplaySettings() {
        int calorie = (binding.caloriesSwitch.isChecked()) ? 1 : 0;
        int distance = (binding.distanceSwitch.isChecked()) ? 1 : 0;
        int activeTime = (binding.activeTimeSwitch.isChecked()) ? 1 : 0;


        int alarm = (binding.alarmSwitch.isChecked()) ? 1 : 0;
        int progressPercetage = (binding.progressPercentageSwitch.isChecked()) ? 1 : 0;
        int emoticonPase = (binding.emoticonSwitch.isChecked()) ? 1 : 0;

        // The first two entries are always on; the rest are the per-item visibility flags.
        displaySettings = new int[]{1, 1, calorie, distance, activeTime, progressPercetage, emoticonPase, alarm};
        // The command is sent first; the array is stored locally only when the band reports success.
        BleCmdManager.getInstance().setBandDisplay(displaySettings);

    }

    /**
     * Labels get the heading face, switches the body face and the save button the button face, all
     * fetched from FontUtils for this context.
     */
    private void applyTypefaces() {
        binding.caloriesLabel.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.distanceLabel.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.activeTimeLabel.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.alarmLabel.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.progressPercentageLabel.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.emoticonLabel.setTypeface(FontUtils.getHeadingTypeface(this));
        binding.caloriesSwitch.setTypeface(FontUtils.getBodyTypeface(this));
        binding.distanceSwitch.setTypeface(FontUtils.getBodyTypeface(this));
        binding.activeTimeSwitch.setTypeface(FontUtils.getBodyTypeface(this));
        binding.alarmSwitch.setTypeface(FontUtils.getBodyTypeface(this));
        binding.progressPercentageSwitch.setTypeface(FontUtils.getBodyTypeface(this));
        binding.emoticonSwitch.setTypeface(FontUtils.getBodyTypeface(this));
        binding.saveButton.setTypeface(FontUtils.getButtonTypeface(this));
    }

    /**
     * Styles the toolbar title and wires the back button to check for unsaved switch changes
     * before leaving.
     */
    private void setupBackButton() {
        binding.toolbarTitle.setTypeface(FontUtils.getHeadingTypeface(BandDisplayActivity.this));

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While disconnected, no comparison is made and the click falls through to plain
                // back navigation, since a save could not be sent anyway.
                if(bleState == CloveBleState.BleState.CONNECTED) {
                    settingsChanged = hasUnsavedChanges();
                    if (settingsChanged) {
                        final Dialog dialog = new Dialog(BandDisplayActivity.this, R.style.CustomDialogTheme);
                        dialog.setContentView(R.layout.dialog_save_changes);

                        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                        TextView ok = (TextView) dialog.findViewById(R.id.ok);
                        TextView title = (TextView) dialog.findViewById(R.id.title);

                        title.setTypeface(FontUtils.getBodyTypeface(BandDisplayActivity.this));
                        ok.setTypeface(FontUtils.getHeadingTypeface(BandDisplayActivity.this));
                        cancel.setTypeface(FontUtils.getHeadingTypeface(BandDisplayActivity.this));
                        dialog.show();


                        // The dialog cannot be dismissed by back or an outside touch, so the user
                        // must choose one of its two buttons.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        // Cancel discards the switch changes and leaves the screen.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                BandDisplayActivity.this.onBackPressed();
                            }
                        });

                        // OK sends the settings and keeps the screen open; on a success reply
                        // exitRunnable closes it, and on failure an error toast is shown and the
                        // screen stays.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveDisplaySettings();
                                dialog.dismiss();
                            }
                        });


                        dialog.show();
                        // Returning here keeps the click from also reaching the onBackPressed call
                        // below while the dialog is open.
                        return;
                    }
                }
                BandDisplayActivity.this.onBackPressed();

            }
        });
    }

    /**
     * Builds a local array from the current switch state; displaySettings is left untouched. Slots 0 and 1
     * differ only if the stored array does not hold 1 there.
     */
    private boolean hasUnsavedChanges() {
        int calorie = (binding.caloriesSwitch.isChecked()) ? 1 : 0;
        int distance = (binding.distanceSwitch.isChecked()) ? 1 : 0;
        int activeTime = (binding.activeTimeSwitch.isChecked()) ? 1 : 0;


        int alarm = (binding.alarmSwitch.isChecked()) ? 1 : 0;
        int progressPercetage = (binding.progressPercentageSwitch.isChecked()) ? 1 : 0;
        int emoticonPase = (binding.emoticonSwitch.isChecked()) ? 1 : 0;

        int[] displaySettings = new int[]{1, 1, calorie, distance, activeTime, progressPercetage, emoticonPase, alarm};

        // Compare the current switch states with the stored settings.
        int settings[] = SfDataUtils.getBandDisplaySettings(BandDisplayActivity.this);

        // Slots are compared in order 0 to 7 and the first mismatch returns true at once. Example:
        // stored {1, 1, 1, 0, 0, 0, 0, 1} with distance now switched on gives a mismatch in slot
        // 3, so the result is true.
        if (settings[0] != displaySettings[0]) {
            return true;
        }

        if (settings[1] != displaySettings[1]) {
            return true;
        }

        if (settings[2] != displaySettings[2]) {
            return true;
        }

        if (settings[3] != displaySettings[3]) {
            return true;
        }

        if (settings[4] != displaySettings[4]) {
            return true;
        }

        if (settings[5] != displaySettings[5]) {
            return true;
        }

        if (settings[6] != displaySettings[6]) {
            return true;
        }

        if (settings[7] != displaySettings[7]) {
            return true;
        }


        // Reached only when all eight slots match, meaning the switches equal what is stored.
        return false;
    }

    /**
     * Receives BLE responses posted on the Otto bus and handles only SET_BAND_DISPLAY; every other
     * response type is ignored. On success it stores displaySettings, the array from the latest
     * saveDisplaySettings call, then calls onBandDisplaySettingsSaved and shows a toast.
     */
    @Subscribe
    public void onBandSettingsResponse(final ResponseEvent event) {
        switch (event.getType()) {
            case SET_BAND_DISPLAY:
                if (event.getStatus() == ResponseStatus.RESPONSE_STATUS_SUCCESS) {
                    SfDataUtils.saveBandDisplaySettings(BandDisplayActivity.this, displaySettings);
                    SfDataUtils.onBandDisplaySettingsSaved(BandDisplayActivity.this);
                    CloveUtils.showToast(BandDisplayActivity.this, "Band Display Saved successfully");
                    // Closing is delayed by 1000 ms through a Handler bound to the calling
                    // thread's looper; the Runnable's isFinishing check covers an activity that is
                    // already finishing when it runs.
                    new Handler().postDelayed(exitRunnable, 1000);
                } else {
                    // On failure the stored settings stay as they were, so hasUnsavedChanges still
                    // reports the unsent switch changes on the next back tap.
                    CloveUtils.showToast(BandDisplayActivity.this, "Error while saving band display. Try again");
                }
                break;
            default:
                break;
        }
    }

    /**
     * binding must be set first because setupBackButton, applyTypefaces and observeData all reach
     * views through it. observeData runs before any switch listener exists, so loading the stored
     * state logs no events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_band_display);

        setupBackButton();
        applyTypefaces();
        AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, null, null, null);

        observeData();
        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While disconnected, only a toast is shown through CloveUtils and nothing is sent
                // to the band.
                if (bleState == CloveBleState.BleState.CONNECTED) {
                    onSaveClicked();
                } else {
                    CloveUtils.showToast(BandDisplayActivity.this, getString(R.string.band_not_connected));

                }

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }


}
