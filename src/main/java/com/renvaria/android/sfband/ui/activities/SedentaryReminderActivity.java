/*
 * Lets the user view and edit the band's sedentary reminder: an on/off switch, a start and end
 * time shown as "hh:mm am/pm" text, and an alert interval in minutes. On creation the saved
 * ReminderInfo is loaded into the bound views, and time pickers and a ReminderDialog then change
 * those views and the reminderMinutes and reminderEnabled fields. saveReminder turns the displayed
 * text back into 24-hour values and rejects windows shorter than 15 minutes. It then stores the
 * settings locally and sends a SedentaryReminderInfo to the band through BleCmdManager. The
 * SET_SEDENTARY_REMINDER response saves again on success and closes the screen one second later;
 * the back button first offers to save any unsaved changes while the band is connected.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivitySedentaryReminderBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.model.ReminderInfo;
import com.renvaria.android.sfband.ui.dialogs.ReminderDialog;
import com.renvaria.android.sfband.ui.listeners.ReminderListener;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.helper.BaseActivity;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.SedentaryReminderInfo;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

public class SedentaryReminderActivity extends BaseActivity implements View.OnClickListener,
        ReminderListener {

    /**
     * 24-hour values of the last picked start and end times; saveReminder does not read these but
     * parses the text views instead.
     */
    private int startHour;
    private int startMinute;
    /**
     * Shared by both branches of setPickedTime, so it holds whichever time was picked last.
     */
    private String amPmSuffix;
    private int endHour;
    private int endMinute;

    private ActivitySedentaryReminderBinding binding;
    /**
     * Mirrors the switch; it is filled from the saved settings, updated by the switch listener,
     * drives the view dimming and is written as the saved on/off flag.
     */
    private boolean reminderEnabled = false;
    private ReminderDialog reminderDialog;
    /**
     * Alert interval in minutes, where 0 means not yet set and is treated as 15 for the display,
     * the dialog preselection and the band interval.
     */
    private int reminderMinutes;
    private String tag = SedentaryReminderActivity.class.getSimpleName();
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.SEDENTARY_REMINDER_SCREEN;
    /**
     * Recomputed on every back click, so it never carries over from an earlier comparison.
     */
    private boolean dataChanged;
    /**
     * Set when a save is rejected for being shorter than the minimum window.
     */
    private boolean minimumWarningShown = false;

    /**
     * Dims the dependent views to 25% opacity while the reminder is off and restores full opacity
     * when on; it runs once at creation and again on every switch toggle, since nothing else
     * refreshes these alphas.
     */
    private void observeData() {

        binding.iconImage.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.startIcon.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.endIcon.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.valueView.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.headerView.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.titleView.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.descriptionView.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.timeValueView.setAlpha(reminderEnabled ? 1.0f : 0.25f);
        binding.unitText.setAlpha(reminderEnabled ? 1.0f : 0.25f);
    }

    /**
     * Fills the views from the stored settings; reminderEnabled must be set here before
     * observeData runs in onCreate.
     */
    private void loadSavedSettings() {
        ReminderInfo reminderInfo = SfDataUtils.getSedentaryReminderInfo(this);
        String beginTime = reminderInfo.getBeginTime();
        // A seven-character time such as "9:30 am" gets a leading zero ("09:30 am"), matching the
        // "%02d" form that setPickedTime writes.
        if (beginTime.length() == 7) {
            beginTime = "0" + beginTime;
        }
        String endTime = reminderInfo.getEndTime();
        if (endTime.length() == 7) {
            endTime = "0" + endTime;
        }
        binding.descriptionView.setText(beginTime);
        binding.timeValueView.setText(endTime);
        // Alert time is stored as "HH:MM:SS"; hours 0 to 2 add 0, 60 or 120 to the minutes, e.g.
        // "01:30:00" gives 90. Any other hour, or a string without three parts, leaves
        // reminderMinutes unchanged.
        if (reminderInfo.getAlertTime() != null &&
                reminderInfo.getAlertTime().split(":").length == 3) {
            int hour = Integer.parseInt(reminderInfo.getAlertTime().split(":")[0]);
            if (hour == 0) {
                reminderMinutes = Integer.parseInt(reminderInfo.getAlertTime().split(":")[1]);
            } else if (hour == 1) {
                reminderMinutes = 60 + Integer.parseInt(reminderInfo.getAlertTime().split(":")[1]);
            } else if (hour == 2) {
                reminderMinutes = 120 + Integer.parseInt(reminderInfo.getAlertTime().split(":")[1]);
            }
        }
        // Shows 15 when no interval was read, but reminderMinutes itself stays 0 until the dialog
        // or a save supplies a value.
        binding.valueView.setText((reminderMinutes != 0 ? reminderMinutes : 15) + " min");
        // Called before the switch listener is attached in onCreate, so loading the saved state
        // sends no analytics event.
        binding.reminderSwitch.setChecked(reminderInfo.isReminderOn());
        reminderEnabled = reminderInfo.isReminderOn();
    }

    private Handler handler = new Handler();
    /**
     * Posted with a delay after a successful save; the finishing/destroyed check stops it from
     * acting on a screen that has already closed. It calls the superclass back handling directly.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !isDestroyed()) {
                try {
                    SedentaryReminderActivity.super.onBackPressed();
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }
            }
        }
    };

    /**
     * When connected, back compares the saved settings with what is on screen; when disconnected,
     * it leaves at once without comparing.
     */
    private void setupBackClickListener() {
        binding.toolbarTitle.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleState == CloveBleState.BleState.CONNECTED) {
                    dataChanged = false;
                    ReminderInfo reminderInfo = SfDataUtils.getSedentaryReminderInfo(
                            SedentaryReminderActivity.this);
                    // Any difference counts as a change: the on/off flag, the interval through
                    // toAlertTime, or either time text compared ignoring case.
                    if (reminderInfo.isReminderOn() != reminderEnabled ||
                            !reminderInfo.getAlertTime().equalsIgnoreCase(
                                    toAlertTime(reminderMinutes)) ||
                            !reminderInfo.getBeginTime().equalsIgnoreCase(
                                    binding.descriptionView.getText().toString()) ||
                            !reminderInfo.getEndTime().equalsIgnoreCase(
                                    binding.timeValueView.getText().toString())) {
                        dataChanged = true;
                    }
                    if (dataChanged) {
                        final Dialog dialog = new Dialog(SedentaryReminderActivity.this,
                                R.style.CustomDialogTheme);
                        dialog.setContentView(R.layout.dialog_save_changes);
                        TextView noButton = (TextView) dialog.findViewById(R.id.cancel);
                        TextView yesButton = (TextView) dialog.findViewById(R.id.ok);
                        TextView textView = (TextView) dialog.findViewById(R.id.title);
                        textView.setTypeface(FontUtils.loadRegularTypeface(SedentaryReminderActivity.this));
                        yesButton.setTypeface(FontUtils.loadBoldTypeface(SedentaryReminderActivity.this));
                        noButton.setTypeface(FontUtils.loadBoldTypeface(SedentaryReminderActivity.this));
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        // "No" discards the edits and leaves.
                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                SedentaryReminderActivity.this.onBackPressed();
                            }
                        });

                        // "Yes" saves but does not leave by itself; the screen closes only after
                        // the band confirms. If validation fails, the dialog is dismissed and the
                        // user stays here.
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveReminder();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        SedentaryReminderActivity.this.onBackPressed();
                    }
                } else {
                    SedentaryReminderActivity.this.onBackPressed();
                }
            }
        });
    }

    /**
     * Saving needs a connected band; otherwise a toast is shown and the tap is logged as
     * band-disconnected.
     */
    private void onSaveClicked() {
        if (bleState == CloveBleState.BleState.CONNECTED) {
            // The analytics description joins the three displayed values, e.g. "save_30 min_09:00
            // am_06:00 pm".
            String description = "save_" + binding.valueView.getText().toString() + "_"
                    + binding.descriptionView.getText().toString() + "_" +
                    binding.timeValueView.getText().toString();
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                    screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,
                    FirebaseEventParams.UiElementName.SAVE_BUTTON, null, description);

            saveReminder();
        } else {
            Toast.makeText(this, getString(R.string.band_not_connected), Toast.LENGTH_SHORT).show();
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                    screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,
                    FirebaseEventParams.UiElementName.SAVE_BUTTON,
                    FirebaseEventParams.Description.BAND_DISCONNECTED, null);
        }
    }


    /**
     * The stored "HH:MM:SS" form of an interval in minutes. Any value outside the listed ones
     * keeps the 15-minute string; the band interval still uses the minutes as they are.
     */
    private String toAlertTime(int reminderMinutes) {
        // Example round trip: 60 becomes "00:60:00", and loadSavedSettings reads that back as hour
        // 0 plus 60 minutes, which is 60 again.
        String alertTime = "00:15:00";
        if (reminderMinutes == 15) {
            alertTime = "00:15:00";
        } else if (reminderMinutes == 30) {
            alertTime = "00:30:00";
        } else if (reminderMinutes == 45) {
            alertTime = "00:45:00";
        } else if (reminderMinutes == 60) {
            alertTime = "00:60:00";
        } else if (reminderMinutes == 90) {
            alertTime = "01:30:00";
        } else if (reminderMinutes == 120) {
            alertTime = "02:00:00";
        }
        return alertTime;
    }

    /**
     * Kept as a field so the band response handler can store the same object again once the band
     * confirms.
     */
    private ReminderInfo reminderInfo;
    /**
     * Builds the settings from the current views, validates the window, stores them locally, then
     * sends them to the band; the confirmation arrives later through onBandSettingsResponse.
     */
    private void saveReminder() {
        reminderInfo =
                new ReminderInfo();
        reminderInfo.setAlertTime(toAlertTime(reminderMinutes));
        reminderInfo.setBeginTime(binding.descriptionView
                .getText().toString());
        reminderInfo.setEndTime(binding.timeValueView
                .getText().toString());
        reminderInfo.setReminderOn(reminderEnabled);

        // Expects each time text to be "hh:mm am" or "hh:mm pm": the split on the space gives time
        // and meridiem, and the split on the colon gives hour and minute.
        String strFromHour = reminderInfo.getBeginTime().split(" ")[0];
        String strFromMeridiem = reminderInfo.getBeginTime().split(" ")[1];
        String strFromhh = strFromHour.split(":")[0];
        String strFrommm = strFromHour.split(":")[1];

        String strToHour = reminderInfo.getEndTime().split(" ")[0];
        String strToMeridiem = reminderInfo.getEndTime().split(" ")[1];
        String strTohh = strToHour.split(":")[0];
        String strTomm = strToHour.split(":")[1];

        int hh = Integer.parseInt(strFromhh);
        int tohh = Integer.parseInt(strTohh);
        // Converts to a 24-hour hour: "12:10 am" gives 0, "07:45 pm" gives 19, and "12:30 pm"
        // stays 12. A meridiem that is neither am nor pm leaves the hour as written.
        if (strFromMeridiem.equalsIgnoreCase("am")) {
            if (hh == 12)
                hh = 0;
        } else if (strFromMeridiem.equalsIgnoreCase("pm")) {
            if (hh != 12)
                hh = hh + 12;
        }

        if (strToMeridiem.equalsIgnoreCase("am")) {
            if (tohh == 12)
                tohh = 0;
        } else if (strToMeridiem.equalsIgnoreCase("pm")) {
            if (tohh != 12)
                tohh = tohh + 12;
        }

        /*Validating the entered from and to time*/
        Calendar current = Calendar.getInstance();
        // Both times are set on the same Calendar instance, so the current date, seconds and
        // milliseconds cancel out in the difference.
        current.set(Calendar.HOUR_OF_DAY, hh);

        current.set(Calendar.MINUTE, Integer.parseInt(strFrommm));
        long currentCal = current.getTimeInMillis();

        current.set(Calendar.HOUR_OF_DAY, tohh);

        current.set(Calendar.MINUTE, Integer.parseInt(strTomm));
        long toCal = current.getTimeInMillis();

        // The absolute value lets an end time earlier than the start pass, such as 10:00 pm to
        // 06:00 am. 09:00 am to 09:10 am differs by 600000 ms and is rejected.
        long diffInMilSec = Math.abs(toCal - currentCal);
        // Start and end must be at least 15 minutes apart
        if (diffInMilSec < 900000L) {
            Toast.makeText(this, getString(R.string.
                    minimum_value_sedentary_reminder), Toast.LENGTH_SHORT).show();
            minimumWarningShown = true;
            return;
        }
        //Save all params locally and to the band
        SfDataUtils.saveSedentaryReminderInfo(this, reminderInfo);
        // Uses the same 15-minute fallback as the display when no interval has been chosen.
        int intervalMinutes = reminderMinutes != 0 ? reminderMinutes : 15;

        int fromHour;
        int fromMinute;
        int toHour;
        int toMinute;

        fromHour = hh;
        fromMinute = Integer.parseInt(strFrommm);

        toHour = tohh;
        toMinute = Integer.parseInt(strTomm);

        SedentaryReminderInfo info = new SedentaryReminderInfo();
        info.setEnabled(reminderInfo.isReminderOn());
        info.setStartHour(fromHour);
        info.setStartMinute(fromMinute);
        info.setEndHour(toHour);
        info.setEndMinute(toMinute);
        // Only one reminder window is used; the second window is sent as all zeros.
        info.setSecondStartHour(0);
        info.setSecondStartMinute(0);
        info.setSecondEndHour(0);
        info.setSecondEndMinute(0);
        info.setIntervalMinutes(intervalMinutes);
        SfDataUtils.syncBandSettings(this);
        BleCmdManager.getInstance().
                setSedentaryReminder(info);
    }

    /**
     * Writes a 24-hour picker result as 12-hour text into the start view (isFrom true) or the end
     * view. Hour 0 becomes "12 am", 12 stays "12 pm", and 13 to 23 become 1 to 11 pm, e.g. 18:30
     * gives "06:30 pm".
     */
    public void setPickedTime(int hour, int minute, boolean isFrom) {

        if (isFrom) {
            startHour = hour;
            startMinute = minute;
            if (hour > 12) {
                amPmSuffix = " pm";
                hour = hour - 12;
            } else if (hour == 12) {
                amPmSuffix = " pm";
            } else {
                amPmSuffix = " am";
            }

            if (hour == 0) {
                hour = 12;
            }

            binding.descriptionView
                    .setText(String.format("%02d", hour) + ":" +
                            String.format("%02d", minute) + amPmSuffix);
        } else {
            endHour = hour;
            endMinute = minute;
            if (hour > 12) {
                amPmSuffix = " pm";
                hour = hour - 12;
            } else if (hour == 12) {
                amPmSuffix = " pm";
            } else {
                amPmSuffix = " am";
            }

            if (hour == 0) {
                hour = 12;
            }

            binding.timeValueView.setText(String.format("%02d", hour) + ":"
                    + String.format("%02d", minute) + amPmSuffix);
        }
    }

    /**
     * Both pickers open at the time of day the screen was created, not at the currently displayed
     * start or end.
     */
    private int pickerHour;
    private int pickerMinute;

    @Override
    public void onReminderSet(String time) {
        binding.valueView.setText(time);
        reminderMinutes = Integer.parseInt(time.replace(" min", ""));
        if (reminderDialog != null) {
            reminderDialog.refreshOptions();
        }
    }

    /**
     * Otto event handler; only the sedentary reminder response is handled here.
     */
    @Subscribe
    public void onBandSettingsResponse(ResponseEvent responseEvent) {
        switch (responseEvent.getType()) {

            case SET_SEDENTARY_REMINDER:
                // On success the object from the latest saveReminder is stored again, and the
                // screen closes after 1000 ms through finishRunnable.
                if (responseEvent.getStatus() == ResponseStatus.RESPONSE_STATUS_SUCCESS) {
                    SfDataUtils.saveSedentaryReminderInfo(this, reminderInfo);
                    CloveUtils.showInfoDialog(this, "Saved successfully");
                    new Handler().postDelayed(finishRunnable, 1000);
                } else {
                    CloveUtils.showInfoDialog(this,
                            "Error while saving. Try again");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            onSaveClicked();
        } else if (v.getId() == R.id.alert_every_title ||
                v.getId() == R.id.alert_every_value) {
            // Editing the interval or times is allowed only while the switch is on; otherwise an
            // info dialog asks the user to turn the reminder on.
            if (binding.reminderSwitch.isChecked()) {
                reminderDialog = ReminderDialog.newInstance();
                // A 0 interval is set to 15 here, so the dialog preselects it and later saves and
                // comparisons use 15.
                if (reminderMinutes == 0) {
                    reminderMinutes = 15;
                }
                reminderDialog.setSelectedTime(String.valueOf(reminderMinutes));
                reminderDialog.show(getSupportFragmentManager(), ReminderDialog.class.getSimpleName());
            } else {
                CloveUtils.showInfoDialog(this,
                        getString(R.string.turn_on_sedentary_reminder));
            }
        } else if (v.getId() == R.id.begintime_value ||
                v.getId() == R.id.begintime_title) {
            if (binding.reminderSwitch.isChecked()) {
                // The picker follows the system 12/24-hour setting, but setPickedTime always
                // writes the result as am/pm text, which saveReminder depends on.
                TimePickerDialog mTimePicker = new TimePickerDialog(SedentaryReminderActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker,
                                                  int selectedHour, int selectedMinute) {
                                setPickedTime(selectedHour, selectedMinute, true);
                            }
                        }, pickerHour, pickerMinute,
                        DateFormat.is24HourFormat(this));
                mTimePicker.show();
            } else {
                CloveUtils.showInfoDialog(this,
                        getString(R.string.turn_on_sedentary_reminder));
            }
        } else if (v.getId() == R.id.endtime_value ||
                v.getId() == R.id.endtime_title) {
            if (binding.reminderSwitch.isChecked()) {
                TimePickerDialog mTimePicker = new TimePickerDialog(SedentaryReminderActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker,
                                                  int selectedHour, int selectedMinute) {
                                setPickedTime(selectedHour, selectedMinute, false);
                            }
                        }, pickerHour, pickerMinute,
                        DateFormat.is24HourFormat(this));
                mTimePicker.show();
            } else {
                CloveUtils.showInfoDialog(this,
                        getString(R.string.turn_on_sedentary_reminder));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sedentary_reminder);
        binding.valueView.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.descriptionView.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.timeValueView.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.headerView.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.timeHeaderView.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.titleView.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.unitText.setTypeface(FontUtils.loadBoldTypeface(this));
        Calendar calendar = Calendar.getInstance();

        // Seeds the initial hour and minute of both time pickers.
        pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
        pickerMinute = calendar.get(Calendar.MINUTE);
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN,
                screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,
                null, null, null);

        // Loading must come before observeData, because observeData reads the reminderEnabled
        // value set by the load.
        loadSavedSettings();
        observeData();

        binding.statusView.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.statusView.setOnClickListener(this);
        // Attached after loading so the initial setChecked does not log a tap; each later toggle
        // updates reminderEnabled, logs on or off, and re-dims the views.
        binding.reminderSwitch.setOnCheckedChangeListener(new CompoundButton.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                reminderEnabled = b;
                if (b) {
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                            screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,
                            FirebaseEventParams.UiElementName.REMINDER_BUTTON_ON,
                            FirebaseEventParams.Description.ON, null);
                } else {
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                            screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,
                            FirebaseEventParams.UiElementName.REMINDER_BUTTON_OFF,
                            FirebaseEventParams.Description.OFF, null);
                }
                observeData();
            }
        });
        binding.descriptionView.setOnClickListener(this);
        binding.timeValueView.setOnClickListener(this);
        binding.unitText.setOnClickListener(this);
        binding.titleView.setOnClickListener(this);
        binding.headerView.setOnClickListener(this);
        binding.valueView.setOnClickListener(this);
        setupBackClickListener();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
