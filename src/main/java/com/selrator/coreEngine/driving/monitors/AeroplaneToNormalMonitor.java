/*
 * Arms a one-shot alarm for the configured auto-stop duration. When its broadcast arrives, the
 * monitor removes objection 8 through the driving callback and stops itself. start() also records
 * in DataStore that the maximum speed was reached. stop() unregisters the receiver, cancels the
 * alarm and drops the receiver, so a later start builds a fresh one. The started flag makes
 * repeated start() or stop() calls no-ops.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.AlarmHelper;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

public class AeroplaneToNormalMonitor extends MonitorBase {

    private boolean started = false;
    private static final String alarmAction = EngineUtils.getEnginePackageName() + ".driving.monitors.ACTION_AEROPLANE_TO_NORMAL_MONITOR_ALARM";
    /**
     * Built eagerly so the first start() can register it; stop() sets it to null.
     */
    private BroadcastReceiver removalReceiver = newRemovalReceiver();

    private BroadcastReceiver newRemovalReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.logEntry(true, "ATN_MNTRN", "onReceive", "Removing objection, starting Trip Initiator");
                // 8 is the same value AeroplaneSpeedMonitor passes as the last stopTrip argument;
                // the stop() that follows unregisters this receiver and the alarm.
                drivingCallback.removeObjection(8);
                stop();
            }
        };
    }


    public AeroplaneToNormalMonitor(Context context, DrivingContext drivingContext) {
        super(context, drivingContext);
    }

    @Override
    public void start() {

        if (started)
            return;
        if (context != null) {
            Logger2.logEntry(true, "ATN_MNTRN", "start", "Started");
            started = true;
            DataStore.setMaxSpeedReached(context, true);
            if (removalReceiver == null) {
                removalReceiver = newRemovalReceiver();
            }
            AlarmHelper.registerAlarmBroadcast(context, removalReceiver, alarmAction);
            // The auto-stop duration is in seconds here, so a value of 300 arms the alarm for
            // 300000 ms under request code 1000.
            AlarmHelper.registerNewAlarm(context, 1000, DEMConfiguration.getConfiguration().getAutoStopDuration() * 1000, new Intent(alarmAction));
        } else {
            Logger2.logEntry(true, "ATN_MNTRN", "start", "Unable to registerReceiver as context is null");
        }
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }

        // Cleared before the context check, so even a stop that cannot unregister anything lets
        // start() run again.
        started = false;

        if (context != null) {
            if (removalReceiver != null) {
                // A failure to unregister is logged and swallowed, so the alarm below is still
                // cancelled.
                try {
                    Logger2.logEntry(true, "ATN_MNTRN", "stop", "Stopped");
                    AlarmHelper.unRegisterAlarmBroadcast(context, removalReceiver);
                } catch (Exception e) {
                    Logger2.logEntry(true, "ATN_MNTRN", "stop", "Exception :" + e.getLocalizedMessage());
                }
                // The receiver reference is dropped after unregistering, so a later start() on
                // this instance creates a new receiver.
                removalReceiver = null;
            } else {
                Logger2.logEntry(true, "ATN_MNTRN", "stop", "BroadcastReceiver is null");
            }
            AlarmHelper.unRegisterAlarm(context, 1000, new Intent(alarmAction));
        } else {
            Logger2.logEntry(true, "ATN_MNTRN", "stop", "Unable to stop, context is null");
        }
    }
}
