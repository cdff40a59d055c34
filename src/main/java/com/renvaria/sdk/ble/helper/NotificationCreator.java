/*
 * Keeps in a static field the channel info that setChannelInfo stores, and builds from it an
 * ongoing, low-priority notification. On Android O and later it first registers the channel if
 * that channel does not exist yet. Each value falls back to its own default, so partial channel
 * info is allowed.
 */
package com.renvaria.sdk.ble.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renvaria.sdk.ble.model.NotificationChannelInfo;

/**
 * The ongoing notification the SDK's services show while they run in the foreground. Its icon and
 * channel are the ones the app handed to BleCmdManager.init; before that, a plain default channel.
 */
public class NotificationCreator {
    private static final String DEFAULT_CHANNEL_ID = "ble_service_channel";
    /**
     * Shared by every call and null until setChannelInfo runs; from then on it is used in place of
     * the defaults.
     */
    private static NotificationChannelInfo channelInfo;

    static void setChannelInfo(NotificationChannelInfo info) {
        channelInfo = info;
    }

    /** The id to show the notification under (the channel info's, else 1). */
    public static int getNotificationId() {
        if (channelInfo != null && channelInfo.getNotificationId() != null) {
            try {
                // A non-numeric id falls back to 1: "42" gives 42, while "abc" is ignored and
                // gives 1.
                return Integer.parseInt(channelInfo.getNotificationId());
            } catch (NumberFormatException ignored) {
            }
        }
        return 1;
    }

    public static Notification createNotification(Context context) {
        String channelId = DEFAULT_CHANNEL_ID;
        String channelName = "Band connection";
        String description = null;
        int icon = android.R.drawable.stat_sys_data_bluetooth;
        if (channelInfo != null) {
            if (channelInfo.getChannelId() != null) {
                channelId = channelInfo.getChannelId();
            }
            if (channelInfo.getChannelName() != null) {
                channelName = channelInfo.getChannelName();
            }
            // May stay null; the same value serves as the channel description and as the
            // notification's text.
            description = channelInfo.getChannelDescription();
            // 0 means no icon was given, so the Bluetooth system icon stays.
            if (channelInfo.getIconResource() != 0) {
                icon = channelInfo.getIconResource();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creation is skipped when the id is already registered, so a channel name supplied
            // later does not change an existing channel.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(description);
                manager.createNotificationChannel(channel);
            }
        }
        // setOngoing keeps the notification from being swiped away while the service runs.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(channelName)
                .setContentText(description)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
