/*
 * Checks that the daily step and sleep goals chosen on GoalSettingActivity reach both the
 * connected band and the server, and that a missing session shows the expired dialog. Each test
 * signs in and connects a band first, and releases the band afterwards. openConnected builds the
 * screen, asks for the link status and waits until the activity holds a bleState. pick drives a
 * row's wheel dialog and returns the row's text, while serverGoals reads the goals back over the
 * REST API.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.FitnessGoalList;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.servers.BleUUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import static com.renvaria.android.sfband.ui.activities.ScreenTestKit.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GoalSettingActivityTest {
    private StandInBand band;
    private int userId;

    @Before
    public void setUp() throws Exception {
        // The id is kept to query this user's goals from the server.
        userId = signIn();
        band = connectBand();
    }

    @After
    public void tearDown() {
        releaseBand(band);
    }

    private static GoalSettingActivity openConnected() {
        // The screen is built from its action intent, then the link status is requested; waiting
        // for bleState makes sure that status has arrived before any save.
        GoalSettingActivity activity = Robolectric.buildActivity(GoalSettingActivity.class, new Intent("GoalSettingsActivityIf")).setup().get();
        DeviceInfoManager.getInstance().requestConnectionStatus();
        waitFor("the link state", () -> activity.bleState != null);
        return activity;
    }

    /** Opens a goal's picker, turns it to the position and presses OK; returns what the row shows then. */
    private static String pick(GoalSettingActivity activity, int valueId, int position) {
        activity.findViewById(valueId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelPicker) dialog.findViewById(R.id.picker)).setSelectedItemPosition(position);
        dialog.findViewById(R.id.okay).performClick();
        return ((TextView) activity.findViewById(valueId)).getText().toString();
    }

    private String serverGoals() {
        try {
            Map<String, Integer> goals = new TreeMap<>();
            // The request runs synchronously; a TreeMap keyed by activity type gives a stable
            // string, e.g. {SLEEP=540, WALK=12000}, and any failure, a null body included, becomes
            // an AssertionError.
            for (FitnessGoalList.Datum goal : ApiUtils.getInstance().getRestApi().getFitnessGoals(String.valueOf(userId)).execute().body().data) {
                goals.put(goal.activityType, goal.target);
            }
            return goals.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void goalsGoToTheBandAndTheServer() {
        GoalSettingActivity activity = openConnected();
        // Before any pick the steps row shows 10000.
        assertEquals("10000 steps", ((TextView) activity.findViewById(R.id.goal_setting_steps_target_value)).getText().toString());
        // steps from 2000 to 30000 by 1000, sleep from 4 to 12 h
        assertEquals("2000 Steps", pick(activity, R.id.goal_setting_steps_target_value, 0));
        // Positions map linearly: steps are 2000 plus 1000 per position, so 28 gives 30000 and 10
        // gives 12000; sleep is 4 hours plus the position, so 5 gives 9.
        assertEquals("30000 Steps", pick(activity, R.id.goal_setting_steps_target_value, 28));
        assertEquals("12000 Steps", pick(activity, R.id.goal_setting_steps_target_value, 10));
        assertEquals("4 hrs", pick(activity, R.id.goal_setting_sleep_goal_value, 0));
        assertEquals("12 hrs", pick(activity, R.id.goal_setting_sleep_goal_value, 8));
        assertEquals("9 hrs", pick(activity, R.id.goal_setting_sleep_goal_value, 5));

        activity.findViewById(R.id.save).performClick();
        waitFor("the band's answer", activity::isFinishing);
        assertEquals("Goal Saved successfully", ShadowToast.getTextOfLatestToast());
        // The last picks are kept: 12000 steps, and 9 hours stored as 540 minutes.
        assertEquals(12000, SfDataUtils.getUserWalkTarget(activity));
        assertEquals(540, SfDataUtils.getUserSleepTarget(activity));
        byte[] target = band.commands(BleUUID.CODE_SET_DAILY_WALK_TARGET).get(0);   // low byte, high byte
        // The last two bytes are little-endian: 12000 is 0x2EE0, so 0xE0 comes before 0x2E;
        // masking with 0xFF undoes Java's signed bytes.
        assertEquals(12000, (target[target.length - 2] & 0xFF) | (target[target.length - 1] & 0xFF) << 8);
        // the first save creates both goals; their ids are kept, so the next save updates them
        waitFor("the goal ids", () -> PreferenceManager.getIntPreference(activity, PreferenceNames.USER_SLEEP_GOAL_ID.getKey(), 0) != 0
                && PreferenceManager.getIntPreference(activity, PreferenceNames.USER_WALK_GOAL_ID.getKey(), 0) != 0);
        assertEquals("{SLEEP=540, WALK=12000}", serverGoals());

        // A second save must update the stored goals, so the server keeps one goal per type, with
        // walk now 15000 at position 13.
        GoalSettingActivity again = openConnected();
        assertEquals("15000 Steps", pick(again, R.id.goal_setting_steps_target_value, 13));
        again.findViewById(R.id.save).performClick();
        waitFor("the update", () -> "{SLEEP=540, WALK=15000}".equals(serverGoals()));
    }

    @Test
    public void anExpiredSessionShowsItsDialog() {
        signOut();
        // Opening the screen still works without a session; only the save must show the expired
        // dialog.
        GoalSettingActivity activity = openConnected();
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.session_expired), sessionExpiredTitle());
    }
}
