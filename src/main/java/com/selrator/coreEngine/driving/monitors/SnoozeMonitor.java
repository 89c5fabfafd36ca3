/*
 * Ends a snooze after a set time by using an alarm. start registers the receiver for the snooze
 * action and schedules alarm 1003 after snoozeDurationMillis. When the alarm fires, the receiver
 * calls stop, which unregisters the receiver and cancels the alarm, and then asks the driving
 * callback to reset the snooze. There is no started flag, so each start call registers and
 * schedules again.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.AlarmHelper;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

/**
 * Resets the snooze once the snooze duration has elapsed
 * <br>
 * S_MNTR
 */
public class SnoozeMonitor extends MonitorBase {

    /**
     * The default is 1000 * 60 * 30 = 1,800,000 ms. setSnoozeDuration changes it only for the next
     * start, since an alarm already scheduled keeps the delay it was given.
     */
    private long snoozeDurationMillis = 1000 * 60 * 30; // 30 minutes
    private static final String snoozeAlarmAction = EngineUtils.getEnginePackageName() + ".driving.monitors.ACTION_SNOOZE_TIME_ELAPSED_ALARM";

    private BroadcastReceiver snoozeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger2.logEntry(true,"S_MNTR", "onReceive","Snooze time Elapsed");
                // stop runs before resetSnooze, so the receiver and alarm are gone before the
                // callback acts; an exception from either call is logged rather than thrown.
                stop();
                drivingCallback.resetSnooze();
            } catch (Exception e) {
                Logger2.logEntry(true,"S_MNTR", "onReceive()", "Exception: " + e.getLocalizedMessage());
            }
        }
    };

    public SnoozeMonitor(Context context, DrivingContext drivingCallback) {
        super(context, drivingCallback);
    }


    /**
     * Schedules an alarm for the SnoozeMonitor. The alarm will trigger after {@link SnoozeMonitor#snoozeDurationMillis}
     * milli-seconds.
     *
     */
    @Override
    public void start() {
        if (context != null) {
            Logger2.logEntry(true,"S_MNTR", "start","SnoozeMonitor started ");
            AlarmHelper.registerAlarmBroadcast(context,snoozeReceiver, snoozeAlarmAction);
            AlarmHelper.registerNewAlarm(context, 1003, snoozeDurationMillis, new Intent(snoozeAlarmAction));

        } else {
            Logger2.logEntry(true, "S_MNTR", "start","mContext is null");
        }

    }

    public void setSnoozeDuration(long snoozeDurationMillis){
        this.snoozeDurationMillis = snoozeDurationMillis;
    }



    @Override
    public void stop() {
        if(context != null){
            if((snoozeReceiver != null)){
                Logger2.logEntry(true,"S_MNTR","stop", "SnoozeMonitor stopped ");
                AlarmHelper.unRegisterAlarmBroadcast(context,snoozeReceiver);
                snoozeReceiver = null;
            }else{
                Logger2.logEntry(true, "S_MNTR", "stop", "Unable to unregisterReceiver as snoozeTimeElapsedBroadcastReceiver is null");
            }
            // The alarm is cancelled even when the receiver is already null.
            AlarmHelper.unRegisterAlarm(context, 1003, new Intent(snoozeAlarmAction));
        }
        else{
            Logger2.logEntry(true, "S_MNTR", "stop", "Unable to unregisterReceiver and Alarm as context is null");
        }
    }
}
