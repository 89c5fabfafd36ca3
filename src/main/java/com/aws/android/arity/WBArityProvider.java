/*
 * Supplies the driving SDK with what it asks of the host app: enrollment tokens, the notification
 * shown while a trip is detected or recorded, and handling for initialization and shutdown. One
 * shared instance, built by getInstance on the application context, is used. On a successful start
 * it registers the ArityStatusManager listeners and the stored advertising id with the SDK, then
 * passes the result to any callback set through setInitializationCallback. Failures are passed to
 * that callback the same way.
 */
package com.aws.android.arity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.selrator.appex.ArityApp;
import com.selrator.appex.core.api.registration.ArityInitializationFailure;
import com.selrator.appex.provider.ArityProvider;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;

import kotlin.coroutines.Continuation;

public class WBArityProvider extends ArityProvider {
    public static final String logTag = "WBArityProvider";
    /**
     * Set on the first getInstance call and never cleared.
     */
    public static WBArityProvider instance = null;
    public Context context;

    /**
     * Optional; while it is null, initialization results are only logged.
     */
    public ArityApp.InitializationCallback initCallback;


    /**
     * The class lock ensures one instance even if several threads make the first call at the same
     * time.
     */
    public static WBArityProvider getInstance() {
        synchronized (WBArityProvider.class) {
            if (instance == null) {
                instance = new WBArityProvider();
            }
        }
        return instance;
    }

    /**
     * Uses the application context, so the instance does not hold an activity. The account's token
     * is read each time the SDK asks for an enrollment token, so a user who signs in after the app
     * started (or another user later) is enrolled with their own token.
     */
    public WBArityProvider() {
        super(new ArityAuthenticator("") {
            @Override
            public Object fetchEnrollmentToken(@NonNull Continuation<? super String> continuation) {
                return new ArityAuthenticator(EntityManager.getEmAccessToken(WBApplication.getInstance().getAppContext()))
                        .getArityEnrollmentToken();
            }
        }, ArityKeepAliveReceiver.class);
        this.context = WBApplication.getInstance().getAppContext();
    }

    public final void createNotificationChannel(String channelId, String channelName, String channelDescription) {
        // Notification channels exist only from API 26, so on older versions nothing is created
        // and the builder's channel id is ignored. Creating a channel whose id already exists adds
        // no second channel, so calling this on every build still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public final String getAdId(Context context) {
        // A missing key gives "", and a stored value equal to Constants.nullUuid, compared
        // ignoring case, is also turned into "". The SDK therefore gets either the stored id or an
        // empty string.
        String savedAdId = PreferenceManager.getDefaultSharedPreferences(context).getString("adid", "");
        if (!savedAdId.equalsIgnoreCase(Constants.nullUuid)) {
            return savedAdId;
        }

        return "";
    }

    /**
     * Both trip notifications come from here, so they share channel, text and tap action. The
     * channel is created first because on API 26 and later a notification posted to a channel that
     * does not exist is not shown.
     */
    public final Notification buildNotification() {
        Resources res = this.context.getResources();
        String channelId = res.getString(R.string.wb_commuter_channel_id);
        String appName = res.getString(com.mapbox.rctmgl.R.string.app_name);
        String channelDescription = res.getString(R.string.wb_commuter_notification_desc);
        String notificationChannelName = res.getString(R.string.wb_notification_channel_name);
        createNotificationChannel(channelId, notificationChannelName, channelDescription);

        // The expanded style shows the full channel description under the app name, while the
        // collapsed view has only the title.
        NotificationCompat.BigTextStyle bstyle = new NotificationCompat.BigTextStyle();
        bstyle.setBigContentTitle(appName);
        bstyle.bigText(channelDescription);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_brand_statusbar)
                .setContentTitle(appName)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setStyle(bstyle);
        // Tapping opens HomeActivity with targetView set to commuter-main. FLAG_ACTIVITY_NEW_TASK
        // is needed because the intent is built on the application context rather than an
        // activity, and CLEAR_TOP closes any activities above an existing HomeActivity.
        Intent notificationIntent = new Intent(context.getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetView", "commuter-main");
        notificationIntent.putExtras(bundle);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The fixed request code, together with FLAG_UPDATE_CURRENT, makes every build reuse one
        // PendingIntent and replace its extras. It is marked immutable, as API 31 and later
        // require a mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 8888, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    /**
     * Replaces any earlier callback; passing null stops the forwarding.
     */
    public void setInitializationCallback(ArityApp.InitializationCallback callback) {
        this.initCallback = callback;
    }

    @Override
    public Notification getTripDetectedNotification() {
        return buildNotification();
    }

    @Override
    public Notification getTripRecordingNotification() {
        return buildNotification();
    }

    @Override
    public void onArityInitializationFailure(@NonNull ArityInitializationFailure failure) {
        // The base class runs first, and the callback, if set, hears of the failure only after it
        // has been logged.
        super.onArityInitializationFailure(failure);
        LogImpl.getLog().d(logTag + " onArityInitializationFailure " + failure.getMessage());
        if (initCallback != null) {
            initCallback.onArityInitializationFailure(failure);
        }
    }

    @Override
    public void onArityInitializationSuccess(@NonNull ArityApp arityApp, @NonNull ArityApp.InitializationType initializationType) {
        super.onArityInitializationSuccess(arityApp, initializationType);

        LogImpl.getLog().d(logTag + " onArityInitializationSuccess " + initializationType.name());
        // Listeners and the ad id are set before the app callback runs, so the callback sees an
        // app that already has them registered.
        arityApp.registerDrivingEvents(ArityStatusManager.getInstance(context).getTripEventListener());
        arityApp.registerExceptionListener(ArityStatusManager.getInstance(context).getExceptionListener());
        arityApp.updateAdId(getAdId(context));
        if (initCallback != null) {
            initCallback.onArityInitializationSuccess(arityApp, initializationType);
        }
    }

    @Override
    public void onArityShutdownCompleted() {
        super.onArityShutdownCompleted();
        LogImpl.getLog().d(logTag + " onArityShutdownCompleted ");
        // isOptedIn comes from the base class; the two branches differ only in which log line they
        // write.
        if (!isOptedIn()) {  // Opted out.
            LogImpl.getLog().d(logTag + " Opt Out Completed ");
        } else {
            LogImpl.getLog().d(logTag + " Shutdown Completed ");
        }
    }
}
