/*
 * Dispatches each incoming FCM data message by its "type" key. Depending on the type, it shows a
 * notification, bumps a stored counter and posts a bus event, opens the leaderboard screen, or
 * starts the nearby-device scan. One Gson instance parses every "payload" into the model for its
 * type. An unreadable type stops handling before the payload is read.
 */
package com.renvaria.android.sfband.firebaseservices.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvaria.android.sfband.firebaseservices.enums.SFCMMessageTypes;
import com.renvaria.android.sfband.firebaseservices.model.CustomNotificationModel;
import com.renvaria.android.sfband.firebaseservices.model.FitnessCMCheerCloverMessage;
import com.renvaria.android.sfband.firebaseservices.model.FitnessCMMessage;
import com.renvaria.android.sfband.firebaseservices.model.FitnessCheerEvent;
import com.renvaria.android.sfband.firebaseservices.model.FitnessPendingRequestModel;
import com.renvaria.android.sfband.firebaseservices.model.SFCMGenericMessage;
import com.renvaria.android.sfband.firebaseservices.utils.SFNotificationManager;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardNotificationActivity;
import com.renvaria.android.sfband.models.responsemodels.FitnessAcceptedCloversGoalData;
import com.renvaria.android.sfband.nearbydevices.ScanNearByDeviceService;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.SfDataUtils;

import java.util.Map;

/**
 * Receives the app's FCM data messages. Each message carries two data keys:
 * "type", the name of an SFCMMessageTypes constant, and "payload", the JSON of that type's model
 * (FitnessCMCheerCloverMessage, FitnessCMMessage, FitnessPendingRequestModel, SFCMGenericMessage,
 * CustomNotificationModel, LeaderBoardNotificationModel, or {"panicCode": "..."} for a scan).
 * Types this app does not handle, and unknown types, are logged and dropped.
 */
public class SFFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = SFFirebaseMessagingService.class.getSimpleName();

    public static final String KEY_TYPE = "type";
    public static final String KEY_PAYLOAD = "payload";

    private final Gson gson = new Gson();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        SFCMMessageTypes type;
        try {
            // valueOf throws NullPointerException when "type" is missing and
            // IllegalArgumentException when it names no constant. Both are caught here, so such a
            // message is logged and dropped.
            type = SFCMMessageTypes.valueOf(data.get(KEY_TYPE));
        } catch (Exception e) {
            LogHelper.logInfo(TAG, "Unknown message type " + data.get(KEY_TYPE));
            return;
        }
        String payload = data.get(KEY_PAYLOAD);
        // A missing payload becomes an empty JSON object, so Gson returns a model whose fields are
        // all null rather than null itself.
        if (payload == null) {
            payload = "{}";
        }
        SFNotificationManager notificationManager = SFNotificationManager.getInstance();
        switch (type) {
            case FITNESSBUDDY_CHEER_MESSAGE:
                notificationManager.showCheerNotification(this, gson.fromJson(payload, FitnessCMCheerCloverMessage.class));
                // The stored cheer count is read and written back plus one, so 3 becomes 4, before
                // FitnessCheerEvent is posted.
                SfDataUtils.setFitnessCheerCount(this, SfDataUtils.getFitnessCheerCount(this) + 1);
                CloveEventBusManager.getInstance().getBus().post(new FitnessCheerEvent());
                break;
            case FITNESSBUDDY_NEW_REQUEST_MESSAGE:
            // These three buddy types share one path: each shows the buddy name and message, adds
            // one to the stored request count, and posts FitnessAcceptedCloversGoalData on the
            // bus.
            case FITNESSBUDDY_ACCEPT_REJECT_REQUEST_MESSAGE:
            case FITNESSBUDDY_UNFRIEND_MESSAGE:
                FitnessCMMessage buddyMessage = gson.fromJson(payload, FitnessCMMessage.class);
                notificationManager.showFitnessAcceptRejectNotification(this, buddyMessage.getBuddyUserName(), buddyMessage.getMessage());
                SfDataUtils.setFitnessRequestCount(this, SfDataUtils.getFitnessRequestCount(this) + 1);
                CloveEventBusManager.getInstance().getBus().post(new FitnessAcceptedCloversGoalData());
                break;
            case FITNESSBUDDY_REQUEST_PENDING_MESSAGE:
                FitnessPendingRequestModel pending = gson.fromJson(payload, FitnessPendingRequestModel.class);
                // Unlike the other buddy types, a pending request shows its own title and message
                // but changes no count and posts no event.
                notificationManager.showFitnessAcceptRejectNotification(this, pending.getTitle(), pending.getMessage());
                break;
            case GENERIC_MESSAGE:
                SFCMGenericMessage genericMessage = gson.fromJson(payload, SFCMGenericMessage.class);
                notificationManager.showGenericNotification(this, genericMessage.getTitle(), genericMessage.getMessage(), System.currentTimeMillis());
                break;
            case CUSTOM_MESSAGE:
                CustomNotificationModel customModel = gson.fromJson(payload, CustomNotificationModel.class);
                notificationManager.showCustomNotification(this, customModel.getTitle(), customModel.getMessage(), customModel);
                break;
            case LEADERBOARD_BADGE_OBTAINED_MESSAGE:
            case LEADERBOARD_NEW_BADGE_MESSAGE:
                Intent badgeIntent = new Intent(this, LeaderBoardNotificationActivity.class);
                // The payload is passed on as raw JSON in the "data" extra, unparsed, for the
                // activity to read.
                badgeIntent.putExtra("data", payload);
                // A service is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                badgeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(badgeIntent);
                break;
            case PANIC_SCAN_NEAR_BY_DEVICE_MESSAGE:
                Intent scanIntent = new Intent(this, ScanNearByDeviceService.class);
                JsonObject scan = gson.fromJson(payload, JsonObject.class);
                // The null check covers payloads Gson reads as null, such as an empty string.
                // Without a panicCode, the scan service still starts, just without the
                // "panic_code_extra" extra.
                if (scan != null && scan.has("panicCode")) {
                    scanIntent.putExtra("panic_code_extra", scan.get("panicCode").getAsString());
                }
                startService(scanIntent);
                break;
            default:
                LogHelper.logInfo(TAG, "Message type not handled: " + type);
                break;
        }
    }
}
