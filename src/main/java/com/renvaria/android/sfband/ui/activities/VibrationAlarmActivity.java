/*
 * Edits the vibration alarms kept on the band. Stored alarms fill a list through AlarmListAdapter.
 * Adding (up to 5) and editing go through AlarmDialog, whose callbacks update the shared
 * alarmInfos list and refresh the adapter. Saving happens from the save button or from the prompt
 * that back shows for unsaved changes. It stores the list, marks it changed, resets savedCount and
 * sends the alarms to the band, with a loading dialog that hides itself after 60 s at most.
 * onResponseAcknowledged counts SET_ALARM acknowledgements and, once every alarm has one, stores
 * the list again and closes the screen.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.ActivityVibrationAlarmBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.adapters.AlarmListAdapter;
import com.renvaria.android.sfband.ui.dialogs.AlarmDialog;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.ui.listeners.AlarmListener;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.helper.BaseActivity;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

public class VibrationAlarmActivity extends BaseActivity implements AlarmListener {
    private static final String TAG = "VibrationAlarmActivity";
    private ActivityVibrationAlarmBinding binding;
    private AlarmListAdapter adapter;
    private List<AlarmInfo> alarmInfos;
    private LoadingDialog loadingDialog;
    /**
     * Counts successful SET_ALARM acknowledgements since the current save began. Both save paths
     * set it to 0 right before sending, so the count starts from zero for each save.
     */
    private int savedCount = 0;
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.VIBRATION_ALARM_SCREEN;
    private Handler handler = new Handler();
    /**
     * Leaves the screen after a completed save. The isFinishing check skips the back step if the
     * screen already closed during the 1 s delay.
     */
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {

            if (!isFinishing()) {
                VibrationAlarmActivity.super.onBackPressed();
            }
        }
    };


    /**
     * Sets the title font and decides what back does. It asks to save first only when the band is
     * connected and the list differs from the stored one.
     */
    private void observeData() {

        binding.titleText.setTypeface(FontUtils.getDefaultTypeface(this));

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleState == CloveBleState.BleState.CONNECTED) {
                    if (hasUnsavedChanges()) {
                        Dialog dialog = new Dialog(VibrationAlarmActivity.this, R.style.CustomDialogTheme);
                        dialog.setContentView(R.layout.dialog_save_changes);
                        TextView btnCancle = dialog.findViewById(R.id.cancel);
                        TextView btnOk = dialog.findViewById(R.id.ok);
                        TextView tvTitle = dialog.findViewById(R.id.title);
                        tvTitle.setTypeface(FontUtils.getHeadingTypeface(VibrationAlarmActivity.this));
                        btnOk.setTypeface(FontUtils.getDefaultTypeface(VibrationAlarmActivity.this));
                        btnCancle.setTypeface(FontUtils.getDefaultTypeface(VibrationAlarmActivity.this));
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        btnCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing() && !VibrationAlarmActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                                // Leaves without storing or sending the edits made on this screen.
                                onBackPressed();
                            }
                        });
                        // Runs the same save steps as the save button. The prompt is dismissed,
                        // but the screen stays open until the band acknowledges every alarm.
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loadingDialog != null && !VibrationAlarmActivity.this.isFinishing()) {
                                    loadingDialog.show();
                                }
                                // A fallback that hides the loading dialog after 60 * 1000 ms, in
                                // case the acknowledgements never all arrive.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing() && !VibrationAlarmActivity.this.isFinishing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                }, 60 * 1000);
                                // The list is stored locally and savedCount is reset before
                                // setAlarms sends it, so the acknowledgements that follow are
                                // counted against this save.
                                SfDataUtils.saveAlarmInfo(VibrationAlarmActivity.this, alarmInfos);

                                SfDataUtils.markAlarmsChanged(VibrationAlarmActivity.this);
                                savedCount = 0;
                                BleCmdManager.getInstance().setAlarms(alarmInfos);

                                if (dialog != null && dialog.isShowing() && !VibrationAlarmActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();

                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Compares each stored alarm with the edited alarm of the same id on enabled state, hour,
     * minute, label (ignoring case) and day flags, and returns true at the first difference.
     * Alarms whose id appears in only one list are not compared. For example, stored id 2 at 9:00
     * against edited id 2 at 9:30 returns true at the minute check.
     */
    private boolean hasUnsavedChanges() {
        List<AlarmInfo> alarmInfoList = SfDataUtils.getAlarmInfo(this);
        for(AlarmInfo info:alarmInfoList){
            for(AlarmInfo info2:alarmInfos){
                if(info2.getId() == info.getId()){
                    if(info2.isEnabled() != info.isEnabled()){
                        return true;
                    }if(info2.getHour() != info.getHour()){
                        return true;
                    }
                    if(info2.getMinute() != info.getMinute()){
                        return true;
                    }
                    if(!info2.getLabel().equalsIgnoreCase(info.getLabel())){
                        return true;
                    }
                    // A stored alarm without days counts as changed unless the edited alarm's
                    // flags are also null.
                    boolean[] savedDays = info.getDays() == null ? null : info.getDays().getDayFlags();
                    if(!Arrays.equals(info2.getDays().getDayFlags(), savedDays)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces the alarm with the same id at its current index, so the order is kept: with ids [0,
     * 1, 2], an edit of id 1 lands at index 1. If no id matches, the list is unchanged but the
     * adapter is still refreshed.
     */
    @Override
    public void onAlarmEdited(AlarmInfo alarmInfo) {
        for (int i = 0; i < alarmInfos.size(); i++) {
            if (alarmInfos.get(i).getId() == alarmInfo.getId()) {
                alarmInfos.remove(i);
                alarmInfos.add(i, alarmInfo);
            }
        }
        LogHelper.logDebug(TAG, "alarm infos activity ++ " + alarmInfos.toString());
        adapter.setAlarms(alarmInfos);
    }

    @Override
    public void onAlarmAdded(AlarmInfo alarmInfo) {
        // Appends without a size check; the limit of 5 is enforced in onFabClicked before the
        // dialog opens.
        alarmInfos.add(alarmInfo);
        LogHelper.logDebug(TAG, "alarm infos activity ++ " + alarmInfos.toString());
        adapter.setAlarms(alarmInfos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vibration_alarm);
        // This one list is shared with the adapter and the alarm dialog, and the edit and add
        // callbacks change it in place.
        alarmInfos = SfDataUtils.getAlarmInfo(this);
        LogHelper.logDebug(TAG, "alarm infos activity ++ " + alarmInfos.toString());

        adapter = new AlarmListAdapter(this, alarmInfos, this);
        binding.alarmList.setAdapter(adapter);
        binding.alarmList.setLayoutManager(new LinearLayoutManager(this));
        observeData();

        loadingDialog = new LoadingDialog(this);
        AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, null, null, null);

        binding.saveButton.setTypeface(FontUtils.getButtonTypeface(this));
        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a connected band; otherwise only a toast and an analytics event
                // follow.
                if (bleState == CloveBleState.BleState.CONNECTED) {
                    // Logs the enabled alarms once, only when the list is not empty
                    for (AlarmInfo alarm : alarmInfos) {
                        String txt = "save";
                        for (AlarmInfo a1 : alarmInfos) {
                            if (a1.isEnabled()) {
                                // Minutes are not zero-padded: an enabled alarm at 7:05 adds
                                // "_<days>_7:5", with the days in their string form.
                                txt = txt + "_" + a1.getDays() + "_" + a1.getHour() + ":" + a1.getMinute();
                            }
                        }
                        AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.SAVE_BUTTON, null, txt);
                        break;

                    }
                    if (loadingDialog != null && !VibrationAlarmActivity.this.isFinishing()) {
                        loadingDialog.show();
                    }
                    // The same 60 s fallback as in the back-button prompt, in case not every
                    // acknowledgement arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing() && !VibrationAlarmActivity.this.isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }, 60 * 1000);
                    // Stores before sending and resets savedCount, so this save's acknowledgements
                    // are counted from zero.
                    SfDataUtils.saveAlarmInfo(VibrationAlarmActivity.this, alarmInfos);

                    SfDataUtils.markAlarmsChanged(VibrationAlarmActivity.this);
                    savedCount = 0;
                    BleCmdManager.getInstance().setAlarms(alarmInfos);

                } else {
                    Toast.makeText(VibrationAlarmActivity.this, getString(R.string.band_not_connected), Toast.LENGTH_SHORT).show();
                    AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.SAVE_BUTTON, null, null);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onFabClicked(View view) {

        // The band holds at most 5 alarms, so adding stops at that size.
        if (alarmInfos.size() >= 5) {
            Toast.makeText(this, "Maximum alarms allowed on band is 5", Toast.LENGTH_SHORT).show();

        } else {
            AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.BAND_SETTINGS_SCREEN, FirebaseEventParams.UiElementName.ADD_ALARM, null, null);

            // A new alarm starts disabled at 09:00 on all seven days.
            AlarmInfo info = new AlarmInfo();
            info.setEnabled(false);
            info.setMinute(0);
            info.setHour(9);
            info.setDays(new AlarmInfo.Days(true, true, true, true, true, true, true));
            // The new alarm gets the lowest id not used by an existing alarm.
            int newId = 0;
            // Setting i to -1 restarts the scan at index 0 after each bump. For ids [0, 1, 3]: 0
            // is taken so newId becomes 1, 1 is taken so it becomes 2, and a full scan finds no 2,
            // giving 2.
            for (int i = 0; i < alarmInfos.size(); i++) {
                if (alarmInfos.get(i).getId() == newId) {
                    newId++;
                    i = -1;
                }
            }
            info.setId(newId);
            // The alarm joins the list only if the dialog reports it back through onAlarmAdded.
            AlarmDialog alarmDialog = new AlarmDialog(this, info, "Add", this, alarmInfos);
            alarmDialog.setCancelable(false);
            alarmDialog.setCanceledOnTouchOutside(false);
            alarmDialog.show();


        }
    }


    /**
     * Counts successful SET_ALARM acknowledgements and expects one per alarm in the list. When the
     * count reaches the list size, the alarms are saved and the screen closes after 1 s. The count
     * is reset when a save starts and when it completes.
     */
    @Subscribe
    public void onResponseAcknowledged(ResponseEvent responseEvent) {
        // Events of any other type are ignored.
        switch (responseEvent.getType()) {

            case SET_ALARM:
                if (responseEvent.getStatus() == ResponseStatus.RESPONSE_STATUS_SUCCESS) {
                    savedCount++;
                    // The check uses equality: with 3 alarms, the third success triggers the close
                    // and the count goes back to 0.
                    if (savedCount == alarmInfos.size()) {
                        Toast.makeText(this, "saved successfully", Toast.LENGTH_SHORT).show();

                        SfDataUtils.saveAlarmInfo(this, alarmInfos);
                        if (loadingDialog != null && loadingDialog.isShowing() && !VibrationAlarmActivity.this.isFinishing()) {
                            loadingDialog.dismiss();
                        }
                        new Handler().postDelayed(backRunnable, 1000);
                        savedCount = 0;

                    }
                } else {
                    // A failed acknowledgement neither resets the count nor hides the loading
                    // dialog; the 60 s fallback hides it.
                    Toast.makeText(this, "Error while saving Alarm", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
