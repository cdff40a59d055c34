/*
 * Fills a RecyclerView with one row per AlarmInfo, showing its name, a 12-hour time string, an
 * on/off switch and a summary of repeat days. onCreateViewHolder and onBindViewHolder hand off to
 * createAlarmViewHolder and bindAlarm, which read the shared alarms list by position. Tapping the
 * name or the time area logs a tap event and opens an AlarmDialog in "edit" mode with the alarm,
 * the listener and the whole list. Toggling the switch writes the new state straight into that
 * AlarmInfo and logs an ON or OFF event, and setAlarms swaps the list and redraws every row.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.ui.dialogs.AlarmDialog;
import com.renvaria.android.sfband.ui.listeners.AlarmListener;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.model.AlarmInfo;

import java.util.List;

public class AlarmListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so switch toggles change the same AlarmInfo objects
     * the caller holds.
     */
    private List<AlarmInfo> alarms;
    private final AlarmListener listener;
    /**
     * Holds the last switch value written by any row; it is shared across rows and only passed on
     * to setEnabled.
     */
    private boolean checked = false;
    /**
     * Reported as the source screen in every analytics event this adapter sends.
     */
    private FirebaseEventParams.ScreenName screenName= FirebaseEventParams.ScreenName.VIBRATION_ALARM_SCREEN;

    public AlarmListAdapter(Context context, List<AlarmInfo> alarms, AlarmListener listener) {
        this.context = context;
        this.alarms = alarms;
        this.listener = listener;
    }

    @NonNull
    public ViewHolder createAlarmViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which adds it to the list
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.alarm_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Inner class so it can reach the adapter's context for fonts; views are looked up and styled
     * once per holder, leaving binding to set only text and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView timeText;
        private TextView repeatText;
        private Switch switchView;
        private LinearLayout timeRepeatLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.alarm_name);
            timeText = itemView.findViewById(R.id.alarm_time);
            repeatText = itemView.findViewById(R.id.alarm_repeat);
            switchView = itemView.findViewById(R.id.alarm_switch);
            timeRepeatLayout = itemView.findViewById(R.id.time_repeat_layout);

            nameText.setTypeface(FontUtils.loadBoldTypeface(context));
            timeText.setTypeface(FontUtils.loadRegularTypeface(context));
            repeatText.setTypeface(FontUtils.loadRegularTypeface(context));
        }
    }

    /**
     * Every listener is rebuilt on each bind and captures this position's alarm, so a recycled
     * holder never acts on the alarm it showed before.
     */
    public void bindAlarm(@NonNull ViewHolder holder, int position) {
        final AlarmInfo alarm = alarms.get(position);

        holder.nameText.setText(alarm.getName());

        // 24-hour time shown in 12-hour form; 12 o'clock counts as PM
        String time = "" + String.format("%02d", alarm.getHour()) + ":" + String.format("%02d", alarm.getMinute()) + " AM";
        // Worked example: hour 13, minute 5 gives "01:05 PM". Hour 12 stays "12:.. PM". Hour 0
        // shows "12:.. AM".
        if (alarm.getHour() > 12) {
            time = "" + String.format("%02d", alarm.getHour() - 12) + ":" + String.format("%02d", alarm.getMinute()) + " PM";
        } else if (alarm.getHour() == 12) {
            time = "" + String.format("%02d", alarm.getHour()) + ":" + String.format("%02d", alarm.getMinute()) + " PM";
        } else if (alarm.getHour() == 0) {
            time = "" + String.format("%02d", 12) + ":" + String.format("%02d", alarm.getMinute()) + " AM";
        }
        // Hours 1 to 11 match none of the branches and keep the AM string built first, e.g. hour
        // 9, minute 30 gives "09:30 AM".
        holder.timeText.setText(time);

        // Detach the listener of a recycled row so it is not fired for the previous alarm
        holder.switchView.setOnCheckedChangeListener(null);
        // Setting the state while no listener is attached keeps binding from logging a toggle or
        // rewriting the alarm.
        holder.switchView.setChecked(alarm.isEnabled());

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                        screenName,
                        FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,FirebaseEventParams.UiElementName.EDIT_ALARM,
                        null,null);

                // The dialog gets the whole list as well as the tapped alarm.
                AlarmDialog dialog = new AlarmDialog(context, alarm, "edit", listener, alarms);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        // Same action as the name tap, so the time and repeat area also opens the editor.
        holder.timeRepeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                        screenName,
                        FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,FirebaseEventParams.UiElementName.EDIT_ALARM,
                        null,null);

                AlarmDialog dialog = new AlarmDialog(context, alarm, "edit", listener, alarms);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        // Attached only after setChecked above, so it fires for later changes, not for restoring
        // the bound state.
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checked = b;
                // Changes the AlarmInfo in the list in place; the adapter itself is not refreshed.
                alarm.setEnabled(checked);
                if (b){
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                            screenName,
                            FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,FirebaseEventParams.UiElementName.ALARM_BUTTON,
                            FirebaseEventParams.Description.ON,null);
                }
                else {
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                            screenName,
                            FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN,FirebaseEventParams.UiElementName.ALARM_BUTTON,
                            FirebaseEventParams.Description.OFF,null);
                }

            }
        });

        String repeatDays = "";

        AlarmInfo.Days days = alarm.getDays();
        boolean selectedFlag[] = days.getSelectedDays();
        // The number of selected days picks the label: 0 gives "Once", 7 gives "Everyday", 1 gives
        // a single day name with no separator.
        int count = 0;
        for (boolean flag : selectedFlag) {
            if (flag) {
                count++;
            }
        }

        // Flags are indexed from Sunday to Saturday
        boolean daysFlag[] = days.getSelectedDays();
        // getSelectedDays must return at least seven flags, because indexes 0 to 6 are read here.
        if (daysFlag[0])
            repeatDays += "Sun, ";
        if (daysFlag[1])
            repeatDays += "Mon, ";
        if (daysFlag[2])
            repeatDays += "Tue, ";
        if (daysFlag[3])
            repeatDays += "Wed, ";
        if (daysFlag[4])
            repeatDays += "Thu, ";
        if (daysFlag[5])
            repeatDays += "Fri, ";
        if (daysFlag[6])
            repeatDays += "Sat, ";

        // Example: Mon and Wed build "Mon, Wed, ", and the last two characters are cut to give
        // "Mon, Wed"; Fri alone builds "Fri, ", and removing ", " leaves "Fri".
        if (count == 1) {
            repeatDays = repeatDays.replace(", ", "");
        } else if (!CloveUtils.isNullOrEmpty(repeatDays) && repeatDays.length() >= 3)
            repeatDays = repeatDays.substring(0, repeatDays.length() - 2);

        // With no days selected this is empty, and it is replaced just below.
        holder.repeatText.setText(repeatDays);

        // All seven days set gives "Everyday" instead of the full list of names.
        if (count == 7)
            holder.repeatText.setText("Everyday");
        else if (count == 0)
            holder.repeatText.setText("Once");

    }

    public void setAlarms(List<AlarmInfo> alarms) {
        this.alarms = alarms;
        // Redraws every row instead of computing which ones changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindAlarm((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAlarmViewHolder(parent, viewType);
    }
}
