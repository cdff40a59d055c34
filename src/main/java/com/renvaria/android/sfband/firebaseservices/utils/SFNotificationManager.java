/*
 * Posts app notifications for incoming push messages through one shared instance. The public
 * methods for cheer, accept/reject, generic and default messages each build an intent chain: a
 * NotificationActivity intent carrying the title, the message and a nested dashboard intent. That
 * chain is wrapped in a PendingIntent and passed to one of the two private posting methods. The
 * custom case instead hands its model to CustomNotificationService. Both posting methods build the
 * same NotificationCompat notification on one channel and post it under the notificationId
 * counter, which each post advances, so every caller of the singleton draws ids from one sequence.
 * Generic messages are also saved to the inbox before they are shown.
 */
package com.renvaria.android.sfband.firebaseservices.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseservices.enums.SFInboxMessageTypes;
import com.renvaria.android.sfband.firebaseservices.model.CustomNotificationModel;
import com.renvaria.android.sfband.firebaseservices.model.FitnessCMCheerCloverMessage;
import com.renvaria.android.sfband.firebaseservices.model.InboxMessageModel;
import com.renvaria.android.sfband.firebaseservices.model.SFInboxPersistenceManager;
import com.renvaria.android.sfband.firebaseservices.service.CustomNotificationService;
import com.renvaria.android.sfband.ui.activities.DashboardActivity;
import com.renvaria.android.sfband.ui.activities.NotificationActivity;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.google.gson.Gson;

public class SFNotificationManager {


    /**
     * Created once when the class is loaded, so getInstance never builds anything and every caller
     * shares notificationId and channelId.
     */
    private static SFNotificationManager instance = new SFNotificationManager();
    /**
     * Next id to post under, also used as the tap PendingIntent's request code. It starts at 10
     * and each post adds one: the first notification goes out as 10, the second as 11. It lives
     * only in memory, so a new process starts again at 10, and a notification posted under an id
     * already in the tray replaces that one.
     */
    private int notificationId = 10;
    /**
     * Channel that every notification built here uses; on Android O and later the posting methods
     * register it before each post, because a notification on an unregistered channel is not shown
     * there.
     */
    private String channelId = "reflex_fcm_default_channel";

    /**
     * Private so the static instance above stays the only one.
     */
    private SFNotificationManager() {

    }

    public static synchronized SFNotificationManager getInstance() {

        return instance;
    }

    /**
     * Posts a notification whose tap opens NotificationActivity, with the dashboard intent nested
     * inside it as an extra.
     */
    private void showNotification(Context context
            , int notificationIcon, String notificationTitle, String notificationContent, SFInboxMessageTypes inboxMessageTypes) {
        Intent i = new Intent(context, DashboardActivity.class);
        // SINGLE_TOP makes a DashboardActivity already at the top of the stack receive the intent
        // instead of a new copy being started.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent notificationActivityIntent = new Intent(context, NotificationActivity.class);
        notificationActivityIntent.putExtra("notification_title", notificationTitle);
        notificationActivityIntent.putExtra("notification_message", notificationContent);
        // The dashboard intent is not started here; it only travels as a Parcelable extra of the
        // activity that the tap opens.
        notificationActivityIntent.putExtra("navigation_intent", i);
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, so the tap action fires a single
        // time. Each notification's request code is its own, so its intent and extras are not those
        // of another notification in the tray.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId /* Request code: the id it is posted under */, notificationActivityIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        // setAutoCancel removes the notification from the tray when it is tapped, and BigTextStyle
        // lets the expanded view show the whole content where the collapsed line is cut short.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(notificationIcon)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationContent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent)).setColor(ContextCompat.getColor(context, R.color.transparent_white))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(notificationIcon);
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.transparent_white));
        mBuilder.setContentText(notificationContent);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent));
        mBuilder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26; creating a channel whose id is already
        // registered does not add a second one, so repeating this on every post still leaves one
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Reflex notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Post-increment: the current value is the id used here and the request code set above,
        // and the counter then moves on for the next notification.
        notificationManager.notify(notificationId++, mBuilder.build());
    }

    /**
     * Builds the same notification as showNotification, but the caller supplies the tap
     * PendingIntent, so each caller chooses what the dashboard intent carries. Callers build that
     * PendingIntent with the current notificationId, which this method then posts under before
     * advancing it.
     */
    private void showNotificationWithIntent(Context context
            , int notificationIcon, String notificationTitle, String notificationContent, SFInboxMessageTypes inboxMessageTypes, PendingIntent pendingIntent) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(notificationIcon)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationContent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent)).setColor(ContextCompat.getColor(context, R.color.transparent_white))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(notificationIcon);
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.transparent_white));
        mBuilder.setContentText(notificationContent);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent));
        mBuilder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Reflex notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId++, mBuilder.build());
    }

    /**
     * Gson turns the whole model into one JSON string under the key "data", and that string is all
     * the started service receives from here.
     */
    private void startCustomNotificationService(Context context, CustomNotificationModel customNotificationModel) {
        Intent customNotificationServiceIntent = new Intent(context, CustomNotificationService.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", new Gson().toJson(customNotificationModel));
        customNotificationServiceIntent.putExtras(bundle);
        context.startService(customNotificationServiceIntent);
    }

    /**
     * Writes TAB_BUDDIES as the selected dashboard tab when the notification arrives, not when it
     * is tapped. The dashboard intent also carries tab_pos 1 and isFromNotification, and the
     * sender's name becomes the title.
     */
    public void showCheerNotification(final Context context, FitnessCMCheerCloverMessage message) {
        CloveUtils.formatCurrentDateTime();
        Intent i = new Intent(context, DashboardActivity.class);
        PreferenceManager.setIntPreference(context, PreferenceNames.USER_SELECTED_FRAGMENT.getKey(), DashboardActivity.TAB_BUDDIES);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("tab_pos", 1);
        i.putExtra("isFromNotification", true);
        Intent notificationActivityIntent = new Intent(context, NotificationActivity.class);
        notificationActivityIntent.putExtra("notification_title", message.getSenderUserName());
        notificationActivityIntent.putExtra("notification_message", message.getMessage());
        notificationActivityIntent.putExtra("navigation_intent", i);
        // Read before showNotificationWithIntent advances the counter: with notificationId at 10,
        // the request code is 10, the notification is posted as 10, and the counter is left at 11.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId /* Request code: the id it is posted under */, notificationActivityIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        showNotificationWithIntent(context, R.drawable.sf_rush, message.getSenderUserName(), message.getMessage(),
                SFInboxMessageTypes.FITNESSBUDDY_CHEER_MESSAGE, pendingIntent);
    }

    /**
     * Follows the cheer flow, but the dashboard intent carries tab_pos 2 and is_from_dashboard,
     * and the title and message come straight from the caller.
     */
    public void showFitnessAcceptRejectNotification(final Context context, String title, String message) {
        Intent i = new Intent(context, DashboardActivity.class);
        i.putExtra("is_from_dashboard", true);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PreferenceManager.setIntPreference(context, PreferenceNames.USER_SELECTED_FRAGMENT.getKey(), DashboardActivity.TAB_BUDDIES);
        i.putExtra("tab_pos", 2);
        i.putExtra("isFromNotification", true);
        Intent notificationActivityIntent = new Intent(context, NotificationActivity.class);
        notificationActivityIntent.putExtra("notification_title", title);
        notificationActivityIntent.putExtra("notification_message", message);
        notificationActivityIntent.putExtra("navigation_intent", i);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId /* Request code: the id it is posted under */, notificationActivityIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        showNotificationWithIntent(context, R.drawable.sf_rush, title, message, SFInboxMessageTypes.FITNESS_ACCEPT_REJECT_MESSAGE, pendingIntent);
    }

    /**
     * Saves the message to the inbox first and only then posts it, so if saving throws, nothing is
     * shown. timeStamp goes into the inbox record only, not into the posted notification.
     */
    public void showGenericNotification(final Context context, final String notificationTitle, final String notificationContent, long timeStamp) {
        InboxMessageModel inboxMessageModel =
                new InboxMessageModel(
                        notificationContent, SFInboxMessageTypes.GENERIC_MESSAGE, "", "", "", notificationTitle, timeStamp);
        SFInboxPersistenceManager.getInstance().saveInboxMessage(context, inboxMessageModel);
        showNotification(context, R.drawable.sf_rush, notificationTitle, notificationContent, SFInboxMessageTypes.GENERIC_MESSAGE);
    }

    /**
     * Posting for this case is handed to CustomNotificationService along with the serialized
     * model; this class posts nothing itself here.
     */
    public void showCustomNotification(final Context context, String title, final String message, CustomNotificationModel customNotificationModel) {
        Intent i = new Intent();
        i.putExtra("is_from_dashboard", true);
        i.setAction("reflexHomeActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("isFromNotification", true);
        Intent notificationActivityIntent = new Intent(context,
                NotificationActivity.class);
        notificationActivityIntent.putExtra("notification_title", title);
        notificationActivityIntent.putExtra("notification_message", message);
        notificationActivityIntent.putExtra("navigation_intent", i);
        PendingIntent.getActivity(context, 0 /* Request code */, notificationActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        startCustomNotificationService(context, customNotificationModel);
    }

    /**
     * Posts through showNotification with no message type and without saving anything to the
     * inbox.
     */
    public void showDefaultNotification(final Context context, String title, final String message, String dateTime) {
        showNotification(context, R.drawable.sf_rush, title, message, null);
    }
}
