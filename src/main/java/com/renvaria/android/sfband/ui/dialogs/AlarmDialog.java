/*
 * Collects an alarm's name, time and repeat days in a dialog and returns them as a new AlarmInfo
 * through the listener. In "edit" mode the fields start from the passed alarm; with any other mode
 * string they start empty and the result is reported as added. The time picker writes its choice
 * straight into the passed alarm's hour and minute. The day taps, the repeat switch and save all
 * share repeatDays, indexed Sunday 0 to Saturday 6. The proceed button first rejects a name
 * already used by another alarm, then save validates the form, hands the result to onAlarmEdited
 * or onAlarmAdded and dismisses.
 */
package com.renvaria.android.sfband.ui.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.ui.listeners.AlarmListener;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.model.AlarmInfo;

import java.util.Calendar;
import java.util.List;

public class AlarmDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private final Context context;
    private TextView nameHeader;
    private EditText nameValue;
    private TextView timeHeader;
    private EditText timeValue;
    private Switch repeatSwitch;
    private TextView repeatHeader;
    private LinearLayout repeatLayout;
    private TextView sundayView;
    private TextView mondayView;
    private TextView tuesdayView;
    private TextView wednesdayView;
    private TextView thursdayView;
    private TextView fridayView;
    private TextView saturdayView;
    private TextView titleView;
    private TextView cancelButton;
    private TextView proceedButton;
    /**
     * One flag per weekday, Sunday first; onCreate replaces this default with the alarm's own days
     * before the views are drawn.
     */
    private boolean[] repeatDays = {false, false, false, false,
            false, false, false};
    /**
     * Compared case-insensitively with "edit"; every other value selects the add path in both
     * onCreate and save.
     */
    private String mode;
    /**
     * Every stored alarm, scanned by the proceed button for duplicate names, so it must not be
     * null.
     */
    private List<AlarmInfo> alarms;
    /**
     * Source of the id, enabled flag and days, and target of the time picker's hour and minute, so
     * picking a time changes this object even if the dialog is then cancelled.
     */
    private AlarmInfo alarm;
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.ALARM_DIALOG;
    private AlarmListener listener;

    public AlarmDialog(Context context, AlarmInfo alarm, String mode,
                       AlarmListener listener, List<AlarmInfo> alarms) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.alarm = alarm;
        this.mode = mode;
        this.listener = listener;
        this.alarms = alarms;
    }

    /**
     * Highlights chosen days with the filled drawable and white text and clears the rest, then
     * syncs the repeat row: the first chosen day shows the row and checks the switch. The loop
     * returns at that point, so the count reaches 7 only when a seven-day array has no day on;
     * then the switch is unchecked and the row hidden. Once the switch listener is attached,
     * unticking the last day fires it with false, which just hides the row.
     */
    private void updateDayViews() {

        if (repeatDays[0]) {
            sundayView.setBackgroundResource(R.drawable.lightsleep_icon);
            sundayView.setTextColor(context.getResources().getColor(R.color.white_1));
        } else {
            sundayView.setBackground(null);
            sundayView.setTextColor(context.getResources().getColor(R.color.black_1));
        }

        if (repeatDays[1]) {
            mondayView.setBackgroundResource(R.drawable.lightsleep_icon);
            mondayView.setTextColor(context.getResources().getColor(R.color.white_1));
        } else {
            mondayView.setBackground(null);
            mondayView.setTextColor(context.getResources().getColor(R.color.black_1));
        }

        if (repeatDays[2]) {
            tuesdayView.setBackgroundResource(R.drawable.lightsleep_icon);
            tuesdayView.setTextColor(context.getResources().getColor(R.color.white_1));
        } else {
            tuesdayView.setBackground(null);
            tuesdayView.setTextColor(context.getResources().getColor(R.color.black_1));
        }

        if (repeatDays[3]) {
            wednesdayView.setBackgroundResource(R.drawable.lightsleep_icon);
            wednesdayView.setTextColor(context.getResources().getColor(R.color.white_1));
        } else {
            wednesdayView.setBackground(null);
            wednesdayView.setTextColor(context.getResources().getColor(R.color.black_1));
        }

        if (repeatDays[4]) {
            thursdayView.setBackgroundResource(R.drawable.lightsleep_icon);
            thursdayView.setTextColor(context.getResources().getColor(R.color.white_1));
        } else {
            thursdayView.setBackground(null);
            thursdayView.setTextColor(context.getResources().getColor(R.color.black_1));
        }

        if (repeatDays[5]) {
            fridayView.setBackgroundResource(R.drawable.lightsleep_icon);
            fridayView.setTextColor(context.getResources().getColor(R.color.white_1));
        } else {
            fridayView.setBackground(null);
            fridayView.setTextColor(context.getResources().getColor(R.color.black_1));
        }

        if (repeatDays[6]) {
            saturdayView.setBackgroundResource(R.drawable.lightsleep_icon);
            saturdayView.setTextColor(context.getResources().getColor(R.color.white_1));
        } else {
            saturdayView.setBackground(null);
            saturdayView.setTextColor(context.getResources().getColor(R.color.black_1));
        }

        int count = 0;
        for (boolean repeat : repeatDays) {
            if (repeat) {
                repeatLayout.setVisibility(View.VISIBLE);
                repeatSwitch.setChecked(true);
                return;
            }
            count++;
        }

        if (count == 7) {
            repeatSwitch.setChecked(false);
            repeatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the 24-hour values in the alarm before converting for display, so the alarm keeps 0
     * for midnight while the text reads 12. Hours 13 to 23 lose 12 and read pm, 12 reads pm, and 0
     * to 11 read am: 13:05 gives "01:05 pm" and 0:30 gives "12:30 am".
     */
    private void setTimeText(int hour, int minute) {
        alarm.setHour(hour);
        alarm.setMinute(minute);
        if (hour > 12) {
            timeValue.setText(String.format("%02d", hour - 12) + ":" + String.format("%02d", minute) + " pm");
        } else if (hour == 12) {
            timeValue.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute) + " pm");
        } else {
            if (hour == 0) {
                hour = 12;
            }

            timeValue.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute) + " am");

        }
    }

    /**
     * The name length counts the text as typed, spaces included. A picked time such as "07:15 am"
     * has 8 characters, so any chosen time passes the length check, while the empty field left in
     * add mode fails it.
     */
    private void save() {
        if (!(nameValue.getText().toString().length() >= 2)) {
            Toast.makeText(context, "Name must be atleast 2 characters", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!(timeValue.getText().toString().length() >= 7)) {
            Toast.makeText(context, "Select time", Toast.LENGTH_SHORT).show();
            return;
        }
        // The passed alarm is only read here: a new object takes its id, hour, minute and enabled
        // flag, and the form supplies the name and days.
        AlarmInfo alarmFromForm = new AlarmInfo();
        alarmFromForm.setName(nameValue.getText().toString());
        alarmFromForm.setHour(alarm.getHour());
        alarmFromForm.setMinute(alarm.getMinute());
        alarmFromForm.setId(alarm.getId());
        alarmFromForm.setEnabled(alarm.isEnabled());

        // With repeat off, all seven days are cleared and the enabled flag is kept as it was; with
        // repeat on, the chosen days are used and the alarm is enabled, since the switch is
        // checked in that branch.
        if (!repeatSwitch.isChecked()) {
            alarmFromForm.setDays(new AlarmInfo.Days(false, false, false, false, false, false, false));
        } else {
            alarmFromForm.setDays(new AlarmInfo.Days(repeatDays));
            alarmFromForm.setEnabled(repeatSwitch.isChecked());
        }

        if (mode.equalsIgnoreCase("edit")) {
            listener.onAlarmEdited(alarmFromForm);
        } else
            listener.onAlarmAdded(alarmFromForm);

        dismiss();
    }

    private void applyTypefaces() {
        titleView.setTypeface(FontUtils.loadBoldTypeface(context));
        nameHeader.setTypeface(FontUtils.loadBoldTypeface(context));
        nameValue.setTypeface(FontUtils.loadRegularTypeface(context));
        timeHeader.setTypeface(FontUtils.loadBoldTypeface(context));
        timeValue.setTypeface(FontUtils.loadRegularTypeface(context));
        repeatHeader.setTypeface(FontUtils.loadBoldTypeface(context));
        sundayView.setTypeface(FontUtils.loadBoldTypeface(context));
        mondayView.setTypeface(FontUtils.loadBoldTypeface(context));
        tuesdayView.setTypeface(FontUtils.loadBoldTypeface(context));
        wednesdayView.setTypeface(FontUtils.loadBoldTypeface(context));
        thursdayView.setTypeface(FontUtils.loadBoldTypeface(context));
        fridayView.setTypeface(FontUtils.loadBoldTypeface(context));
        saturdayView.setTypeface(FontUtils.loadBoldTypeface(context));
        proceedButton.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        cancelButton.setTypeface(FontUtils.loadSemiBoldTypeface(context));

    }

    /**
     * Each weekday view flips its flag and redraws; clicks from any other view return before
     * redrawing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sunday:
                repeatDays[0] = !repeatDays[0];
                break;
            case R.id.monday:
                repeatDays[1] = !repeatDays[1];
                break;
            case R.id.tuesday:
                repeatDays[2] = !repeatDays[2];
                break;
            case R.id.wednesday:
                repeatDays[3] = !repeatDays[3];
                break;
            case R.id.thursday:
                repeatDays[4] = !repeatDays[4];
                break;
            case R.id.friday:
                repeatDays[5] = !repeatDays[5];
                break;
            case R.id.saturday:
                repeatDays[6] = !repeatDays[6];
                break;
            default:
                return;
        }
        updateDayViews();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_dialog);

        // Logs an open event for this dialog before the views are looked up.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.VIBRATION_ALARM_SCREEN, null, null, null);

        nameHeader = (TextView) findViewById(R.id.name_header);
        nameValue = (EditText) findViewById(R.id.name_value);
        nameValue.setOnEditorActionListener(this);
        timeHeader = (TextView) findViewById(R.id.time_header);
        timeValue = (EditText) findViewById(R.id.time_value);
        // Not focusable, so a tap goes to the click listener that opens the time picker instead of
        // raising the keyboard.
        timeValue.setFocusable(false);
        repeatSwitch = (Switch) findViewById(R.id.repeat_switch);
        repeatHeader = (TextView) findViewById(R.id.repeat_header);
        repeatLayout = (LinearLayout) findViewById(R.id.repeat_layout);
        titleView = (TextView) findViewById(R.id.dialog_title);
        sundayView = (TextView) findViewById(R.id.sunday);
        mondayView = (TextView) findViewById(R.id.monday);
        tuesdayView = (TextView) findViewById(R.id.tuesday);
        wednesdayView = (TextView) findViewById(R.id.wednesday);
        thursdayView = (TextView) findViewById(R.id.thursday);
        fridayView = (TextView) findViewById(R.id.friday);
        saturdayView = (TextView) findViewById(R.id.saturday);
        cancelButton = (TextView) findViewById(R.id.cancel);
        proceedButton = (TextView) findViewById(R.id.proceed);

        // Lets an insertion through only when it is empty or made entirely of ASCII letters,
        // digits and spaces; any other insertion is dropped as a whole, so pasting "ab-c" adds
        // nothing.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[a-zA-Z 0-9]+")) {
                    return source;
                }
                return "";
            }
        };

        sundayView.setOnClickListener(this);
        mondayView.setOnClickListener(this);
        tuesdayView.setOnClickListener(this);
        wednesdayView.setOnClickListener(this);
        thursdayView.setOnClickListener(this);
        fridayView.setOnClickListener(this);
        saturdayView.setOnClickListener(this);


        // Captured once here, so the picker always opens at the time the dialog was created rather
        // than the alarm's stored time. The picker follows the device's 12 or 24-hour setting, but
        // the field text is always 12-hour.
        Calendar mcurrentTime = Calendar.getInstance();
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);
        timeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener timePicker = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        setTimeText(selectedHour, selectedMinute);
                    }
                };
                TimePickerDialog timePickerDialog = new TimePickerDialog(context, timePicker, hour, minute, DateFormat.is24HourFormat(context));
                timePickerDialog.show();
            }
        });

        // Order matters: the views must exist and repeatDays must hold the alarm's days before
        // updateDayViews draws them. The switch listener is attached only afterwards, so this
        // first sync does not run it.
        applyTypefaces();
        repeatDays = alarm.getDays().toArray();
        updateDayViews();
        if (mode.equalsIgnoreCase("edit")) {
            nameValue.setText(alarm.getName());
            String time;
            // Same 12-hour rule as setTimeText, but without writing back to the alarm, so the
            // stored hour is unchanged.
            if (alarm.getHour() > 12) {
                time = String.format("%02d", alarm.getHour() - 12) + ":" + String.format("%02d", alarm.getMinute()) + " pm";
            } else if (alarm.getHour() == 12) {
                time = String.format("%02d", alarm.getHour()) + ":" + String.format("%02d", alarm.getMinute()) + " pm";
            } else {
                time = String.format("%02d", alarm.getHour() == 0 ? 12 : alarm.getHour()) + ":" + String.format("%02d", alarm.getMinute()) + " am";
            }
            timeValue.setText(time);
            titleView.setText("EDIT EVENT");
        } else {
            titleView.setText("ADD EVENT");
            nameValue.setText("");
            timeValue.setText("");

        }

        repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    repeatLayout.setVisibility(View.VISIBLE);
                } else {
                    repeatLayout.setVisibility(View.GONE);
                }
                // Any chosen day ends the handler and leaves the days alone; turning repeat off
                // keeps them in the array, but save ignores them while the switch is off.
                int count = 0;
                for (boolean repeat : repeatDays) {
                    if (repeat) {
                        return;
                    }
                    count++;

                }

                // Turning repeat on with no day chosen selects every day
                if (count == 7 && isChecked) {
                    repeatDays = new boolean[]{true, true, true, true, true, true, true};
                    updateDayViews();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the trimmed name case-insensitively with every other alarm's name. The
                // alarm with the same id is skipped, so an edit that keeps its name passes. A
                // single clash blocks saving and marks the field.
                String name = nameValue.getText().toString().trim();
                int count = 0;
                for (AlarmInfo alarmN : alarms) {
                    if ((alarm.getId() != alarmN.getId()) && name.equalsIgnoreCase(alarmN.getName())) {
                        count++;
                    }
                }
                if (count >= 1) {
                    nameValue.setError("Event Name cannot be same.");
                    return;
                }
                save();
            }
        });


    }

    /**
     * Acts only when a key event accompanies the action and its code matches one of the two
     * constants; then the keyboard is hidden and returning true consumes the action. A null event
     * returns false, so default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && (event.getKeyCode() == EditorInfo.IME_ACTION_DONE ||
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
