package com.renvaria.android.sfband.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseservices.model.CustomNotificationModel;
import com.renvaria.android.sfband.firebaseservices.service.UploadFcmRegIdToServer;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.sync.SyncScheduler;
import com.renvaria.android.sfband.ui.adapters.NaviMenuArrayAdapter;
import com.renvaria.android.sfband.ui.fragments.AcheivementsFragment;
import com.renvaria.android.sfband.ui.fragments.FitnessBuddiesFragment;
import com.renvaria.android.sfband.ui.fragments.FitnessDashFragment;
import com.renvaria.android.sfband.ui.fragments.HomeFragment;
import com.renvaria.android.sfband.ui.fragments.SleepDashFragment;
import com.renvaria.android.sfband.ui.listeners.DashboardInterface;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.android.sfband.utils.SfNavigator;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseType;
import com.renvaria.sdk.ble.helper.BaseActivity;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.Set;

/**
 * The app's main screen once setup is done: five bottom tabs (home, fitness, sleep, achievements,
 * buddies) and a drawer with profile, goals, band settings, help, about and Google Fit.
 *
 * The tab shown comes from USER_SELECTED_FRAGMENT (the last tab picked, or the one a notification
 * set), unless the intent says otherwise: isFromLeaderBoard opens achievements, a
 * CustomNotification opens its tabIndex, and tab_pos is handed to the buddies tab.
 *
 * On start it reconnects the paired band and asks for its device info, fetches or pushes the
 * band settings, refreshes the leaderboard, schedules the server sync and shows the first-run
 * overlay. When the band has sent its records, the last sync times are stamped.
 */
public class DashboardActivity extends BaseActivity implements DashboardInterface {
    private static final String TAG = "DashboardActivity";

    public static final int TAB_HOME = 0;
    public static final int TAB_FITNESS = 1;
    public static final int TAB_SLEEP = 2;
    public static final int TAB_ACHIEVEMENTS = 3;
    public static final int TAB_BUDDIES = 4;

    /** Fragment tags, one per tab. */
    private static final String[] TAB_TAGS = {"home", "fitness", "sleep", "achievements", "buddies"};

    private static final String SERVER_SYNC_TAG = "fitness_server_sync";
    /** Band data goes to the server every six hours, within the last hour of the period. */
    private static final long SERVER_SYNC_PERIOD_SECONDS = 6 * 60 * 60;
    private static final long SERVER_SYNC_FLEX_SECONDS = 60 * 60;

    /** Address of the paired band; LastSyncTimeWriter stamps its last sync times. */
    String deviceAddress;
    /** The types whose records the band has sent since their sync times were last stamped. */
    private final Set<ActivityType> recordsIn = EnumSet.noneOf(ActivityType.class);

    private DrawerLayout drawerLayout;
    private TextView titleView;
    private TextView[] tabViews;
    private int selectedTab = -1;
    private final FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        deviceAddress = BlePreferenceManager.getPreference(this, CommonPreference.BLE_DEVICE_ADDRESS, "");

        drawerLayout = findViewById(R.id.drawer_layout);
        titleView = findViewById(R.id.dashboard_title);
        initTabs();
        initDrawer();

        reconnectBand();
        updateBandSettings();
        SfDataUtils.startLeaderBoardService(this);
        scheduleServerSync();
        uploadUnsentFcmToken();

        selectTab(getTabFromIntent(getIntent()), getIntent());

        if (!PreferenceManager.getPreference(this, PreferenceNames.HOME_SCREEN_FTU_DONE, false)) {
            Intent overlayIntent = new Intent(this, OverlayActivity.class);
            overlayIntent.putExtra("overlayType", 0);
            startActivity(overlayIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(getTabFromIntent(intent), intent);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void initTabs() {
        tabViews = new TextView[]{
                findViewById(R.id.tab_home),
                findViewById(R.id.tab_fitness),
                findViewById(R.id.tab_sleep),
                findViewById(R.id.tab_achievements),
                findViewById(R.id.tab_buddies)
        };
        final FirebaseEventParams.UiElementName[] tabElements = {
                FirebaseEventParams.UiElementName.HOME_BUTTON,
                FirebaseEventParams.UiElementName.FITNESS_BUTTON,
                FirebaseEventParams.UiElementName.SLEEP_BUTTON,
                FirebaseEventParams.UiElementName.ACHIEVEMENTS_BUTTON,
                FirebaseEventParams.UiElementName.BUDDY_BUTTON
        };
        final FirebaseEventParams.Description[] tabDescriptions = {
                FirebaseEventParams.Description.OPEN_MAIN_HOME_DASHBOARD,
                FirebaseEventParams.Description.OPEN_FITNESS_SCREEN,
                FirebaseEventParams.Description.OPEN_SLEEP_SCREEN,
                FirebaseEventParams.Description.OPEN_ACHIEVEMENT_SCREEN,
                FirebaseEventParams.Description.OPEN_BUDDY_SCREEN
        };
        for (int i = 0; i < tabViews.length; i++) {
            final int tab = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_SPLASH,
                            tabElements[tab], tabDescriptions[tab], null);
                    selectTab(tab, null);
                }
            });
        }
    }

    private void initDrawer() {
        ListView naviList = findViewById(R.id.navi_list);
        naviList.setAdapter(new NaviMenuArrayAdapter(this, getResources().getStringArray(R.array.navi_menu_items)));
        naviList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                openMenuItem(position);
            }
        });
        findViewById(R.id.menu_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, FirebaseEventParams.ScreenName.MAIN_HOME_NAV, screenName,
                        null, FirebaseEventParams.Description.OPEN_MAIN_HOME_NAV, null);
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Drawer rows in NaviMenuArrayAdapter's order: profile, goals, band settings, help, about, Google
     * Fit.
     */
    private void openMenuItem(int position) {
        switch (position) {
            case 0:
                SfNavigator.openProfile(this);
                break;
            case 1:
                SfNavigator.openGoalSettings(this);
                break;
            case 2:
                SfNavigator.openBandSettings(this);
                break;
            case 3:
                SfNavigator.openTroubleshoot(this);
                break;
            case 4:
                SfNavigator.openAboutUs(this);
                break;
            case 5:
                SfNavigator.openGoogleFit(this, false);
                break;
        }
    }

    /**
     * The leaderboard's way back lands on achievements; a custom push names its tab; otherwise the
     * stored pick (0 when none).
     */
    private int getTabFromIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("isFromLeaderBoard", false)) {
            return TAB_ACHIEVEMENTS;
        }
        String customNotification = intent != null ? intent.getStringExtra("CustomNotification") : null;
        if (!CloveUtils.isNullOrEmpty(customNotification)) {
            try {
                CustomNotificationModel model = new Gson().fromJson(customNotification, CustomNotificationModel.class);
                String tabIndex = model != null ? model.getTabIndex() : null;
                // The same tabIndex to tab mapping CustomNotificationService stores; "-1" and the
                // others leave the stored pick.
                if ("0".equals(tabIndex)) {
                    return TAB_HOME;
                } else if ("3".equals(tabIndex)) {
                    return TAB_ACHIEVEMENTS;
                } else if ("4".equals(tabIndex)) {
                    return TAB_BUDDIES;
                } else if ("5".equals(tabIndex)) {
                    return TAB_FITNESS;
                }
            } catch (Exception e) {
                LogHelper.logDebug(TAG, "unreadable custom notification " + e);
            }
        }
        int stored = PreferenceManager.getIntPreference(this, PreferenceNames.USER_SELECTED_FRAGMENT.getKey(), TAB_HOME);
        return stored >= TAB_HOME && stored <= TAB_BUDDIES ? stored : TAB_HOME;
    }

    /** Shows a tab. The intent, when given, carries tab_pos for the buddies tab. */
    void selectTab(int tab, @Nullable Intent intent) {
        Bundle args = new Bundle();
        if (intent != null && intent.hasExtra("tab_pos")) {
            args.putInt("tab_pos", intent.getIntExtra("tab_pos", 0));
        }
        if (tab == selectedTab && args.isEmpty()) {
            return;
        }
        Fragment fragment = createTabFragment(tab);
        fragment.setArguments(args);
        selectedTab = tab;
        PreferenceManager.setIntPreference(this, PreferenceNames.USER_SELECTED_FRAGMENT.getKey(), tab);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(ContextCompat.getColor(this, i == tab ? R.color.dashboard_tab_selected : R.color.light_grey_7));
        }
        titleView.setText(tabViews[tab].getText());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dashboard_container, fragment, TAB_TAGS[tab])
                .commitAllowingStateLoss();
    }

    /** A buddy row on home leads here. */
    public void openBuddiesTab() {
        selectTab(TAB_BUDDIES, null);
    }

    private Fragment createTabFragment(int tab) {
        switch (tab) {
            case TAB_FITNESS:
                return new FitnessDashFragment();
            case TAB_SLEEP:
                return new SleepDashFragment();
            case TAB_ACHIEVEMENTS:
                return AcheivementsFragment.newInstance();
            case TAB_BUDDIES:
                return FitnessBuddiesFragment.newInstance();
            default:
                return new HomeFragment();
        }
    }

    /**
     * A paired band that is not connected is connected again. Its device info, asked for by the
     * SDK once the link is up, then arrives on the bus (onDeviceInfoObtained).
     */
    private void reconnectBand() {
        if (CloveUtils.isNullOrEmpty(deviceAddress)
                || BlePreferenceManager.getPreference(this, CommonPreference.IS_BAND_UNPAIRED, false)) {
            return;
        }
        if (bleState != CloveBleState.BleState.CONNECTED) {
            BleCmdManager.getInstance().init(this, CloveUtils.buildNotificationChannelInfo(this));
            BleCmdManager.getInstance().connect();
        }
    }

    /**
     * Until the server's band settings were read once (IS_FIRST_TIME), they are fetched; after that,
     * local changes the server has not confirmed (USER_SETTINGS_SAVED) are pushed.
     */
    private void updateBandSettings() {
        if (PreferenceManager.getPreference(this, PreferenceNames.IS_FIRST_TIME, true)) {
            SfDataUtils.fetchBandSettings(this);
        } else if (!PreferenceManager.getPreference(this, PreferenceNames.USER_SETTINGS_SAVED, false)) {
            SfDataUtils.syncBandSettings(this);
        }
    }

    /**
     * A token refreshed before sign-in went up for user "0" and was refused; until the server has
     * taken one (FCM_REGISTRATION_TO_SERVER_OK), the current token goes up for the signed-in user.
     */
    private void uploadUnsentFcmToken() {
        if (!PreferenceManager.getPreference(this, PreferenceNames.FCM_REGISTRATION_TO_SERVER_OK, false)) {
            Intent intent = new Intent(this, UploadFcmRegIdToServer.class);
            intent.putExtra("userid", String.valueOf(PreferenceManager.getIntPreference(this, PreferenceNames.USER_ID.getKey(), 0)));
            intent.putExtra("fcm-reg-key", FirebaseInstanceId.getInstance().getToken());
            startService(intent);
        }
    }

    private void scheduleServerSync() {
        PeriodicTask task = new PeriodicTask.Builder()
                .setService(SyncScheduler.class)
                .setTag(SERVER_SYNC_TAG)
                .setPeriod(SERVER_SYNC_PERIOD_SECONDS)
                .setFlex(SERVER_SYNC_FLEX_SECONDS)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .build();
        GcmNetworkManager.getInstance(this).schedule(task);
    }

    @Subscribe
    public void onDeviceInfoObtained(BleDeviceInfo bleDeviceInfo) {
        SfDataUtils.handleDeviceInfo(this, bleDeviceInfo);
    }

    /**
     * The band has sent its records: once no more are asked for (MULTIPCAKET_DATA, which also
     * follows plain acks), the sync time of each type whose records came in moves to today.
     */
    @Subscribe
    public void onResponseReceived(ResponseEvent responseEvent) {
        if (responseEvent.getType() == ResponseType.HOURLY_WALK_DATA) {
            recordsIn.add(ActivityType.WALK);
        } else if (responseEvent.getType() == ResponseType.TEN_MIN_SLEEP_DATA) {
            recordsIn.add(ActivityType.SLEEP);
        } else if (responseEvent.getType() == ResponseType.MULTIPCAKET_DATA && !recordsIn.isEmpty() && !CloveUtils.isNullOrEmpty(deviceAddress)) {
            AsyncTask.execute(new LastSyncTimeWriter(this, EnumSet.copyOf(recordsIn)));
            recordsIn.clear();
        }
    }

    /** Midnight of today: the band's records up to then are complete, today's are still growing. */
    long getTodayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** From noon on, today's walk comes first; before noon, last night's sleep. */
    boolean shouldSyncWalkFirst() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12;
    }

    @Override
    public void onSyncClicked() {
        if (bleState == CloveBleState.BleState.CONNECTED) {
            int hour = Math.max(1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            BleCmdManager.getInstance().requestSportData(0, 0, hour);
            BleCmdManager.getInstance().requestSleepData(0, 0, hour);
        } else {
            Toast.makeText(this, getString(R.string.band_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAlarmClicked() {
        SfNavigator.openVibrationAlarm(this);
    }

    @Override
    public void onReminderClicked() {
        SfNavigator.openSedentaryReminder(this);
    }

    @Override
    public void onProfileClicked() {
        SfNavigator.openProfile(this);
    }
}
