/*
 * Schedules and cancels exact wall-clock alarms that fire a broadcast Intent, and registers or
 * unregisters the runtime receiver that hears such broadcasts. registerNewAlarm and
 * unRegisterAlarm build their PendingIntent the same way, keyed by the request code, so a cancel
 * matches an earlier schedule only when the same code and an equivalent Intent are passed.
 * Failures in three of the methods are caught and sent to Logger2 as production entries instead of
 * being thrown.
 */
package com.selrator.coreEngine.http;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class AlarmHelper {

    private static final String LOG_ALARM_TAG = "ALM_H";

    /**
     * requestTime is a delay in milliseconds added to the current time; for example, 60000 fires
     * about one minute after the call. The request code is also copied into the Intent extras so
     * the receiver can tell alarms apart.
     */
    public static void registerNewAlarm(Context context, int alarmRequestCode, long requestTime, Intent intent) {
        try {
            if (context == null) {
                Logger2.logEntry(true, LOG_ALARM_TAG, "registerNewAlarm", "context == null");
                return;
            }
            AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            intent.putExtra("AlarmRequestCode", alarmRequestCode);
            // FLAG_UPDATE_CURRENT makes a repeat call with the same code reuse the existing
            // PendingIntent and replace its extras. FLAG_IMMUTABLE is only added from API 23 (M)
            // on.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            long startTime = System.currentTimeMillis() + requestTime;
            // From M onward setExactAndAllowWhileIdle lets the alarm fire during Doze, and older
            // releases use setExact. RTC_WAKEUP counts in wall-clock time and wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, LOG_ALARM_TAG, "registerNewAlarm", "Exception: " + ex.getLocalizedMessage());
        }
    }

    public static void unRegisterAlarm(Context context, final int alarmRequestCode, Intent intent) {
        try {
            if (context == null) {
                Logger2.logEntry(true, LOG_ALARM_TAG, "unRegisterAlarm", "context == null");
                return;
            }
            AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            intent.putExtra("AlarmRequestCode", alarmRequestCode);
            // Rebuilds the same PendingIntent as registerNewAlarm so AlarmManager can match it.
            // Cancelling both the alarm and the PendingIntent stops any further sends through it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, LOG_ALARM_TAG, "unRegisterAlarm", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /*              ********************************** ALARM BROADCAST RECEIVER *****************************************         */

    public static void unRegisterAlarmBroadcast(final Context context, final BroadcastReceiver alarmReceiver) {
        if (context == null) {
            Logger2.logEntry(true, LOG_ALARM_TAG, "unRegisterAlarmBroadcast", "context == null");
            return;
        }
        // There is no try/catch here, so the IllegalArgumentException Android throws for a
        // receiver that was never registered reaches the caller.
        context.unregisterReceiver(alarmReceiver);
    }

    public static void registerAlarmBroadcast(final Context context, final BroadcastReceiver alarmReceiver, final String broadcastItem) {
        try {
            if (context == null) {
                Logger2.logEntry(true, LOG_ALARM_TAG, "registerAlarmBroadcast", "context == null");
                return;
            }
            // The filter holds only the one action string, so the receiver hears only broadcasts
            // whose action equals broadcastItem.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(broadcastItem);
            context.registerReceiver(alarmReceiver, intentFilter);
        } catch (Exception ex) {
            Logger2.logEntry(true, LOG_ALARM_TAG, "registerAlarmBroadcast", "Exception: " + ex.getLocalizedMessage());
        }
    }
}
