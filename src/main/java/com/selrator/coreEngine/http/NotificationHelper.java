/*
 * Wraps a Context to build notifications for one channel id, and through the four-argument
 * constructor also creates that channel. buildNotification uses the platform builder with a
 * channel, which needs API 26 (O). buildCompatNotification uses NotificationCompat, which works at
 * any level. The NotificationManager is looked up on first use and kept.
 */
package com.selrator.coreEngine.http;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {
    private Context context;
    private String channelId;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context, String channelId) {
        super(context);
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * This constructor calls createNotificationChannel at once, and that uses API 26 classes, so
     * it is valid only on O and later.
     */
    public NotificationHelper(Context context, String channelId, String name, int importance) {
        super(context);
        this.context = context;
        this.channelId = channelId;
        createNotificationChannel(name, importance);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Fetched through ContextWrapper, so it comes from the wrapped base context.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder buildNotification(String title, String body, PendingIntent intent, int smallIconId) {
        return new Notification.Builder(this, channelId)
                .setSmallIcon(smallIconId)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(intent);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(String name, int importance) {
        // Calling this again with an existing channel id does not create a second channel.
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        NotificationManager manager = getNotificationManager();
        manager.createNotificationChannel(channel);
    }

    public NotificationCompat.Builder buildCompatNotification(String title, String body, PendingIntent intent, int smallIconId) {
        // If the stored context is null, the wrapper itself is used as the context.
        if (null == context) {
            context = this;
        }
        // On O and later the channel's settings decide importance and sound. On older releases
        // setPriority and setSound(null) apply, which gives default priority and no sound.
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(smallIconId)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(null)
                .setContentIntent(intent);
    }
}
