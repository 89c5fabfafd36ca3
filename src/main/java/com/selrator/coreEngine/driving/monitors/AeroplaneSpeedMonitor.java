/*
 * Stops the trip when the reported speed stays above the configured maximum for the configured
 * airplane-mode duration. onLocation records in highSpeedSince when a run of over-limit events
 * began, and it arms an alarm for the same duration. The trip ends either when a later event shows
 * the duration has passed or when that alarm's broadcast reaches alarmReceiver. A speed at or
 * under the limit cancels the alarm and clears the run. start() must run before onLocation has any
 * effect, and stop() clears the receiver, the alarm and the state.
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

public class AeroplaneSpeedMonitor extends LocationMonitorBase {


    private static final String alarmAction = EngineUtils.getEnginePackageName() + ".driving.monitors.ACTION_AEROPLANE_SPEED_TRIGGER_ALARM";
    /**
     * The configured value is in seconds and is converted to milliseconds, so 60 becomes 60000.
     */
    private final long airplaneModeDuration;
    private final float maxPermittedSpeed;
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logEntry(true, "AS_MNTR", "onReceive", "Aeroplane Speed Detected");
            onAlarmFired(AeroplaneSpeedMonitor.this);
        }
    };
    private boolean alarmRegistered;
    private boolean started;
    /**
     * Timestamp of the first over-limit event of the current run; 0 means no run is in progress.
     */
    private long highSpeedSince;

    public AeroplaneSpeedMonitor(Context context, DrivingContext drivingContext) {
        super(context, drivingContext);
        airplaneModeDuration = ConfigurationValidator.getCurrentConfiguration().getAirplaneModeDuration() * 1000L;
        maxPermittedSpeed = ConfigurationValidator.getCurrentConfiguration().getMaximumPermittedSpeed();
    }

    public static void onAlarmFired(AeroplaneSpeedMonitor aeroplaneSpeedMonitor) {
        aeroplaneSpeedMonitor.stopTrip();
    }

    private boolean hasTimeElapsedInHighSpeed(Long currentTimeStamp) {

        // Example with a duration of 60000: a run starting at 1000000 and an event at 1061000
        // gives 61000 >= 60000, so the trip stops.
        if (highSpeedSince != 0 && currentTimeStamp - highSpeedSince >= airplaneModeDuration) {
            Logger2.logEntry(true, "AS_MNTR", "hasTimeElapsedInHighSpeed", "Stopping the" +
                    " trip");
            stopTrip();
            return true;
        }

        if (highSpeedSince == 0) {
            highSpeedSince = currentTimeStamp;
        }

        return false;
    }

    /**
     * stop() runs first so no further events or alarm broadcasts are handled; the callback then
     * stops the trip with the values 0, 13, 8.
     */
    private void stopTrip() {
        stop();
        Logger2.logEntry(true, "AS_MNTR", "stopTrip",
                "Stopping the trip by AeroplaneSpeedMonitor. Adding the AEROPLANE_MODE_ON_OBJECTION.");
        drivingCallback.stopTrip(0, 13, 8);
    }

    @Override
    public void start() {

        if (started) {
            return;
        }

        Logger2.logWithTagAndDetail("AS_MNTR", "start", "AeroplaneSpeedMonitor started.");
        started = true;
        super.start();
        AlarmHelper.registerAlarmBroadcast(context, alarmReceiver, alarmAction);
    }

    @Override
    public void onLocation(LocationEvent2 event) {

        if (!started) {
            return;
        }

        if (event.getSpeed() > maxPermittedSpeed) {

            // The first over-limit event only records the start time and arms the alarm;
            // alarmRegistered keeps later events in the same run from arming it again.
            if (!hasTimeElapsedInHighSpeed(event.getTimestamp()) && !alarmRegistered) {

                Logger2.logEntry(true, "AS_MNTR", "onGpsUpdate",
                        "Registering the alarm as Aeroplane speed detected!!");

                AlarmHelper.registerNewAlarm(context, 1007,
                        airplaneModeDuration, new Intent(alarmAction));
                alarmRegistered = true;
            }
        } else {

            if (alarmRegistered) {
                Logger2.logWithTagAndDetail("AS_MNTR", "onGpsUpdate",
                        "Un registering the alarm as the speed came back to normal!!");
                AlarmHelper.unRegisterAlarm(context, 1007, new Intent(alarmAction));
                alarmRegistered = false;
            }

            // Any event at or below the limit ends the run, so the duration must be met by one
            // unbroken stretch of over-limit events.
            highSpeedSince = 0;
        }
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        Logger2.logWithTagAndDetail("AS_MNTR", "stop", "AeroplaneSpeedMonitor stopped.");
        started = false;
        alarmRegistered = false;
        highSpeedSince = 0;
        AlarmHelper.unRegisterAlarmBroadcast(context, alarmReceiver);
        AlarmHelper.unRegisterAlarm(context, 1007, new Intent(alarmAction));
        super.stop();
    }

}
