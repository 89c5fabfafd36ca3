/*
 * Records a "notification dismissed" client-log event when the system delivers a notification's
 * delete intent. onReceive passes the intent to logDismissEvent, which copies the push message id,
 * target view and app mode from the extras into an AppEvent with the current time and a source
 * label, then hands it to ClientLoggingHelper. An intent with no extras only produces a debug
 * line.
 */
package com.aws.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.data.clog.AppEvent;
import com.aws.android.lib.device.LogImpl;

import java.util.Calendar;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    public static final String logTag = NotificationDeleteReceiver.class.getSimpleName();

    public final void logDismissEvent(Context context, Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                final Bundle bundle = intent.getExtras();

                // Missing keys give null fields. An extra that is not a String throws
                // ClassCastException, which the catch below swallows, so no event is logged.
                String infoScreen = (String) bundle.get("targetView");
                String pushMessageId = (String) bundle.get("AlertBroadcastExtraPushMsgId");
                String source = (String) bundle.get("kochava");
                String appMode = (String) bundle.get("AlertBroadcastExtraAppMode");
                AppEvent appEvent = new AppEvent();
                appEvent.setAppEventType("app.notification.dismissed");
                appEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
                appEvent.setPushMessageId(pushMessageId);
                appEvent.setTargetView(infoScreen);
                appEvent.setAppMode(appMode);

                // Any non-empty value under the "kochava" key selects the first source label. A
                // missing or empty value selects the other.
                if (!TextUtils.isEmpty(source)) {
                    appEvent.setSource("Kochava");
                } else {
                    appEvent.setSource("Nimbus");
                }

                ClientLoggingHelper.logEvent(context, appEvent);

            } else {
                // logTag is joined to the message without a space.
                LogImpl.getInstance().debug(logTag + "sendNotificationClogEvent  No Extra Data ");
            }
        } catch (Exception e) {
            // Failures are swallowed, and the stack trace is printed only when logging is enabled.
            if (LogImpl.getInstance().isLoggingEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogImpl.getInstance().debug(logTag + " onReceive: ");
        logDismissEvent(context, intent);

    }

}
