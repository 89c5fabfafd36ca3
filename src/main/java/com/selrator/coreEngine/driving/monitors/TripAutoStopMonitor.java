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
 * Monitoring Trip Auto Stop which stops the trip if the device does not move above configureable speed for a certain time.
 * Implemented as a location monitor and an alarm that stops the trip once the auto-stop duration has elapsed in low speed
 */
public class TripAutoStopMonitor extends LocationMonitorBase {

    /**
     * Static, so the started state is shared by all instances in the process.
     */
    private static boolean started = false;

    private boolean alarmScheduled = false;
    private long lowSpeedSince;

    private static final String autoStopAlarmAction = EngineUtils.getEnginePackageName() + ".driving.monitors.ACTION_TRIP_AUTO_STOP_ALARM";

    private BroadcastReceiver autoStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopTrip();
        }
    };


    /**
     * Configuration gives seconds; the cast to long before multiplying keeps large values from
     * overflowing int.
     */
    private final long autoStopDurationMillis = (long) ConfigurationValidator.getCurrentConfiguration().getAutoStopDuration() * 1000;
    private final float autoStopSpeed = ConfigurationValidator.getCurrentConfiguration().getAutoStopSpeed();

    public TripAutoStopMonitor(Context context, DrivingContext drivingCallback) {
        super(context, drivingCallback);
    }


    /**
     * Returns true if the speed has been below the minimum for the auto-stop duration,
     * in which case the trip is stopped
     */

    private boolean hasTimeElapsedInLowSpeed(long locationTimeStamp){
        // Zero means no low-speed run is in progress; the first slow fix records its time and
        // returns false.
        if((lowSpeedSince != 0) && (locationTimeStamp - lowSpeedSince) >= autoStopDurationMillis ) {
            Logger2.logEntry(true, "TAS_MNTR", "hasTimeElapsedInLowSpeed", "Stopping the trip");
            stopTrip();
            return true;
        }
        else if(lowSpeedSince == 0){
            lowSpeedSince = locationTimeStamp;
        }
        return false;
    }

    private void stopTrip(){
        Logger2.logEntry(true, "TAS_MNTR", "stopTrip", "speed is below minimum");
        // Stops the monitor before the trip so no further fix or alarm triggers a second stop.
        stop();
        drivingCallback.stopTrip(0, 3,0);
        Logger2.logEntry(true, "TAS_MNTR","stopTrip", "Trip stopped by TripAutoStopMonitor");
    }

    /**
     * Start the Auto-stop monitor and register the alarm receiver.
     * Once the speed falls below the auto-stop speed an alarm is scheduled, and if the speed doesn't increase above
     * it for the auto-stop duration, the trip is stopped
     */
    @Override
    public void start() {
        if (!started) {
            super.start();
            if(context != null) {
                Logger2.logEntry(true, "TAS_MNTR", "start", "TripAutoStopMonitor started " + System.currentTimeMillis());
                AlarmHelper.registerAlarmBroadcast(context, autoStopReceiver, autoStopAlarmAction);
                started = true;
            }
            else{
                Logger2.logEntry(true, "TAS_MNTR", "start", "Unable to registerReceiver as context is null");
            }
        }
    }

    @Override
    public void onLocation(LocationEvent2  e) {
        //check for auto stop while the monitor is running
        if(!started) return;
        // Exactly at autoStopSpeed counts as moving and ends the low-speed run.
        if((e.getSpeed() < autoStopSpeed)) {

            if (!hasTimeElapsedInLowSpeed(e.getTimestamp())) {
                if (!alarmScheduled) {
                    // Alarm 1001 is armed once per low-speed run, covering the case where fixes
                    // stop arriving while slow.
                    AlarmHelper.registerNewAlarm(context, 1001, autoStopDurationMillis, new Intent(autoStopAlarmAction));
                    alarmScheduled = true;
                    Logger2.logWithTagAndDetail("TAS_MNTR", "onGpsUpdate ",e.getTimestamp() + " "+e.getLocation().getLatitude()+","+e.getLocation().getLongitude());
                }
            }
        }
        else {
            if (alarmScheduled) {
                AlarmHelper.unRegisterAlarm(context, 1001, new Intent(autoStopAlarmAction));
                alarmScheduled = false;
            }
            // Any fix at or above autoStopSpeed restarts the low-speed timing from zero.
            lowSpeedSince = 0;
        }
    }
    /**
     * Stop the trip auto-stop monitor.
     * {@link TripAutoStopMonitor#start()}
     */
    @Override
    public void stop() {
        if (started) {
            started = false;
            super.stop();
            if (context != null) {
                if(autoStopReceiver != null) {
                    Logger2.logEntry(true, "TAS_MNTR", "stop", "TripAutoStopMonitor stopped");
                    AlarmHelper.unRegisterAlarmBroadcast(context,autoStopReceiver);
                    autoStopReceiver = null;
                }else{
                    Logger2.logEntry(true, "TAS_MNTR","stop", "Unable to unregisterReceiver as tripAutoStopBroadcastReceiver is null");
                }
                AlarmHelper.unRegisterAlarm(context, 1001, new Intent(autoStopAlarmAction));

            } else {
                Logger2.logEntry(true, "TAS_MNTR","stop", "Unable to unregisterReceiver as Alarm as context is null");
            }
        }
    }
}
