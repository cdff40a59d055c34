/*
 * Lets the user choose a daily steps goal and a sleep goal, then saves them to the band and to a
 * REST backend. Tapping either value opens a GenericSelectionDialog, and the choice updates only
 * stepsGoal or sleepGoalHours and the label. Saving needs a connected band: it sends the walk
 * target by BLE, and saveGoals creates or updates each goal on the server depending on whether a
 * goal id is stored. When the band acknowledges, onBandSettingsResponse writes both targets
 * locally and closes the screen after a delay. Back navigation compares the chosen values with the
 * stored ones and offers to save any difference first.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.CreateFitnessGoalRequest;
import com.renvaria.android.sfband.api.models.CreateFitnessGoalResponse;
import com.renvaria.android.sfband.api.models.UpdateFitnessGoalRequest;
import com.renvaria.android.sfband.api.models.UpdateFitnessGoalResponse;
import com.renvaria.android.sfband.databinding.ActivityGoalSettingBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.dialogs.GenericSelectionDialog;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.helper.BaseActivity;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoalSettingActivity extends BaseActivity implements View.OnClickListener, GenericSelectionDialog.OnOptionSelectedListener {

    private static final String TAG = GoalSettingActivity.class.getSimpleName();
    ActivityGoalSettingBinding binding;
    private LoadingDialog loadingDialog;
    /**
     * Steps goal the user has chosen on screen. It starts from the stored walk target in
     * initViews, changes when option 6 is picked, and is sent to the band and server as is.
     */
    private int stepsGoal;
    /**
     * Sleep goal in whole hours, while the stored and server values are in minutes. It is
     * multiplied by 60 wherever it is sent or saved, so 8 hours becomes 480.
     */
    private int sleepGoalHours;
    private String[] stepsOptions;
    private String[] sleepOptions;
    private boolean hasUnsavedChanges;
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.GOAL_SETTING_SCREEN;
    private Handler handler = new Handler();
    /**
     * Posted after the band confirms a save. It calls the superclass onBackPressed directly,
     * skipping this class's override and the unsaved-changes check it would run. The isFinishing
     * check stops it acting if the screen is already closing.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing())
                GoalSettingActivity.super.onBackPressed();
        }
    };

    /**
     * Sends a changed target for a goal that already has a server id. On HTTP 200 it stores the
     * returned goal id and target. On 401 it shows the session-expired dialog. Any other code or a
     * failed request only dismisses the loading dialog. The activityType argument is used only in
     * the log line.
     */
    private void updateFitnessGoal(String activityType, int goalId, String target) {
        UpdateFitnessGoalRequest fitnessGoalRequest = new UpdateFitnessGoalRequest(target);

        Call<UpdateFitnessGoalResponse> call = ApiUtils.getInstance().getRestApi().updateFitnessGoal(PreferenceManager.getIntPreference(this, PreferenceNames.USER_ID.getKey()), goalId, fitnessGoalRequest);

        call.enqueue(new Callback<UpdateFitnessGoalResponse>() {
            @Override
            public void onResponse(Call<UpdateFitnessGoalResponse> call, Response<UpdateFitnessGoalResponse> response) {
                LogHelper.logInfo(TAG, "UpdateFitnessGoal: " + activityType + " " + response.code());
                if (response.code() == 200) {
                    // The callback can arrive after the screen has started finishing, so the
                    // dialog is dismissed only while the activity is still alive.
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                        loadingDialog.dismiss();


                    // The preference pair to update is picked by the activity type in the response
                    // body, not by the argument passed in. A body that is neither WALK nor SLEEP
                    // changes nothing.
                    if (response.body().data.activityType.equals("WALK")) {
                        PreferenceManager.setIntPreference(GoalSettingActivity.this, PreferenceNames.USER_WALK_GOAL_ID.getKey(), response.body().data.goalId);
                        PreferenceManager.setIntPreference(GoalSettingActivity.this, PreferenceNames.USER_WALK_TARGET.getKey(), response.body().data.target);
                    }
                    if (response.body().data.activityType.equals("SLEEP")) {
                        PreferenceManager.setIntPreference(GoalSettingActivity.this, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), response.body().data.goalId);
                        PreferenceManager.setIntPreference(GoalSettingActivity.this, PreferenceNames.USER_SLEEP_TARGET.getKey(), response.body().data.target);
                    }
                } else if (response.code() == 401) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                        loadingDialog.dismiss();
                    CloveUtils.showSessionExpiredDialog(GoalSettingActivity.this);

                } else {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                        loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<UpdateFitnessGoalResponse> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Creates a new goal on the server for a user who has none of this type yet. The request
     * carries the type, the unit, the fixed "1", the target as a string, and the current time
     * formatted by CloveUtils.formatIsoDateTime. Responses are handled as in updateFitnessGoal,
     * but the target is stored through SfDataUtils.
     */
    private void createFitnessGoal(String activityType, String unitType, String target) {

        CreateFitnessGoalRequest fitnessGoalRequest = new CreateFitnessGoalRequest(activityType, unitType, "1", target, CloveUtils.formatIsoDateTime(System.currentTimeMillis()));

        Call<ApiResponse<CreateFitnessGoalResponse>> call = ApiUtils.getInstance().getRestApi().createFitnessGoal(PreferenceManager.getIntPreference(this, PreferenceNames.USER_ID.getKey()), fitnessGoalRequest);

        call.enqueue(new Callback<ApiResponse<CreateFitnessGoalResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<CreateFitnessGoalResponse>> call, Response<ApiResponse<CreateFitnessGoalResponse>> response) {
                LogHelper.logInfo(TAG, "Fitness goal created.");
                if (response.code() == 200) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                        loadingDialog.dismiss();

                    if (response.body().data.activityType.equals("WALK")) {
                        PreferenceManager.setIntPreference(GoalSettingActivity.this, PreferenceNames.USER_WALK_GOAL_ID.getKey(), response.body().data.goalId);
                        SfDataUtils.saveUserWalkTarget(GoalSettingActivity.this, response.body().data.target);
                    }
                    if (response.body().data.activityType.equals("SLEEP")) {
                        PreferenceManager.setIntPreference(GoalSettingActivity.this, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), response.body().data.goalId);
                        SfDataUtils.saveUserSleepTarget(GoalSettingActivity.this, response.body().data.target);
                    }
                } else if (response.code() == 401) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                        loadingDialog.dismiss();
                    CloveUtils.showSessionExpiredDialog(GoalSettingActivity.this);
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                        loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CreateFitnessGoalResponse>> call, Throwable t) {
                // A failed request is logged with the no-connection text. Only the loading dialog
                // is cleared, so local values stay as they were.
                LogHelper.logDebug(TAG, getString(R.string.noconnection));
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The binding must exist before setupToolbar and initViews, which both read views through
        // it.
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_goal_setting);
        loadingDialog = new LoadingDialog(this);

        setupToolbar();
        initViews();
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_NAV, null, null, null);

    }

    private void initViews() {
        binding.goalSettingStepsTargetLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.goalSettingSleepGoalLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.goalSettingStepsTargetValue.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.goalSettingSleepGoalValue.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.saveButton.setTypeface(FontUtils.loadSemiBoldTypeface(this));


        binding.goalSettingStepsTargetValue.setOnClickListener(this);

        binding.goalSettingSleepGoalValue.setOnClickListener(this);
        binding.saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Saving is allowed only with a connected band. The walk target goes to the band
                // first, then saveGoals calls the server. The band's acknowledgement is what
                // writes both local targets and leaves the screen.
                if (bleState == CloveBleState.BleState.CONNECTED) {
                    BleCmdManager.getInstance().setWalkTarget(stepsGoal);
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.STEPS_GOAL_POPUP, FirebaseEventParams.ScreenName.GOAL_SETTING_SCREEN, FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.SAVE_BUTTON, null);
                    saveGoals();
                } else {
                    CloveUtils.showInfoDialog(GoalSettingActivity.this, getString(R.string.band_not_connected));
                }
            }
        });

        // The stored sleep target is in minutes, and integer division turns it into whole hours,
        // truncating. For example, 480 becomes 8 and 450 becomes 7.
        stepsGoal = SfDataUtils.getUserWalkTarget(this);
        sleepGoalHours = SfDataUtils.getUserSleepTarget(this);
        sleepGoalHours = sleepGoalHours / 60;
        binding.goalSettingStepsTargetValue.setText(stepsGoal + " steps");
        binding.goalSettingSleepGoalValue.setText(sleepGoalHours + " hrs");

    }

    /**
     * This method will invoke the calls to save goals
     */
    private void saveGoals() {
        // A stored goal id of 0 (the default) means no server goal of that type exists yet.
        // isWalkGoal and isSleepGoal end up meaning "must be created", and false means "update
        // using the stored id".
        String activityType;
        String unit;
        int target;

        boolean isWalkGoal = false, isSleepGoal = false;
        // The four branches cover every pair of ids. Both zero creates both goals. Only walk zero
        // creates walk and updates sleep. Only sleep zero updates walk and creates sleep. Neither
        // zero updates both.
        if (PreferenceManager.getIntPreference(this, PreferenceNames.USER_WALK_GOAL_ID.getKey(), 0) == 0 && PreferenceManager.getIntPreference(this, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), 0) == 0) {
            isWalkGoal = isSleepGoal = true;
        } else if (PreferenceManager.getIntPreference(this, PreferenceNames.USER_WALK_GOAL_ID.getKey(), 0) == 0 && PreferenceManager.getIntPreference(this, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), 0) != 0) {
            isWalkGoal = true;
        } else if (PreferenceManager.getIntPreference(this, PreferenceNames.USER_WALK_GOAL_ID.getKey(), 0) != 0 && PreferenceManager.getIntPreference(this, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), 0) == 0) {
            isSleepGoal = true;
        } else {
            isWalkGoal = isSleepGoal = false;
        }


        if (isWalkGoal && isSleepGoal) {

            // The guard keeps a second save, for example from the save-changes dialog, from
            // showing the loading dialog twice.
            if (!loadingDialog.isShowing()) {

                loadingDialog.show();
            }

            activityType = "WALK";
            unit = "STEPS";
            target = stepsGoal;
            createFitnessGoal(activityType, unit, String.valueOf(target));
            activityType = "SLEEP";
            unit = "MINUTES";
            // Hours are converted back to minutes for the server, so 7 hours is sent as "420".
            target = sleepGoalHours * 60;
            createFitnessGoal(activityType, unit, String.valueOf(target));
        } else if (isWalkGoal && !isSleepGoal) {
            if (!loadingDialog.isShowing()) {

                loadingDialog.show();
            }

            // Walk has no id yet but sleep has one, so the sleep goal is updated by its stored id
            // and the walk goal is created.
            updateFitnessGoal("SLEEP", PreferenceManager.getIntPreference(GoalSettingActivity.this, PreferenceNames.USER_SLEEP_GOAL_ID.getKey()), String.valueOf(sleepGoalHours * 60));
            activityType = "WALK";
            unit = "STEPS";
            target = stepsGoal;
            createFitnessGoal(activityType, unit, String.valueOf(target));

        } else if (!isWalkGoal && isSleepGoal) {
            if (!loadingDialog.isShowing()) {

                loadingDialog.show();
            }

            updateFitnessGoal("WALK", PreferenceManager.getIntPreference(GoalSettingActivity.this, PreferenceNames.USER_WALK_GOAL_ID.getKey()), String.valueOf(stepsGoal));
            activityType = "SLEEP";
            unit = "MINUTES";
            target = sleepGoalHours * 60;
            createFitnessGoal(activityType, unit, String.valueOf(target));

        } else if (!isWalkGoal && !isSleepGoal) {


            if (!loadingDialog.isShowing()) {

                loadingDialog.show();
            }
            // Both goals already exist, so both calls are updates. Each one reads its own stored
            // id, and sleep is sent in minutes.
            updateFitnessGoal("WALK", PreferenceManager.getIntPreference(GoalSettingActivity.this, PreferenceNames.USER_WALK_GOAL_ID.getKey()), String.valueOf(stepsGoal));
            updateFitnessGoal("SLEEP", PreferenceManager.getIntPreference(GoalSettingActivity.this, PreferenceNames.USER_SLEEP_GOAL_ID.getKey()), String.valueOf(sleepGoalHours * 60));
        }
    }

    private void setupToolbar() {
        binding.toolbarTitle.setTypeface(FontUtils.loadBoldTypeface(this));
        // The toolbar back button goes through onBackClicked, so it gets the same unsaved-changes
        // check as the system back key.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackClicked();
            }
        });
    }

    private void showStepsGoalDialog() {
        // The array holds 29 entries, from (30000 - 2000) / 1000 + 1. The loop fills indexes 0 to
        // 28 with "2000", "3000", … "30000".
        stepsOptions = new String[29]; // For steps (2000 to 30000)
        int index = 0;
        for (int i = 2000; i <= 30000; i = i + 1000) {
            stepsOptions[index] = String.valueOf(i);
            index++;
        }

        String currentTarget = String.valueOf(PreferenceManager.getPreference(this, PreferenceNames.FITNESS_TARGET_SET, 10000));

        // This activity is passed as both of the first two arguments, and it implements the
        // listener that receives the pick. The last argument, 6, comes back as the requestCode
        // that onOptionSelected and onCancelled switch on.
        GenericSelectionDialog stepsDialog = new GenericSelectionDialog(
                this,
                this,
                getString(R.string.select_steps_goal),
                Arrays.asList(stepsOptions),
                6);
        stepsDialog.show();
    }

    private void showSleepGoalDialog() {
        // The array holds 9 entries, from 12 - 4 + 1, giving "4" to "12". Request code 7 below
        // routes the pick to sleepGoalHours.
        sleepOptions = new String[9]; // For sleep hours (4 to 12)

        int index = 0;
        for (int i = 4; i <= 12; i++) {
            sleepOptions[index] = String.valueOf(i);
            index++;
        }

        GenericSelectionDialog sleepDialog = new GenericSelectionDialog(
                this,
                this,
                getString(R.string.select_sleep_goal),
                Arrays.asList(sleepOptions),
                7);
        sleepDialog.show();
    }

    private void onBackClicked() {
        // Without a connected band the screen closes with no check, because saving would be
        // refused anyway.
        if (bleState == CloveBleState.BleState.CONNECTED) {
            // check if changes have been made
            hasUnsavedChanges = false;
            // Steps are compared as stored; stored sleep minutes are compared in whole hours, as
            // shown on screen.
            if (SfDataUtils.getUserWalkTarget(this) != stepsGoal ||
                    SfDataUtils.getUserSleepTarget(this) / 60 != sleepGoalHours) {
                hasUnsavedChanges = true;
            }

            if (hasUnsavedChanges) {
                // Custom dialog that offers to save or discard the differing values before
                // leaving.
                final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                dialog.setContentView(R.layout.dialog_save_changes);
                TextView mCancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView mSave = (TextView) dialog.findViewById(R.id.ok);
                TextView mTitle = (TextView) dialog.findViewById(R.id.title);
                mTitle.setTypeface(FontUtils.loadRegularTypeface(this));
                mSave.setTypeface(FontUtils.loadBoldTypeface(this));
                mCancel.setTypeface(FontUtils.loadBoldTypeface(this));


                dialog.show();
                // The dialog cannot be dismissed by back or by an outside touch, so the user must
                // choose cancel or save.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing() && !isFinishing())
                            dialog.dismiss();
                        // Cancel leaves without saving. It calls the superclass method directly,
                        // because this class's onBackPressed would run onBackClicked again and
                        // reopen this dialog.
                        GoalSettingActivity.super.onBackPressed();


                    }
                });
                mSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save repeats the save button's steps but does not close the screen
                        // itself. Leaving happens only after the band acknowledges, through
                        // onBandSettingsResponse and exitRunnable.
                        BleCmdManager.getInstance().setWalkTarget(stepsGoal);
                        saveGoals();

                        if (dialog != null && dialog.isShowing() && !isFinishing())
                            dialog.dismiss();
                    }
                });

                dialog.show();
            } else {
                // close activity
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The system back key is sent through the same unsaved-changes check as the toolbar button.
     */
    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    // Request code 6 is the steps goal dialog, 7 the sleep goal dialog
    @Override
    public void onOptionSelected(int requestCode, String option) {
        // Each option is a digit string built in the dialog methods, so parseInt succeeds. Only
        // the in-memory value and the label change here, and nothing is saved until a save runs.
        switch (requestCode) {
            case 6:
                stepsGoal=Integer.parseInt(option);
                binding.goalSettingStepsTargetValue.setText(option + " Steps");
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.STEPS_GOAL_POPUP, FirebaseEventParams.ScreenName.GOAL_SETTING_SCREEN, FirebaseEventParams.UiElementName.OK_BUTTON, null, "save_" + option);
                break;
            case 7:
                sleepGoalHours=Integer.parseInt(option);
                binding.goalSettingSleepGoalValue.setText(option + " hrs");
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.SLEEP_GOAL_POPUP, FirebaseEventParams.ScreenName.GOAL_SETTING_SCREEN, FirebaseEventParams.UiElementName.OK_BUTTON, null, "save_" + option);
                break;
            default:
                break;

        }
    }

    @Override
    public void onCancelled(int requestCode) {
        // Cancelling a selection only records analytics, and the chosen values stay the same. Any
        // other request code does nothing.
        switch (requestCode) {
            case 6:
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.STEPS_GOAL_POPUP, FirebaseEventParams.ScreenName.GOAL_SETTING_SCREEN, FirebaseEventParams.UiElementName.CANCEL_BUTTON, null, null);
                break;
            case 7:
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.SLEEP_GOAL_POPUP, FirebaseEventParams.ScreenName.GOAL_SETTING_SCREEN, FirebaseEventParams.UiElementName.CANCEL_BUTTON, null, null);
                break;

        }
    }

    /**
     * Handles band command responses delivered through the Otto bus. Only SET_WALK_TARGET is acted
     * on, and every other event type is ignored.
     */
    @Subscribe
    public void onBandSettingsResponse(ResponseEvent event) {


        switch (event.getType()) {

            case SET_WALK_TARGET:
                if (event.getStatus() == ResponseStatus.RESPONSE_STATUS_SUCCESS) {
                    // On success both targets are stored locally, with sleep stored as minutes,
                    // though only the walk target went to the band. After this, onBackClicked sees
                    // no difference. The screen then closes through exitRunnable 1000 ms later.
                    SfDataUtils.saveUserWalkTarget(this, stepsGoal);
                    SfDataUtils.saveUserSleepTarget(this, sleepGoalHours * 60);
                    CloveUtils.showInfoDialog(this, "Goal Saved successfully");
                    new Handler().postDelayed(exitRunnable, 1000);
                } else {
                    // On failure the stored targets are left alone, so the chosen values still
                    // count as unsaved when the user leaves.
                    CloveUtils.showInfoDialog(this, "Error while saving Goal . Try again");
                }
                break;


        }
    }


    @Override
    public void onClick(View view) {
        // Shared listener for the two value views only, matched by view id. The save and back
        // buttons have their own listeners.
        if (view.getId() == R.id.goal_setting_steps_target_value) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_NAV, FirebaseEventParams.UiElementName.STEPS_TARGET_BUTTON, FirebaseEventParams.Description.OPEN_STEPS_GOAL_POPUP, null);

            showStepsGoalDialog();

        } else if (view.getId() == R.id.goal_setting_sleep_goal_value) {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_NAV, FirebaseEventParams.UiElementName.SLEEP_GOAL_BUTTON, FirebaseEventParams.Description.OPEN_SLEEP_GOAL_POPUP, null);

            showSleepGoalDialog();

        }

    }
}
