/*
 * Drives the home dashboard screen. It shows today's band activity (steps, calories or distance)
 * and the sleep and walk goal progress, plus the user's rank, the buddies list and the share flow.
 * Values come from locally saved band data and preferences, and onResume refreshes them from the
 * server through fetchGoals, which then calls fetchBuddies. The Otto subscriber receives band sync
 * events and rebuilds today's data from the inherited daily lists before re-rendering. A shared
 * bandData field and a selectedTab index tie the tab buttons, the big value text and the sync
 * updates together.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.api.models.FitnessBuddiesProgressResponse;
import com.renvaria.android.sfband.api.models.FitnessGoalList;
import com.renvaria.android.sfband.databinding.FragmentHomeBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.model.ShareData;
import com.renvaria.android.sfband.model.TodaysSleepData;
import com.renvaria.android.sfband.ui.activities.AddBuddiesActivity;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.ui.activities.GoalSettingActivity;
import com.renvaria.android.sfband.ui.activities.OverlayActivity;
import com.renvaria.android.sfband.ui.adapters.BuddiesAdapter;
import com.renvaria.android.sfband.ui.dialogs.GenericMessageDialog;
import com.renvaria.android.sfband.ui.listeners.DashboardInterface;
import com.renvaria.android.sfband.ui.listeners.OnBuddiesClickedListener;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PermissionUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.android.sfband.utils.SfNavigator;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.TimeLogBean;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.helper.BaseFragment;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.BandData;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.BleUtils;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the views registered in onCreateView, and
 * OnBuddiesClickedListener so buddy rows in BuddiesAdapter can route back here.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnBuddiesClickedListener {
    public static final String TAG = "HomeFragment";
    /**
     * Assigned in onCreateView; every view access in this class goes through it, so methods that
     * touch it must run after the view is created.
     */
    FragmentHomeBinding binding;
    /**
     * Null unless the host passed to onAttach implements DashboardInterface; some handlers check
     * it before use and others call it directly.
     */
    private DashboardInterface dashboardInterface;
    /**
     * The context given to onAttach. Several handlers cast it to DashboardActivity, so the
     * fragment expects to live inside that activity.
     */
    private Context context;
    /**
     * Which metric the big value text shows: 0 for steps, 1 for calories, 2 for distance.
     * updateWalkFromDailyData reads it to refresh the matching value after a sync.
     */
    private int selectedTab = 0;
    /**
     * Cached copy of today's band data. Most methods reload it from SfDataUtils before use, and
     * updateWalkFromDailyData replaces it with freshly computed values.
     */
    private BandData bandData;
    /**
     * Posts the 15-second fallback that stops the pull-to-refresh spinner if no packet event
     * arrives.
     */
    private Handler handler = new Handler();
    /**
     * Sent as the current screen in every analytics event fired from this fragment.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD;

    /**
     * Switches from the no-rank placeholder to the rank badge and shows the rank number with an
     * ordinal suffix.
     */
    private void showRank(MyRankModel myRankModel) {
        binding.noRankLayout.setVisibility(View.GONE);
        binding.rankLayout.setVisibility(View.VISIBLE);

        // Ranks 1 to 3 get "st", "nd" and "rd", and anything else below 100 gets "th". Ranks of
        // 100 or more keep the empty suffix, so 57 shows "57th" and 150 shows "150".
        String suffix = "";
        int rankPosition = myRankModel.getData().getRank().getRank();
        if(rankPosition == 1){
            suffix = "st";
        }else if(rankPosition == 2){
            suffix = "nd";
        }else if(rankPosition == 3){
            suffix = "rd";
        }else if (rankPosition < 100) {
            suffix = "th";
        }

        binding.yourRankTv.setText(rankPosition + suffix);
        binding.yourRankTv.setBackgroundResource(R.drawable.dashboard_rank_bg);
    }

    /**
     * Called only when the buddies response has at least one entry. It builds a fresh adapter each
     * time and passes this fragment as the row click listener.
     */
    private void showBuddiesList(List<FitnessBuddiesProgressResponse.Data.BuddiesGoal> itemList) {
        LogHelper.logInfo(TAG, "showBuddiesContents");
        binding.rvBuddies.setVisibility(View.VISIBLE);
        binding.almostThereLayout.setVisibility(View.GONE);
        BuddiesAdapter mTransactionListAdapter = new BuddiesAdapter(context, itemList, this);
        binding.rvBuddies.setLayoutManager(new LinearLayoutManager(context));
        binding.rvBuddies.setHasFixedSize(false);
        binding.rvBuddies.setAdapter(mTransactionListAdapter);
    }

    /**
     * Requests the user's buddies' progress for the "WALK" activity, using the user id stored in
     * preferences. A non-empty list is shown in the recycler, and any other outcome shows the
     * placeholder layout.
     */
    private void fetchBuddies() {
        Call<FitnessBuddiesProgressResponse> getBuddiesCall = ApiUtils.getInstance().getRestApi().getBuddiesProgress(String.valueOf(PreferenceManager.getIntPreference(context, PreferenceNames.USER_ID.getKey())), "WALK");
        getBuddiesCall.enqueue(new Callback<FitnessBuddiesProgressResponse>() {
            @Override
            public void onResponse(Call<FitnessBuddiesProgressResponse> call, Response<FitnessBuddiesProgressResponse> response) {
                // The callback can arrive after the fragment is detached; returning early avoids
                // touching the binding or calling getString without a host.
                if (!isAdded()) {
                    return;
                }
                // Every level is null-checked so that an empty or partial body falls through to
                // the placeholder instead of throwing.
                if (response.code() == 200 && response.body() != null &&
                        response.body().data != null && response.body().data.buddiesGoals != null &&
                        response.body().data.buddiesGoals.size() > 0) {
                    showBuddiesList(response.body().data.buddiesGoals);
                } else {
                    // A 401 also opens the session-expired dialog, and the placeholder is shown
                    // either way.
                    if (response.code() == 401) {
                        CloveUtils.showSessionExpiredDialog(context);
                    }
                    showBuddiesError();
                }
            }

            @Override
            public void onFailure(Call<FitnessBuddiesProgressResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // On a network failure the user sees a short no-connection toast as well as the
                // placeholder.
                Toast.makeText(context, getString(R.string.noconnection), Toast.LENGTH_SHORT).show();
                showBuddiesError();
            }
        });
    }

    /**
     * Hides the buddies list and shows the placeholder layout in its place; used for empty lists,
     * error codes and network failures.
     */
    private void showBuddiesError() {
        binding.rvBuddies.setVisibility(View.GONE);
        binding.almostThereLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Renders today's sleep against the stored sleep target, which is in minutes with a default of
     * 480 (8 hours).
     */
    private void showSleepData() {
        binding.sleptLayout.setVisibility(View.VISIBLE);
        binding.tvNoSleptData.setVisibility(View.GONE);

        int goalValue = PreferenceManager.getIntPreference(context, PreferenceNames.USER_SLEEP_TARGET.getKey(), 480);
        // Integer division shows whole hours only, so a 450-minute target displays as "Goal: 7
        // hrs".
        binding.sleepGoalTv.setText("Goal: " + goalValue / 60 + " hrs");
        int actualGoalValue = goalValue;
        // A stored target of 0 is replaced by 480 for the percentage only, which keeps the
        // division below from dividing by zero while the label still reads 0 hrs.
        if (goalValue == 0) {
            actualGoalValue = 480;
        }

        TodaysSleepData todaysSleepData = SfDataUtils.getTodaysSleepData(context);
        if (todaysSleepData != null) {
            // Integer percentage of the target: 360 minutes slept against 480 gives 360*100/480 =
            // 75%, and the value text reads "6 hrs 0 mins".
            int progressPercentage = todaysSleepData.getTotalSleep() * 100 / actualGoalValue;
            binding.almostThereTv.setText(progressPercentage + "%");
            binding.sleepValue.setText(todaysSleepData.getTotalSleep() / 60 + " hrs " + todaysSleepData.getTotalSleep() % 60 + " mins");
        } else {
            binding.almostThereTv.setText(0 + "%");
            binding.sleepValue.setText("0 hrs 0 mins");
        }
    }

    /**
     * Shows the walk goal line with today's steps as a percentage of the stored walk target, which
     * defaults to 10000 steps.
     */
    private void showWalkData() {
        binding.goalWalkTv.setVisibility(View.VISIBLE);
        binding.setTarget.setVisibility(View.GONE);

        int actualGoalValue = PreferenceManager.getIntPreference(context, PreferenceNames.USER_WALK_TARGET.getKey(), 10000);

        int progressPercentage = 0;
        bandData = SfDataUtils.getTodaysBandData(context);
        if (bandData != null) {
            // Computed in double and truncated to int, so 7499 steps against 10000 gives 74%. With
            // no band data saved for today the line reads 0%.
            progressPercentage = (int) (100 * ((double) bandData.getSteps() / actualGoalValue));
        }
        binding.goalWalkTv.setText("Goal (" + actualGoalValue + " steps) : " + progressPercentage + "% achieved");
    }

    /**
     * Wires the three metric tab icons, the goal and add-buddies buttons, and the value and title
     * texts. Tapping the value or title asks the dashboard to sync.
     */
    private void setupClickListeners() {
        binding.stepsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads today's data so the analytics event carries the current step count, or
                // "0" when nothing is saved. showSteps then switches the tab and sets the value
                // again.
                bandData = SfDataUtils.getTodaysBandData(context);
                if (bandData != null) {
                    binding.tvDetailsValue.setText(String.valueOf(bandData.getSteps()));
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                            FirebaseEventParams.UiElementName.STEPS_BUTTON, null, String.valueOf(bandData.getSteps()));
                } else {
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                            FirebaseEventParams.UiElementName.STEPS_BUTTON, null, "0");
                }
                showSteps();
            }
        });
        binding.calorieIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalories();
            }
        });
        binding.distanceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistance();
            }
        });
        binding.setTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoalSettingScreen();
            }
        });
        binding.sleepGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoalSettingScreen();
            }
        });
        binding.addBuddiesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddBuddies();
            }
        });
        binding.tvDetailsValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dashboardInterface != null) {
                    dashboardInterface.onSyncClicked();
                }
            }
        });
        binding.tvDetailsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dashboardInterface != null) {
                    dashboardInterface.onSyncClicked();
                }
            }
        });
    }

    /**
     * Logs the tap and opens the goal setting screen. Both the walk "set target" button and the
     * sleep goal button lead here.
     */
    private void openGoalSettingScreen() {
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                FirebaseEventParams.UiElementName.SET_GOAL_BUTTON, FirebaseEventParams.Description.OPEN_GOAL_SETTING_SCREEN, null);
        Intent goalIntent = new Intent(context, GoalSettingActivity.class);
        context.startActivity(goalIntent);
    }

    /**
     * Logs the tap and opens the screen for adding buddies.
     */
    private void openAddBuddies() {
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                FirebaseEventParams.UiElementName.ADD_BUDDIES_BUTTON, FirebaseEventParams.Description.OPEN_BUDDY_SCREEN, null);
        Intent addBuddiesIntent = new Intent(context, AddBuddiesActivity.class);
        context.startActivity(addBuddiesIntent);
    }

    /**
     * Selects the distance tab: it swaps the three tab icons, titles the value "Kms" and shows
     * today's distance in kilometres.
     */
    private void showDistance() {
        binding.stepsIv.setImageResource(R.drawable.ic_steps_unselected);
        binding.calorieIv.setImageResource(R.drawable.ic_calories_unselected);
        binding.distanceIv.setImageResource(R.drawable.ic_distance_selected);
        binding.tvDetailsTitle.setText("Kms");
        selectedTab = 2;
        // With no band data the old value text stays as it was; only the analytics event is sent,
        // with "0".
        bandData = SfDataUtils.getTodaysBandData(context);
        if (bandData != null) {
            // Distance is stored in metres. The whole-kilometre part is used only to count digits
            // and decide how long the decimal string may be.
            int dist = bandData.getDistance() / 1000;

            String distanceValue = String.valueOf(bandData.getDistance() / 1000.0);

            // One-digit kilometres are cut to 4 characters and two or more digits to 5, without
            // rounding. For example, 3456 m becomes "3.456" and then "3.45", 12345 m gives
            // "12.34", and 500 m stays "0.5".
            if (String.valueOf(dist).length() > 1) {
                if (distanceValue.length() > 5) {
                    distanceValue = distanceValue.substring(0, 5);
                }
            } else if (distanceValue.length() > 4) {
                distanceValue = distanceValue.substring(0, 4);
            }
            binding.tvDetailsValue.setText(distanceValue);

            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                    FirebaseEventParams.UiElementName.DISTANCE_BUTTON, null, String.valueOf(bandData.getDistance()));
        } else {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                    FirebaseEventParams.UiElementName.DISTANCE_BUTTON, null, "0");
        }
    }

    /**
     * Selects the calories tab and shows today's calorie count. As with distance, a missing band
     * record leaves the value text unchanged.
     */
    private void showCalories() {
        binding.stepsIv.setImageResource(R.drawable.ic_steps_unselected);
        binding.calorieIv.setImageResource(R.drawable.ic_calories_selected);
        binding.distanceIv.setImageResource(R.drawable.ic_distance_unselected);
        binding.tvDetailsTitle.setText("Calories");
        selectedTab = 1;
        bandData = SfDataUtils.getTodaysBandData(context);
        if (bandData != null) {
            binding.tvDetailsValue.setText(String.valueOf(bandData.getCalories()));
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                    FirebaseEventParams.UiElementName.CALORIES_BUTTON, null, String.valueOf(bandData.getCalories()));
        } else {
            AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                    FirebaseEventParams.UiElementName.CALORIES_BUTTON, null, "0");
        }
    }

    /**
     * Selects the steps tab and shows today's step count. onViewCreated calls it, so steps is the
     * tab shown when the screen opens.
     */
    private void showSteps() {

        binding.stepsIv.setImageResource(R.drawable.ic_steps_selected);
        binding.calorieIv.setImageResource(R.drawable.ic_calories_unselected);
        binding.distanceIv.setImageResource(R.drawable.ic_distance_unselected);
        binding.tvDetailsTitle.setText("Steps");
        selectedTab = 0;
        bandData = SfDataUtils.getTodaysBandData(context);
        if (bandData != null) {
            binding.tvDetailsValue.setText(String.valueOf(bandData.getSteps()));
        }
    }

    /**
     * Applies the app's custom fonts to the dashboard texts; it runs once from onViewCreated,
     * after the binding exists.
     */
    private void applyTypefaces() {
        binding.tvDate.setTypeface(FontUtils.loadBoldTypeface(context));
        binding.tvDetailsValue.setTypeface(FontUtils.loadDinCondensedBoldTypeface(context));
        binding.tvDetailsTitle.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.sleptTv.setTypeface(FontUtils.loadBoldTypeface(context));
        binding.sleepValue.setTypeface(FontUtils.loadDinCondensedBoldTypeface(context));
        binding.sleepHrs.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.sleepGoalTv.setTypeface(FontUtils.loadBoldTypeface(context));
        binding.almostThereTv.setTypeface(FontUtils.loadDinCondensedBoldTypeface(context));
        binding.buddiesTv.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.remindersTv.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.tvNoRankTitle.setTypeface(FontUtils.loadBoldTypeface(context));
        binding.tvNoRankSubtitle.setTypeface(FontUtils.loadBoldTypeface(context));
        binding.tvNoRankDesc.setTypeface(FontUtils.loadRegularTypeface(context));
        binding.sleepGoal.setTypeface(FontUtils.loadRegularTypeface(context));
        binding.setTarget.setTypeface(FontUtils.loadRegularTypeface(context));
        binding.addBuddiesTv.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        binding.goalWalkTv.setTypeface(FontUtils.loadRegularTypeface(context));
        binding.yourRankTv.setTypeface(FontUtils.loadBoldTypeface(context));
        binding.championBuddyTv.setTypeface(FontUtils.loadBoldTypeface(context));
    }

    /**
     * Chooses between the rank badge and one of two placeholder messages, based on location
     * onboarding and the cached rank JSON.
     */
    private void loadRank() {
        // fetch rank info from shared preference
        String rank = PreferenceManager.getMyRank(context);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, so a missing cached rank falls into the
        // null branch below instead of failing.
        MyRankModel myRankModel = gson.fromJson(rank, MyRankModel.class);

        // The onboarding check comes first, so even a cached rank stays hidden until location
        // onboarding is done, and the placeholder asks the user to set a location.
        if (!PreferenceManager.isLocationOnboardingDone(context)) {
            binding.noRankLayout.setVisibility(View.VISIBLE);
            binding.rankLayout.setVisibility(View.GONE);
            binding.tvNoRankTitle.setText(getString(R.string.set_location));
            binding.tvNoRankDesc.setText(R.string.share_your_location);
        } else if (myRankModel == null || myRankModel.getData() == null || myRankModel.getData().getRank() == null) {
            binding.noRankLayout.setVisibility(View.VISIBLE);
            binding.rankLayout.setVisibility(View.GONE);
            binding.tvNoRankTitle.setText(getString(R.string.rank_will_be_updated));
            binding.tvNoRankDesc.setText(getString(R.string.location_will_be_updated));
        } else {
            showRank(myRankModel);
        }
    }

    private void fetchGoals() {
        // after fetching goal, check the number of buddies info and then display
        Call<FitnessGoalList> getGoalsCall = ApiUtils.getInstance().getRestApi().getFitnessGoals(String.valueOf(PreferenceManager.getIntPreference(context, PreferenceNames.USER_ID.getKey())));
        getGoalsCall.enqueue(new Callback<FitnessGoalList>() {
            @Override
            public void onResponse(Call<FitnessGoalList> call, Response<FitnessGoalList> response) {
                if (!isAdded()) {
                    return;
                }
                // Buddies are fetched as soon as the goals call returns, whatever its result, and
                // onFailure does the same; goals and buddies therefore load one after the other.
                fetchBuddies();
                if (response.code() == 200) {
                    if (!CloveUtils.isListEmpty(response.body().data)) {
                        boolean goalIdSet = false;
                        // Each goal's id and target are saved under the walk or sleep keys, and
                        // the matching section is redrawn. A non-zero stored goal id is what
                        // onResume and onResponseReceived later use to decide whether to show goal
                        // progress.
                        for (FitnessGoalList.Datum goal : response.body().data) {

                            if (goal.activityType.equals("WALK")) {

                                // A walk or sleep goal with a null target is not stored, but it
                                // still counts as found, so the "not available" log is skipped.
                                if (goal.target != null) {

                                    PreferenceManager.setIntPreference(context, PreferenceNames.USER_WALK_GOAL_ID.getKey(), goal.goalId);
                                    PreferenceManager.setIntPreference(context, PreferenceNames.USER_WALK_TARGET.getKey(), goal.target);
                                    LogHelper.logInfo(TAG, "FITNESS GOAL ID: " + goal.goalId);
                                    showWalkData();
                                }
                                goalIdSet = true;
                            }

                            if (goal.activityType.equals("SLEEP")) {

                                if (goal.target != null) {
                                    PreferenceManager.setIntPreference(context, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), goal.goalId);
                                    PreferenceManager.setIntPreference(context, PreferenceNames.USER_SLEEP_TARGET.getKey(), goal.target);
                                    LogHelper.logInfo(TAG, "FITNESS GOAL ID: " + goal.goalId);
                                    showSleepData();
                                }
                                goalIdSet = true;
                            }

                        }
                        // Leaving here skips the log below, which is reached only when the list is
                        // empty or has no WALK or SLEEP entry.
                        if (goalIdSet) {
                            return;
                        }
                    }
                    LogHelper.logInfo(TAG, "Fitness goal not available");

                } else if (response.code() == 401) {
                    CloveUtils.showSessionExpiredDialog(context);
                } else {
                    LogHelper.logDebug(TAG, "Error retreiving fitness goal");
                }
            }

            @Override
            public void onFailure(Call<FitnessGoalList> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                fetchBuddies();

                // On network failure the goals keep their stored values and only a debug log is
                // written; buddies are still requested above.
                LogHelper.logDebug(TAG, getString(R.string.noconnection));
            }
        });

    }

    /**
     * Called by buddy rows through BuddiesAdapter and by the champion buddy text in onClick.
     */
    @Override
    public void onBuddiesClicked() {
        if (dashboardInterface != null) {
            // A buddy row leads to the buddies tab.
            ((DashboardActivity) context).openBuddiesTab();
        }
    }

    /**
     * Keeps the host context for later use and takes the dashboard callbacks only when the host
     * implements DashboardInterface.
     */
    @Override
    public void onAttach(Context contex) {
        super.onAttach(contex);
        this.context = contex;
        if (contex instanceof DashboardInterface) {
            this.dashboardInterface = (DashboardInterface) contex;
        }
    }

    /**
     * Handles the views registered with this listener in onCreateView. The guard skips taps that
     * arrive after the fragment is detached.
     */
    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        switch (v.getId()) {
            case R.id.no_rank_layout:
                dashboardInterface.onProfileClicked();
                break;

            case R.id.champion_buddy_tv:
                onBuddiesClicked();
                break;

            // Sharing first logs the tap. Until the share-screen first-time flag is set, it opens
            // the overlay screen; after that it needs storage permission before building the share
            // data.
            case R.id.share_iv:
                AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP).putScreenName(screenName)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.MAIN_SPLASH)
                        .putUiElementName(FirebaseEventParams.UiElementName.SHARE_BUTTON)
                        .putDescription(FirebaseEventParams.Description.OPEN_SHARE_SCREEN));
                if (!PreferenceManager.getPreference(context, PreferenceNames.SHARE_SCREEN_FTU_DONE, false)) {
                    Intent intent = new Intent(context, OverlayActivity.class);
                    intent.putExtra("overlayType", 1);
                    context.startActivity(intent);
                } else {
                    // PermissionUtils picks one of four callbacks based on the permission's state,
                    // and each callback handles one path below.
                    PermissionUtils.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionAskListener() {
                        @Override
                        public void onFirstTimeRequest() {
                            if (!isAdded()) {
                                return;
                            }

                            // Requests READ and WRITE together with request code 1.
                            // onRequestPermissionsResult matches that code and looks at the second
                            // entry for WRITE.
                            String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(permissions, 1);
                        }

                        @Override
                        public void onShowRationale() {
                            // Shown when the user denied the permission before. Cancel only closes
                            // the dialog, while OK closes it and asks for the permissions again
                            // with code 1.
                            final GenericMessageDialog dialog = new GenericMessageDialog(context, "NEED STORAGE PERMISSION", "We need storage permission in order to update the firmware.");
                            TextView tvCancel = dialog.findViewById(R.id.cancel);
                            TextView tvOk = dialog.findViewById(R.id.proceed);

                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissing is skipped when the activity is finishing or the
                                    // dialog is already gone, so a dismiss is never called on a
                                    // window that is going away.
                                    if (!((DashboardActivity) context).isFinishing() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    if (!((DashboardActivity) context).isFinishing() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    requestPermissions(permissions, 1);
                                }
                            });

                            dialog.show();
                        }

                        @Override
                        public void onPermanentlyDenied() {
                            // Once the permission is permanently denied, the system will not show
                            // its prompt again, so OK sends the user to this app's system settings
                            // page.
                            final GenericMessageDialog dialog = new GenericMessageDialog(context, "NEED STORAGE PERMISSION", "We need storage permission in order to update the firmware.");
                            TextView tvCancel = dialog.findViewById(R.id.cancel);
                            TextView tvOk = dialog.findViewById(R.id.proceed);

                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!((DashboardActivity) context).isFinishing() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!((DashboardActivity) context).isFinishing() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Intent myAppSettings = new Intent();
                                    myAppSettings.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package" URI with this app's package name makes the
                                    // settings screen open this app's details.
                                    myAppSettings.setData(Uri.fromParts("package", context.getPackageName(), null));
                                    context.startActivity(myAppSettings);
                                }
                            });

                            dialog.show();
                        }

                        @Override
                        public void onPermissionGranted() {
                            // With the permission already held, the share data is built and opened
                            // at once.
                            shareWalkData();
                        }
                    });
                }
                break;

            case R.id.reminders_tv:
                dashboardInterface.onReminderClicked();
                break;
            case R.id.slept_layout:
                dashboardInterface.onAlarmClicked();
                break;
        }
    }

    /**
     * Inflates the layout through data binding and registers the click handlers and the
     * pull-to-refresh behaviour. It also loads today's saved band data and logs the screen-open
     * event.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);

        binding.rankTv.setOnClickListener(this);
        binding.shareIv.setOnClickListener(this);
        binding.remindersTv.setOnClickListener(this);
        binding.noRankLayout.setOnClickListener(this);
        // The sleep layout gets its own null-checked listener, which does the same as the
        // slept_layout case in onClick.
        binding.sleptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dashboardInterface != null)
                    dashboardInterface.onAlarmClicked();
            }
        });
        binding.rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashboardInterface.onProfileClicked();
            }
        });
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                null, null, null);

        bandData = SfDataUtils.getTodaysBandData(context);

        // A pull only starts a sync when the inherited bleState says the band is connected;
        // otherwise the spinner is stopped and a "band not connected" toast is shown.
        binding.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);

                if (bleState == CloveBleState.BleState.CONNECTED) {
                    // A fallback that stops the spinner after 15 seconds, in case no packet event
                    // arrives to stop it in onResponseReceived.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.swipeLayout.setRefreshing(false);
                        }
                    }, 15000);

                    binding.swipeLayout.setRefreshing(true);
                    // Both requests are sent one second after the pull and pass the current hour,
                    // which is raised from 0 to 1. At 00:30, for example, hr is 1, while at 14:10
                    // it stays 14.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int hr = hour;
                            if (hour < 1) {
                                hr++;
                            }
                            BleCmdManager.getInstance().requestSportData(0, 0, hr);
                            BleCmdManager.getInstance().requestSleepData(0, 0, hr);
                        }
                    }, 1000);
                } else {
                    binding.swipeLayout.setRefreshing(false);
                    Toast.makeText(context, getString(R.string.band_not_connected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return binding.getRoot();
    }

    /**
     * Completes the share flow once the runtime permission prompt started with request code 1
     * returns with WRITE granted. Any other result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The request is {READ, WRITE}: the write grant is the second entry.
            if (permissions.length > 1 && permissions[1].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    shareWalkData();
                }
            }
        }
    }

    /**
     * Otto delivers every band response event here. The data updates run only when the inherited
     * daily walk list is non-null, and the spinner check runs for every event.
     */
    @Subscribe
    public void onResponseReceived(ResponseEvent responseValue) {
        if (dailyWalkList != null) {
            LogHelper.logInfo(TAG, dailyWalkList.toString());
            if (dailyWalkList != null && dailyWalkList.size() > 0) {
                // The walk update saves today's band data before showWalkData runs below, so the
                // goal percentage uses the fresh step count.
                updateWalkFromDailyData();
            }
            // Sleep is rebuilt only while the walk list is non-null too, since it sits inside the
            // same outer check.
            if (dailySleepList != null && dailySleepList.size() > 0)
                updateSleepFromTimeLog();

            // Goal lines are redrawn only when fetchGoals has stored a non-zero goal id, which
            // means a server goal exists.
            if (PreferenceManager.getIntPreference(context, PreferenceNames.USER_WALK_GOAL_ID.getKey(), 0) != 0) {
                showWalkData();
            }
            if (PreferenceManager.getIntPreference(context, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), 0) != 0) {
                showSleepData();
            }
        }
        switch (responseValue.getType()) {
            // A multi-packet data event marks the end of a sync started by pull-to-refresh, so the
            // spinner is stopped here.
            case MULTIPCAKET_DATA:
                if (binding.swipeLayout.isRefreshing()) {
                    binding.swipeLayout.setRefreshing(false);
                }
                break;
        }
    }

    /**
     * Redraws from stored values first, so the screen fills at once, and then refreshes goals,
     * buddies and rank.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceManager.getIntPreference(context, PreferenceNames.USER_WALK_GOAL_ID.getKey(), 0) != 0) {
            showWalkData();
        }

        if (PreferenceManager.getIntPreference(context, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), 0) != 0) {
            showSleepData();
        } else {
            TodaysSleepData todaysSleepData = SfDataUtils.getTodaysSleepData(context);
            if (todaysSleepData != null) {
                binding.sleepValue.setText(todaysSleepData.getTotalSleep() / 60 + " hrs " + todaysSleepData.getTotalSleep() % 60 + " mins");
            } else {
                binding.sleepValue.setText("0 hrs 0 mins");
            }
        }

        // fetchGoals also triggers fetchBuddies, so both server calls start on every resume.
        fetchGoals();
        loadRank();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs after onCreateView, so the binding exists. It applies fonts, wires the remaining click
     * listeners and selects the steps tab as the default.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTypefaces();
        setupClickListeners();
        showSteps();
    }

    private void updateSleepFromTimeLog() {
        // sums the hourly sleep minutes of the relevant day and stores them as today's sleep data
        if (dailySleepList != null && dailySleepList.size() > 0) {

            // Before noon the sleep belongs to the previous night, so yesterday's date is used. At
            // 09:00 the entry for yesterday is read, and at 13:00 the entry for today.
            String date;
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (currentHour >= 12) {
                date = CloveUtils.getCurrentDate();
            } else {
                date = CloveUtils.getYesterdayDate();
            }

            // Only the first entry whose date matches is used; the method saves it and returns.
            for (int i = 0; i < dailySleepList.size(); i++) {
                if (dailySleepList.get(i).getDate().equalsIgnoreCase(date)) {
                    TimeLogBean timeLog = dailySleepList.get(i).getTimeLog();
                    if (timeLog != null && timeLog.getHourlyDataList() != null) {
                        int deepSleep = 0, litesleep = 0, awakeSleep = 0;
                        for (int j = 0; j < timeLog.getHourlyDataList().size(); j++) {

                            int walkMin = timeLog.getHourlyDataList().get(j).getWalkMinutes();
                            // Sleep is packed into the hourly activity fields: run minutes add up
                            // to deep sleep, hike minutes to light sleep and bike minutes to awake
                            // time.
                            deepSleep += timeLog.getHourlyDataList().get(j).getRunMinutes();
                            litesleep += timeLog.getHourlyDataList().get(j).getHikeMinutes();
                            awakeSleep += timeLog.getHourlyDataList().get(j).getBikeMinutes();
                        }
                        if (dailySleepList.get(i).getDate().equalsIgnoreCase(date)) {
                            TodaysSleepData todaysSleepData = new TodaysSleepData();
                            todaysSleepData.setAwakeSleep(awakeSleep);
                            todaysSleepData.setDeepSleep(deepSleep);
                            todaysSleepData.setLightSleep(litesleep);
                            // Saved under the chosen date, which is what
                            // SfDataUtils.getTodaysSleepData later returns for showSleepData and
                            // onResume.
                            SfDataUtils.saveTodaysSleepData(context, todaysSleepData, date);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void updateWalkFromDailyData() {
        // builds today's band data from the daily entries and refreshes the selected value
        if (dailyWalkList != null && dailyWalkList.size() > 0) {
            for (EntityDailyData dailyData : dailyWalkList) {
                // Only the entry whose date equals today is turned into band data; entries for
                // other days are ignored.
                if (dailyData.getDate().equalsIgnoreCase(CloveUtils.getCurrentDate())) {
                    bandData = new BandData();
                    bandData.setSteps(dailyData.getSteps());
                    // The band reports steps only. Distance is derived in kilometres, converted to
                    // whole metres and truncated, and calories are derived from the same step
                    // count.
                    bandData.setDistance((int) (BleUtils.calculateDistanceKm(dailyData.getSteps(), context) * 1000.0));
                    bandData.setCalories(BleUtils.calculateCalories(dailyData.getSteps(), context));
                    // Saved under today's date and the stored band address, so later
                    // getTodaysBandData calls return these values.
                    SfDataUtils.saveTodaysBandData(context, bandData, CloveUtils.getCurrentDate(),
                            BlePreferenceManager.getStringPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, ""));

                    // Refreshes the big value text for whichever tab is selected, using the same
                    // formatting as showSteps, showCalories and showDistance.
                    switch (selectedTab) {
                        case 0:
                            binding.tvDetailsValue.setText(String.valueOf(bandData.getSteps()));
                            break;
                        case 1:
                            binding.tvDetailsValue.setText(String.valueOf(bandData.getCalories()));
                            break;
                        case 2:
                            // Same truncation as showDistance: 8765 m becomes "8.765" and is cut
                            // to "8.76".
                            int dist = bandData.getDistance() / 1000;

                            String distanceValue = String.valueOf(bandData.getDistance() / 1000.0);

                            if (String.valueOf(dist).length() > 1) {
                                if (distanceValue.length() > 5) {
                                    distanceValue = distanceValue.substring(0, 5);
                                }
                            } else if (distanceValue.length() > 4) {
                                distanceValue = distanceValue.substring(0, 4);
                            }
                            binding.tvDetailsValue.setText(distanceValue);
                    }
                }
            }
        }
    }

    /**
     * Builds the share payload from the stored profile, the walk target and today's band values,
     * then opens the walk share screen.
     */
    private void shareWalkData() {
        ShareData shareData = new ShareData();
        // The values go into ShareData fields whose names don't match them: message holds the user
        // name, title the image URL, shareText the steps, shareLink the calories and shareImage
        // the distance.
        shareData.setMessage(PreferenceManager.getStringPreference(context, PreferenceNames.USER_NAME.getKey(), ""));
        shareData.setTitle(PreferenceManager.getStringPreference(context, PreferenceNames.USER_IMAGE_URL.getKey(), ""));
        // The share target is the walk target stored by fetchGoals, 10000 when none is stored.
        shareData.setScore(PreferenceManager.getIntPreference(context, PreferenceNames.USER_WALK_TARGET.getKey(), 10000));

        bandData = SfDataUtils.getTodaysBandData(context);

        if (bandData != null) {
            shareData.setShareText(String.valueOf(bandData.getSteps()));
            shareData.setShareLink(String.valueOf(bandData.getCalories()));

            int dist = bandData.getDistance() / 1000;

            String distanceValue = String.valueOf(bandData.getDistance() / 1000.0);

            if (String.valueOf(dist).length() > 1) {
                if (distanceValue.length() > 5) {
                    distanceValue = distanceValue.substring(0, 5);
                }
            } else if (distanceValue.length() > 4) {
                distanceValue = distanceValue.substring(0, 4);
            }
            // With band data the distance is stored as a bare number, cut to 4 or 5 characters as
            // in showDistance.
            shareData.setShareImage(distanceValue);
        } else {
            // Without band data the fallback texts carry units ("0 Cal", "0 Km"), while the data
            // path above stores bare numbers.
            shareData.setShareText(String.valueOf(0));
            shareData.setShareLink("0 Cal");
            shareData.setShareImage("0 Km");
        }

        shareData.setUrl("daily");
        // The date currently shown on the dashboard goes in the imagePath field, and "daily" goes
        // in the url field.
        shareData.setImagePath(binding.tvDate.getText().toString());
        // The cast requires the host to be DashboardActivity, the same as the dialog handlers
        // above.
        SfNavigator.openShareScreen((DashboardActivity) context, shareData, "walk");
    }
}
