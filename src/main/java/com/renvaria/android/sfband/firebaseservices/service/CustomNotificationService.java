/*
 * Turns a JSON payload passed in the start intent into a system notification. onStartCommand hands
 * the intent to handleIntent, which parses the "data" extra into a CustomNotificationModel. When
 * an image URL is present, Glide fetches the bitmap asynchronously, and showNotification runs from
 * its callback; otherwise showNotification runs at once. showNotification picks the tap target
 * from the tab index, may store the selected dashboard tab in preferences, posts the notification
 * on a fixed channel and then stops the service.
 */
package com.renvaria.android.sfband.firebaseservices.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseservices.model.CustomNotificationModel;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.google.gson.Gson;

/**
 * The CustomNotificationService
 * shows a notification for the custom notification json passed as "data" extra.
 */
public class CustomNotificationService extends Service {

    private static final String TAG = CustomNotificationService.class.getSimpleName();

    /**
     * The same id is passed to the builder and to the channel created on Android O and later; the
     * two must stay identical, or on those versions the notification would be posted to a channel
     * that does not exist.
     */
    private String channelId = "reflex_fcm_default_channel";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        handleIntent(intent);
        // If the process is killed, the system does not recreate the service just to redeliver
        // this intent, so a notification still waiting on its image is lost.
        return START_NOT_STICKY;
    }

    /**
     * This method process the intent received and creates notification
     *
     * @param intent received in onStartCommand
     */
    private void handleIntent(Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // The payload is a JSON string under the "data" key; a null or empty value skips all
            // further work.
            String jsonStrValue = bundle.getString("data");
            if (jsonStrValue != null && !jsonStrValue.isEmpty()) {

                Gson gson = new Gson();
                //parse Custom payload json
                CustomNotificationModel customModel = gson.fromJson(jsonStrValue,
                        CustomNotificationModel.class);

                // Gson can yield no object from its input, so a null result skips the
                // notification.
                if (customModel != null) {
                    //get Image and show notification
                    if (!TextUtils.isEmpty(customModel.getImageUrl())) {
                        // Glide loads the image off the calling path, so handleIntent returns
                        // first, and the notification appears only when one of the two callbacks
                        // below fires.
                        Glide.with(this).
                                asBitmap()
                                .load(customModel.getImageUrl())
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable
                                            Transition<? super Bitmap> transition) {

                                        // The anonymous target captures the original intent and
                                        // the raw JSON so that showNotification can copy them into
                                        // the tap intent later.
                                        showNotification(intent, resource, customModel,
                                                jsonStrValue);

                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        LogHelper.logDebug(TAG, "Image download failed");
                                        // A failed download falls back to the text-only
                                        // notification, which also stops the service.
                                        showNotification(intent, null, customModel,
                                                jsonStrValue);
                                    }
                                });
                    } else {
                        // With no image URL, the text-only notification is built right away, on
                        // the same call.
                        showNotification(intent, null, customModel,
                                jsonStrValue);
                    }
                }

            }
        }
    }

    /**
     * This method create notification and display it on notification bar
     */
    private void showNotification(@NonNull Intent intent, @Nullable Bitmap bitmap,
                                  CustomNotificationModel customNotificationModel,
                                  String jsonData) {
        Intent resultIntent = null;
        // Decides whether the raw JSON is attached under "CustomNotification"; only the final else
        // branch clears it.
        boolean isTabIndexKnown = true;
        //Create Intent with tab index
        if (customNotificationModel.getTabIndex().equalsIgnoreCase("-1")) {
            //Open dashboard
            resultIntent = new Intent(this, DashboardActivity.class);
        } else if (customNotificationModel.getTabIndex().equalsIgnoreCase("0")) {
            // Every tab but 6 opens DashboardActivity, which reads the tab from the payload. Tab 6
            // sets only an action.
            resultIntent = new Intent(this, DashboardActivity.class);

            // The preference is written when the notification is posted, not when it is tapped;
            // tabs "-1", "1" and "2" leave whatever value is already stored.
            PreferenceManager.setIntPreference(
                    this,
                    PreferenceNames.USER_SELECTED_FRAGMENT.getKey(),
                    DashboardActivity.TAB_HOME);
        } else if (customNotificationModel.getTabIndex().equalsIgnoreCase("1")) {
            // Tabs "1" and "2" build the same intent as "-1" and store no tab preference.
            resultIntent = new Intent(this, DashboardActivity.class);

        } else if (customNotificationModel.getTabIndex().equalsIgnoreCase("2")) {
            resultIntent = new Intent(this, DashboardActivity.class);

        } else if (customNotificationModel.getTabIndex().equalsIgnoreCase("3")) {
            resultIntent = new Intent(this, DashboardActivity.class);
            PreferenceManager.setIntPreference(
                    this,
                    PreferenceNames.USER_SELECTED_FRAGMENT.getKey(),
                    DashboardActivity.TAB_ACHIEVEMENTS);
        } else if (customNotificationModel.getTabIndex().equalsIgnoreCase("4")) {
            //Open dashboard on the selected fragment
            resultIntent = new Intent(this, DashboardActivity.class);

            PreferenceManager.setIntPreference(
                    this,
                    PreferenceNames.USER_SELECTED_FRAGMENT.getKey(),
                    DashboardActivity.TAB_BUDDIES);
        } else if (customNotificationModel.getTabIndex().equalsIgnoreCase("5")) {
            resultIntent = new Intent(this, DashboardActivity.class);

            // Tab "5" selects the fitness tab, not 5.
            PreferenceManager.setIntPreference(
                    this,
                    PreferenceNames.USER_SELECTED_FRAGMENT.getKey(),
                    DashboardActivity.TAB_FITNESS);
        } else if (customNotificationModel.getTabIndex().equalsIgnoreCase("6")) {
            // No component is set, so the activity that opens is whichever one matches this
            // action.
            resultIntent = new Intent();
            resultIntent.setAction("ReflexBandSettingIF");
        } else {
            //Open dashboard
            resultIntent = new Intent(this, DashboardActivity.class);
            // An unrecognised index, for example "7", still opens the dashboard and copies the
            // original extras, but the raw JSON is not attached under "CustomNotification".
            resultIntent.putExtras(intent);
            isTabIndexKnown = false;
        }

        if (isTabIndexKnown) {
            //send Custom notification json string as extra
            resultIntent.putExtras(intent);
            resultIntent.putExtra("CustomNotification", jsonData);
        }

        // Every notification here uses request code 0. PendingIntent matching ignores extras, so
        // an unsent PendingIntent for the same target is returned again, with its extras replaced.
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0,
                        resultIntent, PendingIntent.FLAG_ONE_SHOT
                                | PendingIntent.FLAG_UPDATE_CURRENT);

        //Notification builder
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);

        // A notification without a valid small icon cannot be posted, so this is set
        // unconditionally.
        notificationBuilder.setSmallIcon(R.drawable.sf_rush);
        // Only null is skipped; an empty title or message is still set as empty text.
        if (customNotificationModel.getTitle() != null) {
            notificationBuilder.setContentTitle(customNotificationModel.getTitle());
        }
        if (customNotificationModel.getMessage() != null) {
            notificationBuilder.setContentText(customNotificationModel.getMessage());
        }
        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);
        // On Android O and later, the channel's settings govern sound and vibration, so these
        // defaults take effect only on older versions.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        notificationBuilder.setContentIntent(resultPendingIntent);

        //Set style
        NotificationCompat.Style style = null;

        // Bitmap plus message gives a big picture with the message as its summary; a bitmap alone
        // gives a bare big picture; a message alone gives expandable big text; with neither, no
        // style is set.
        if (bitmap != null) {
            if (customNotificationModel.getMessage() != null) {
                style =
                        new NotificationCompat.BigPictureStyle().
                                bigPicture(bitmap).
                                setSummaryText(customNotificationModel.getMessage());
            } else {
                style =
                        new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
            }
            notificationBuilder.setStyle(style);
        } else {
            if (customNotificationModel.getMessage() != null) {
                style =
                        new NotificationCompat.BigTextStyle().bigText(customNotificationModel.getMessage());
                notificationBuilder.setStyle(style);
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                this.NOTIFICATION_SERVICE);

        // Creating a channel that already exists does not reset the importance or sound the user
        // chose for it, so this can run on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Reflex notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Build and issue the notification
        notificationManager.notify(0, notificationBuilder.build());
        // Posting with id 0 means each notification replaces the previous one from this service;
        // stopSelf() without a start id stops the service whichever start request led here.
        stopSelf();

    }
}
