/*
 * Keeps an alarm pending while locations keep arriving: each location re-arms alarm 1009 for twice
 * the auto-stop duration, and stop() cancels it. When the alarm fires,
 * ProcessRecreateBroadCastReceiver only logs.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.AlarmHelper;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

public class ProcessRecreateMonitor extends LocationMonitorBase {
    /**
     * The auto-stop duration is in seconds, so 300 gives 2 * 1000 * 300 = 600000 ms.
     */
    private final int delayMillis = 2 * 1000 * ConfigurationValidator.getCurrentConfiguration().getAutoStopDuration();
    /**
     * Tag for logging.
     */
    public static String TAG = "PRM";
    private Intent alarmIntent = new Intent(context, ProcessRecreateBroadCastReceiver.class);
    public ProcessRecreateMonitor(Context context, DrivingContext drivingContext) {
        super(context, drivingContext);
    }

    /**
     * Cancels alarm 1009 through a fresh intent for the same receiver class, so no monitor
     * instance is needed.
     */
    public static void scheduleAlarm(Context context) {
        AlarmHelper.unRegisterAlarm(context, 1009, new Intent(context, ProcessRecreateBroadCastReceiver.class));
    }

    @Override
    public void start() {
        Logger2.logEntry(true, TAG, "start", "ProcessRecreateMonitor Started");
        super.start();
    }


    @Override
    public void onLocation(LocationEvent2 event) {
        // Every location re-arms the same request code with the full delay.
        AlarmHelper.registerNewAlarm(context, 1009, delayMillis, alarmIntent);
    }

    @Override
    public void stop() {
        Logger2.logEntry(true, TAG, "stop", "ProcessRecreateMonitor Stopped");
        if (alarmIntent != null) {
            AlarmHelper.unRegisterAlarm(context, 1009, alarmIntent);
        }
        super.stop();
    }


    /**
     * Static, with a public no-argument constructor, as Android requires for a receiver it creates
     * itself from an explicit intent.
     */
    public static class ProcessRecreateBroadCastReceiver extends BroadcastReceiver {
        public ProcessRecreateBroadCastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logEntry(true, TAG, "ProcessRecreateBroadCastReceiver", "Process_recreated");
        }

    }
}
