/*
 * Routes three broadcast actions to TemperatureService.scheduleJob: refresh, show-loading and
 * start-from-boot all make the same scheduling call. Any other action is only logged.
 */
package com.aws.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aws.android.lib.device.LogImpl;

public class NotificationServiceBroadcastReceiver extends BroadcastReceiver {

    public static String logTag = NotificationServiceBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogImpl.getInstance().info(logTag + " received intent: " + intent.getAction());
        // An intent with a null action makes this equals call throw NullPointerException.
        if (intent.getAction().equals("com.aws.action.elite.TNC_REFRESH")) {
            TemperatureService.scheduleJob(context);
        } else if (intent.getAction().equals("com.aws.action.elite.TNC_SHOW_LOADING")) {
            TemperatureService.scheduleJob(context);
        } else if (intent.getAction().equals("com.aws.action.elite.TNC_START_FROM_BOOTUP")) {
            TemperatureService.scheduleJob(context);
        }
    }
}
