/*
 * A plain mutable holder for the icon, the channel id, name and description, and the notification
 * id that describe a notification. Each field is 0 or null until its setter runs.
 */
package com.renvaria.sdk.ble.model;

/**
 * What the SDK's foreground-service notification looks like: icon, channel and notification id.
 */
public class NotificationChannelInfo {
    /**
     * An Android resource id; 0 until set, and 0 is never a valid resource.
     */
    private int iconResource;
    private String channelId;
    private String notificationId;
    private String channelName;
    private String channelDescription;

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }
}
