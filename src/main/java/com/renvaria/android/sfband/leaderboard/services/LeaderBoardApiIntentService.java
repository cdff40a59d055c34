/*
 * Foreground IntentService that refreshes cached leaderboard data: all badges, the user's badges
 * and the user's rank. It posts a low-importance sync notification when created and again after
 * handling an intent, both under notification id 4. The three Retrofit calls are enqueued
 * asynchronously, so onHandleIntent returns before any response arrives. Each successful body is
 * serialized with Gson and stored through PreferenceManager. The user's badges are also posted on
 * the event bus and reduced to a map from level id to obtained date.
 */
package com.renvaria.android.sfband.leaderboard.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.AllBadgesModel;
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.activities.SplashActivity;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderBoardApiIntentService extends IntentService {

    /**
     * The simple class name serves as the log tag for all three fetch callbacks.
     */
    private String tag = LeaderBoardApiIntentService.class.getSimpleName();


    /**
     * The name passed to super labels the IntentService worker thread.
     */
    public LeaderBoardApiIntentService() {
        super("LeaderBoardApiIntentService");


    }

    /**
     * Starts the three requests in sequence without waiting, so they run concurrently and their
     * callbacks may complete in any order.
     */
    private void syncAll(){
        fetchAllBadges();
        fetchMyBadges();
        fetchMyRank();
    }

    /**
     * Uses the ApiUtils REST client, whereas the other two fetches build a CoveApiInterface from
     * CoveApiClient. Responses that fail or have no body are dropped without logging, so the
     * previously stored value is kept.
     */
    private void fetchAllBadges() {
        Call<AllBadgesModel> call = ApiUtils.getInstance().getRestApi().getUserBadges();
        call.enqueue(new Callback<AllBadgesModel>() {
            @Override
            public void onResponse(Call<AllBadgesModel> call, Response<AllBadgesModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LogHelper.logInfo(tag, "fetched All Badges and saved");
                    PreferenceManager.setAllBadges(LeaderBoardApiIntentService.this, new Gson().toJson(response.body()));
                }
            }

            @Override
            public void onFailure(Call<AllBadgesModel> call, Throwable t) {
                // Logs the localized no-connection string resource.
                LogHelper.logInfo(tag, getString(R.string.noconnection));
            }
        });
    }

    /**
     * Stores the full badge response and posts it on the event bus before deriving the per-level
     * obtained dates.
     */
    private void fetchMyBadges() {
        Call<MyBadgesModel> call = CoveApiClient
                .getRetrofit()
                .create(CoveApiInterface.class)
                .getUserBadges();
        call.enqueue(new Callback<MyBadgesModel>() {
            @Override
            public void onResponse(Call<MyBadgesModel> call, Response<MyBadgesModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PreferenceManager.setMyBadges(LeaderBoardApiIntentService.this,new Gson().toJson(response.body()) );

                    LogHelper.logInfo(tag, "fetched My Badges and saved");
                    // The response body object itself is posted, so subscribers registered on this
                    // bus receive the fresh badges. The LeaderBoardActivity registers between
                    // onStart and onStop.
                    CloveEventBusManager.getInstance().getBus().post(response.body());
                    HashMap<String, String> stringHashMap = new HashMap<>();


                    // Only levels with a non-null obtained date are kept, keyed by level id as a
                    // string, with a later duplicate id overwriting an earlier one. Level 7
                    // obtained on some date becomes {"7": that date's toString()}. With no
                    // obtained levels, "{}" is stored. When data is null, the stored level map is
                    // left unchanged.
                    if (response.body().getData() != null) {
                        for (int i = 0; i < response.body().getData().getBadges().size(); i++) {
                            for (int j = 0; j < response.body().getData().getBadges().get(i).getBadgeLevels().size(); j++) {
                                if (response.body().getData().getBadges().get(i).getBadgeLevels().get(j).getObtainedDate()!=null) {

                                    stringHashMap.put(response.body().getData().getBadges().get(i).getBadgeLevels().get(j).getLevelId() + "", response.body().getData().getBadges().get(i).getBadgeLevels().get(j).getObtainedDate().toString());
                                }
                            }
                        }

                        JSONObject json = new JSONObject(stringHashMap);
                        PreferenceManager.setBadgesLevel(LeaderBoardApiIntentService.this, json.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<MyBadgesModel> call, Throwable t) {
                LogHelper.logInfo(tag, "failed to fetch My Badges");
            }
        });
    }

    /**
     * Saves the rank only when the response has data with a non-null rank, so a reply without a
     * rank keeps the older cached value. The LeaderBoardActivity checks for that rank when
     * choosing its fragment. Failures are ignored.
     */
    private void fetchMyRank() {
        Call<MyRankModel> call = CoveApiClient
                .getRetrofit()
                .create(CoveApiInterface.class)
                .getUserRank();
        call.enqueue(new Callback<MyRankModel>() {
            @Override
            public void onResponse(Call<MyRankModel> call, Response<MyRankModel> response) {
                if (response.isSuccessful() && response.body() != null&&response.body().getData()!=null&&response.body().getData().getRank()!=null) {
                    LogHelper.logInfo(tag, "fetched All Badges and saved");
                    PreferenceManager.setMyRank(LeaderBoardApiIntentService.this, new Gson().toJson(response.body()));
                }
            }

            @Override
            public void onFailure(Call<MyRankModel> call, Throwable t) {
            }
        });
    }

    /**
     * Builds the ongoing sync notification that opens SplashActivity when tapped, using request
     * code 0 and no PendingIntent flags.
     */
    private void startSyncNotification() {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notif; Notification.Builder builder;
        // From Android O, a notification needs a channel, so the low-importance channel SF is
        // created first. Creating an existing channel id again does not replace it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "SF";
            NotificationChannel channel = new NotificationChannel(channelId, "Fitness Background Sync", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            nm.createNotificationChannel(channel);

            builder = new Notification.Builder(this, channelId);
        } else builder = new Notification.Builder(this);
        // setProgress with the indeterminate flag shows an animated bar, and the 100 and 0 values
        // have no visible effect.
        notif = builder.setContentTitle("Leader Board Sync")
                .setContentText("Leader Board sync in progress...").setSmallIcon(R.drawable.sf_rush)
                .setContentIntent(contentIntent).setProgress(100,0,true).build();

        // Id 4 is reused on every call, so the second call replaces the first notification instead
        // of adding one.
        startForeground(4, notif);
    }

    /**
     * startForeground runs before super.onCreate, so the notification is up as soon as the service
     * exists. This covers the prompt foreground call Android requires when a service is started
     * with startForegroundService.
     */
    @Override
    public void onCreate() {
        startSyncNotification();
        super.onCreate();
    }

    /**
     * Runs on the IntentService worker thread. A null intent skips the sync entirely. Because the
     * fetches only enqueue, the service can finish and leave the foreground state while the
     * responses are still pending.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            syncAll();
            startSyncNotification();
        }
    }

}
