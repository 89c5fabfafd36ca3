/*
 * Ends the trip when location updates stop arriving for longer than the configured auto-stop
 * duration. Each accepted location compares its time with the previous location's time, then
 * re-arms alarm 1002 for the full duration and records the event timestamp. When the alarm fires,
 * the wall-clock gap since that timestamp is checked again. If it reached the limit, the monitor
 * stops and the trip is ended; otherwise the alarm is re-armed for the time still left.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.AlarmHelper;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

/**
 * Check Current Update, if gap exceeded stop trip
 * Schedule alarm to re-check again
 */
public class MaxGapMonitor extends LocationMonitorBase {

    private static final String maxGapAlarmAction = EngineUtils.getEnginePackageName() + ".driving.monitors.ACTION_MAX_GAP_DURATION_MONITOR_ALARM";
    private boolean gapDetected = false;
    private long lastEventTime = 0;

    private long maxGapDuration = 0;

    /**
     * Static, so the flag is shared by every MaxGapMonitor instance: while one is started, start
     * on another does nothing.
     */
    private static boolean started = false;


    private BroadcastReceiver gapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logEntry(true, "GG_MNTR", "onReceive", "there is a gap in updates");
            long now = System.currentTimeMillis();
            if(shouldStopTrip(now, lastEventTime)){
                return;
            }
            // Example: with a 300,000 ms limit and the last event 200,000 ms ago, the alarm is
            // re-armed for 100,000 ms. This value is positive because shouldStopTrip returned
            // false.
            if(gapDetected){
                //there is a gap
                long gapRemaining = maxGapDuration - (now - lastEventTime);
                AlarmHelper.registerNewAlarm(MaxGapMonitor.this.context, 1002, gapRemaining, new Intent(maxGapAlarmAction));
            }
        }
    };

    public MaxGapMonitor(Context context, DrivingContext drivingCallback) {
        super(context, drivingCallback);
        // The configured auto-stop duration is multiplied by 1000 to give the millisecond limit
        // compared against timestamps.
        maxGapDuration = ConfigurationValidator.getCurrentConfiguration().getAutoStopDuration()*1000;
    }


    private boolean shouldStopTrip(long now, long lastTripEventTime){

        long elapsed = (now - lastTripEventTime);
        // A gap equal to the limit already counts, since the test is >=. stop runs before
        // stopTrip, so the listener, receiver and alarm are removed before the callback ends the
        // trip.
        if (elapsed >=maxGapDuration)   {
            Logger2.logEntry(true, "GG_MNTR","shouldStopTrip",
                    "Current Time (" + now + ") : " + EngineUtils.formatTime(now, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") +
                            " , Last Received Time (" + lastTripEventTime + ") : " + EngineUtils.formatTime(lastTripEventTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));

            stop();
            drivingCallback.stopTrip(0, 7, 0);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void start() {
        if (!started) {
            super.start();
            Logger2.logEntry(true,"GG_MNTR", "start","Started");
            if(context != null){
                AlarmHelper.registerAlarmBroadcast(context,gapReceiver,maxGapAlarmAction);
                started = true;
            }
            else{
                Logger2.logEntry(true,"GG_MNTR", "start","Unable to register alarm as context is null");
            }

        }

    }

    @Override
    public void onLocation(LocationEvent2 e) {
        if(e==null || e.getLocation()==null) return;
        long now = e.getLocation().getTime();
        // With no previous location the gap is taken as zero, so the first update never ends the
        // trip.
        long time = e.getPreviousLocation()== null ? now : e.getPreviousLocation().getTime();
        if(shouldStopTrip(now, time)){
            return;
        }
        AlarmHelper.registerNewAlarm(context, 1002, ConfigurationValidator.getCurrentConfiguration().getAutoStopDuration()*1000, new Intent(maxGapAlarmAction));
        gapDetected = true;
        lastEventTime = e.getTimestamp();
    }

    @Override
    public void stop() {
        if(started){
            // started is cleared before teardown, so any further stop call returns at once.
            started = false;
            gapDetected = false;
            super.stop();
            if(context != null) {
                if((gapReceiver != null)){
                    // Errors from unregistering are caught and logged, so the alarm below is still
                    // cancelled.
                    try{
                        Logger2.logEntry(true,"GG_MNTR", "stop", "Stopped");
                        AlarmHelper.unRegisterAlarmBroadcast(context,gapReceiver);
                    }catch (Exception e){
                        Logger2.logEntry(true,"GG_MNTR", "stop", "Exception :" +e.getLocalizedMessage());
                    }
                    // The receiver is kept, so a later start registers it again.
                }else{
                    Logger2.logEntry(true,"GG_MNTR", "stop", "Unable to unregisterReceiver as maxGapAlarmBroadcastReceiver is null");
                }
                AlarmHelper.unRegisterAlarm(context, 1002, new Intent(maxGapAlarmAction));

            }
            else{
                Logger2.logEntry(true,"GG_MNTR", "stop","Unable to unregisterReceiver and Alarm as context is null");
            }

        }
    }
}
