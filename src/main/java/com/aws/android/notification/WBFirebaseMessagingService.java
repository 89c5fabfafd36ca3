/*
 * Receives Firebase Cloud Messaging callbacks and routes each data message by its payload.
 * Messages without a kochava value are logged as app events. When they also carry a notification
 * and a location id, they are rebroadcast in-process as an AlertBroadcast. Kochava messages marked
 * silent are dropped. Other kochava messages need the kochava push preference and a link; they may
 * flag an app upgrade and are then either broadcast to a foreground screen or shown as a system
 * notification whose tap and dismiss intents carry the payload. Deleted-message callbacks trigger
 * an alerts refresh, and new tokens are queued for the app and added to or removed from the
 * Kochava tracker.
 */
package com.aws.android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.VersionManager;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.TaskType;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.clog.AppEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.workers.WorkerManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kochava.base.Tracker;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

/**
 * Extends FirebaseMessagingService to grab push messages
 */

public class WBFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * A non-empty value under this key marks a message as a Kochava push rather than a normal one;
     * the same key is reused inside the notification Bundle to carry that value on.
     */
    public static final String FCM_PAYLOAD_KEY_KOCHAVA = "kochava";
    /**
     * A kochava message that also has a non-empty value under this key is dropped before any
     * client logging or display.
     */
    private static final String FCM_PAYLOAD_KEY_KOCHAVA_SILENT = "silent";
    private static final String FCM_PAYLOAD_KEY_KOCHAVA_PUSH_TITLE = "title";
    private static final String FCM_PAYLOAD_KEY_KOCHAVA_PUSH_MESSAGE = "message";
    private static final String FCM_PAYLOAD_KEY_KOCHAVA_PUSH_LINK = "link";

    // Keys for location id, push message id and target view
    private static final String FCM_PAYLOAD_KEY_LOCATION_ID = "locationId";
    private static final String FCM_PAYLOAD_KEY_PUSH_MESSAGE_ID = "pushMessageId";
    /**
     * Read from normal pushes; for kochava pushes this key carries the link inside the
     * notification Bundle instead.
     */
    private static final String FCM_PAYLOAD_KEY_TARGET_VIEW = "targetView";
    private static final String TAG = WBFirebaseMessagingService.class.getSimpleName();

    /**
     * Sets the app-update flag and hides the ongoing temperature notification when an app-store
     * link on a Google Play device names a version that isNewVersionInstalled rejects. The version
     * is the text after the first '=' in the second '&'-separated part: for
     * 'open?app-store&version=7.2' the parts are 'open?app-store' and 'version=7.2', giving '7.2'.
     * A link with no '&', or no '=' in that part, throws ArrayIndexOutOfBoundsException, which the
     * catch below logs, so nothing is flagged.
     */
    private void handleUpgradeMessage(Context context, String kochavaPayloadLink) {
        try {
            if (kochavaPayloadLink.contains("app-store") && DeviceInfo.isGooglePlayDevice()) {
                String[] kochavaLinkParts = kochavaPayloadLink.split("&");
                String playstoreVersionParts = kochavaLinkParts[1];
                String[] playstoreVersionPart = playstoreVersionParts.split("=");
                String playstoreVersion = playstoreVersionPart[1];
                LogImpl.getLog().d(TAG + "PlayStore Version" + playstoreVersion);

                if (!VersionManager.getInstance().isNewVersionInstalled(context, playstoreVersion)) {
                    //Mark the flag to let FML know
                    PreferencesManager.getInstance().setAppUpdateAvailable(true);
                    //Hide the ongoing temperature notification
                    TemperatureService.hideOngoingNotification(context);
                }
            }
        } catch (Exception ex) {
            LogImpl.getLog().d(TAG + " handleUpgradeMessage Exception: " + ex.getMessage());
        }
    }

    /**
     * Builds an app.notification.received event for the client log, choosing its source from
     * kochavaPayload, so normal pushes pass an empty string to get the non-Kochava source. Any
     * failure is swallowed and printed only when debug logging is on, so logging cannot abort
     * message handling.
     */
    private void sendClientLoggingEvent(String pushMessageId, String targetView, String appMode, String kochavaPayload) {
        try {
            AppEvent appEvent = new AppEvent();
            appEvent.setAppEventType("app.notification.received");
            appEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
            appEvent.setPushMessageId(pushMessageId);
            appEvent.setTargetView(targetView);
            appEvent.setAppMode(appMode);

            if (!TextUtils.isEmpty(kochavaPayload)) {
                appEvent.setSource("Kochava");
            } else {
                appEvent.setSource("WeatherBug");
            }

            ClientLoggingHelper.logEvent(WBFirebaseMessagingService.this, appEvent);

        } catch (Exception te) {
            if (LogImpl.getLog().isDebugEnabled()) {
                te.printStackTrace();
            }
        }
    }

    /**
     * Posts one system notification whose tap opens HomeActivity and whose dismissal broadcasts to
     * NotificationDeleteReceiver, both carrying payloadBundle as extras. Title and message must be
     * non-null; the caller substitutes empty strings.
     */
    private void sendNotification(@NonNull Bundle payloadBundle, @NonNull String contentTitle, @NonNull String message) {
        try {
            // On notification click
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK is required because a service, not an activity, starts this; CLEAR_TOP
            // reuses an existing HomeActivity by clearing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(payloadBundle);

            // get a handle to the pending intent
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    3579,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Intent sent when the notification is dismissed
            Intent notificationDeleteIntent = new Intent(this, NotificationDeleteReceiver.class);
            notificationDeleteIntent.putExtras(payloadBundle);
            // Shares request code 3579 with the content intent, but activity and broadcast pending
            // intents are kept apart, so neither replaces the other. FLAG_CANCEL_CURRENT drops any
            // earlier pending intent of the same kind, so the newest payload extras are the ones
            // delivered.
            PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(getApplicationContext(), 3579, notificationDeleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // create the notification object
            String channelId = getResources().getString(R.string.wb_notification_channel_id);

            // The big text style lets the full message expand in the shade, while the collapsed
            // view shows only the title.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(contentTitle);
            bigTextStyle.bigText(message);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_brand_statusbar)
                    .setContentTitle(contentTitle)
                    .setStyle(bigTextStyle)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingDeleteIntent);

            // pass the notification object to notification manager
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // Channels exist only from API 26; creating a channel whose id already exists does
                // not add a second one, so this runs before every notify. IMPORTANCE_LOW posts
                // without sound.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = getResources().getString(R.string.wb_notification_channel_name);
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // use the same notification id, so we don't stack notifications
                notificationManager.notify(0, notificationBuilder.build());
            }
        } catch (Exception ex) {
            LogImpl.getLog().d(TAG + " sendNotification Exception: " + ex.getMessage());
        }
    }

    /**
     * Firebase calls this when pending messages were dropped before delivery, so alerts are
     * refetched in place of the lost pushes. This happens only while alert pushes are enabled,
     * through WorkManager when supported, else as AlertService work.
     */
    @Override
    public void onDeletedMessages() {
        // If push alerts are disabled, we do not care about the deleted messages
        if (PreferencesManager.getInstance().isAlertsPushEnabled()) {
            if (DeviceInfo.isWorkManagerSupported()) {
                // Schedule the alerts refresh work
                WorkerManager.getInstance(getApplicationContext()).enqueueAlerts();

            } else {
                // Enqueue the alerts refresh on the alert service
                Intent alertsRefreshIntent = new Intent("com.aws.action.elite.ALERTS_REFRESH");
                AlertService.enqueueWork(getApplicationContext(), alertsRefreshIntent);

            }
        }
    }

    /**
     * Three paths are possible: a data message without a kochava value takes the normal path, one
     * with both kochava and silent values returns early, and any other takes the kochava path.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (LogImpl.getLog().isDebugEnabled()) {
            // Display message in logcat
            if (remoteMessage.getNotification() != null) {
                LogImpl.getLog().d(TAG + "onMessageReceived Notification: " + remoteMessage.getNotification().getBody());
            }

            if (remoteMessage.getData() != null) {
                LogImpl.getLog().d(TAG + "onMessageReceived Data: " + remoteMessage.getData());
            }
        }

        // No payload, just return
        if ((remoteMessage == null) ||
                (remoteMessage.getData() == null) ||
                (remoteMessage.getData().size() <= 0)) {
            // Notification-only messages with an empty data map also end here, so they are neither
            // logged nor rebroadcast.
            return;
        }

        // A valid payload in this app must have proper data
        final Map<String, String> payload = remoteMessage.getData();
        final String kochavaPayload = payload.get(FCM_PAYLOAD_KEY_KOCHAVA);
        final String kochavaSilent = payload.get(FCM_PAYLOAD_KEY_KOCHAVA_SILENT);
        // Get app mode (fg, bg)
        String appMode = ((SpriteApplication) getApplication()).hasForegroundActivities() ? "fg" : "bg";

        // Check if silent push
        if (!TextUtils.isEmpty(kochavaPayload) && !TextUtils.isEmpty(kochavaSilent)) {
            // A silent kochava message leaves no entry in the app's client event log, because
            // logging happens only further down.
            return;
        }

        // Normal push message
        if (TextUtils.isEmpty(kochavaPayload)) {
            // Get event-related params and send client logging events
            String locationId = payload.get(FCM_PAYLOAD_KEY_LOCATION_ID);
            String pushMessageId = payload.get(FCM_PAYLOAD_KEY_PUSH_MESSAGE_ID);
            String targetView = payload.get(FCM_PAYLOAD_KEY_TARGET_VIEW);

            // Every normal data message is logged, including those without a notification or
            // location id that go no further.
            sendClientLoggingEvent(pushMessageId, targetView, appMode, "");
            if (remoteMessage.getNotification() != null) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    // LOG it
                    LogImpl.getLog().d(TAG + "Message Notification Body: " + remoteMessage.getNotification().getBody() +
                            " locationId:" + locationId + " pushMessageId:" + pushMessageId + " targetView:" + targetView + " appMode:" + appMode);
                }

                // Messages lacking locationId are logged above but not rebroadcast.
                if (locationId == null) {
                    return;
                }

                // Delivered only within this process through LocalBroadcastManager. The title is
                // always the generic alert title, and the body comes from the notification part,
                // not the data map.
                Intent pushMessageBroadcastIntent = new Intent("AlertBroadcast");
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraLocId", locationId);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraTitle",
                        getApplication().getResources().getString(R.string.weather_alert_title));
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraMsg", remoteMessage.getNotification().getBody());
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraPushMsgId", pushMessageId);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraTargetView", targetView);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraAppMode", appMode);
                LocalBroadcastManager.getInstance(DataManager.getInstance().getContext()).sendBroadcast(pushMessageBroadcastIntent);
            }

        } else {
            // Kochava push message

            // If push alerts are disabled, we do not care about these messages
            boolean pushNotification = PreferencesManager.getInstance().isKochavaPushEnabled();
            // With the kochava push preference off, the message is dropped without client logging.
            if (!pushNotification) {
                return;
            }

            final String title = payload.get(FCM_PAYLOAD_KEY_KOCHAVA_PUSH_TITLE);
            final String message = payload.get(FCM_PAYLOAD_KEY_KOCHAVA_PUSH_MESSAGE);
            final String link = payload.get(FCM_PAYLOAD_KEY_KOCHAVA_PUSH_LINK);

            // If no title is sent, fall back to the default alert title
            String contentTitle = title;
            if (TextUtils.isEmpty(contentTitle)) {
                contentTitle = getApplication().getResources().getString(R.string.weather_alert_title);
            }

            // If no link is sent, nothing to do
            if (TextUtils.isEmpty(link)) {
                // A kochava message without a link is neither shown nor logged, even when a title
                // is present.
                return;
            }

            // Generate a message Id that could be used in client logging later
            String pushMessageId = UUID.randomUUID().toString();

            // Check and trigger an upgrade
            handleUpgradeMessage(getApplicationContext(), link);

            // Based on the foreground state, either send a message on broadcast channel or generate a new notification
            boolean hasForegroundActivities = ((SpriteApplication) getApplication()).hasForegroundActivities();
            // In the foreground, the open screen gets the data as an AlertBroadcast and no system
            // notification is posted; in the background, a notification is built instead. In both
            // cases the same generated pushMessageId is logged afterwards.
            if (hasForegroundActivities) {
                Intent pushMessageBroadcastIntent = new Intent("AlertBroadcast");
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraKochava", kochavaPayload);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraTitle", contentTitle);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraMsg", message);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraLink", link);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraAppMode", appMode);
                pushMessageBroadcastIntent.putExtra("AlertBroadcastExtraPushMsgId", pushMessageId);
                LocalBroadcastManager.getInstance(DataManager.getInstance().getContext()).sendBroadcast(pushMessageBroadcastIntent);

            } else {
                // Preparing the bundle to be propagated through intent
                Bundle payloadBundle = new Bundle();
                payloadBundle.putString(FCM_PAYLOAD_KEY_KOCHAVA, kochavaPayload);
                // The link is passed under the targetView key, and it is also logged as the target
                // view below.
                payloadBundle.putString(FCM_PAYLOAD_KEY_TARGET_VIEW, link);
                payloadBundle.putString("AlertBroadcastExtraTitle", contentTitle);
                payloadBundle.putString("AlertBroadcastExtraMsg", message);
                payloadBundle.putString("AlertBroadcastExtraPushMsgId", pushMessageId);
                payloadBundle.putString("AlertBroadcastExtraAppMode", appMode);

                // Trigger notification and pass on the data extras
                sendNotification(payloadBundle, (contentTitle != null ? contentTitle : ""), (message != null ? message : ""));
            }

            // Send the client logging data
            sendClientLoggingEvent(pushMessageId, link, appMode, kochavaPayload);
        }
    }

    /**
     * Each new registration token is queued as a RECEIVED_FIREBASE_TOKEN task on the application's
     * message queue. It is then added to or removed from the Kochava tracker, depending on the
     * current kochava push preference.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onNewToken Push token: " + token);
        }

        // Queue the received token for processing
        Bundle bundle = new Bundle();
        bundle.putString("firebase_token", token);
        ((WBApplication)getApplication()).getMessageQueue().addTask(TaskType.RECEIVED_FIREBASE_TOKEN, bundle, true);

        // Notify Kochava of the token refresh
        if (PreferencesManager.getInstance().isKochavaPushEnabled()) {
            Tracker.addPushToken(token);
        } else {
            Tracker.removePushToken(token);
        }
    }
}
