/*
 * A location listener on the shared DataReceiver stamps the wall-clock time of each location and
 * re-arms alarm 1004 for the warning threshold. When the alarm fires, delayReceiver measures the
 * gap since the last location. It publishes an ErrorGPSDelay warning if a location has been seen
 * and the gap is over the threshold, then re-arms the alarm while the monitor is started. start()
 * reads the threshold from configuration and arms the first alarm; stop() unregisters the listener
 * and the receiver and cancels the alarm.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.AlarmHelper;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.LocationDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

/**
 * A monitor for GPS delay.
 * <p>
 * This monitor will keep track of the gps delay and will add a warning error to
 * {@link com.selrator.coreEngine.http.ErrorManager} if the warning threshold is passed.
 */
public class GpsDelayMonitor extends MonitorBase {
    private static final String alarmAction = EngineUtils.getEnginePackageName() + ".driving" +
            ".monitors.ACTION_GPS_DELAY_DURATION_MONITOR_ALARM";
    private final DataReceiver locationSensorHub;
    /**
     * Static, so one started flag is shared by every instance: while any instance is started,
     * start() on another returns at once.
     */
    private static boolean started = false;
    private Context monitorContext;

    /**
     * Wall-clock milliseconds of the latest location; 0 means none has been seen, which suppresses
     * the warning.
     */
    private long lastGpsTime;
    /**
     * Threshold in milliseconds, read from configuration in start(); it is 0 before start() runs.
     */
    private long warningThresholdMillis;

    private BroadcastReceiver delayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long gpsTimeGap = System.currentTimeMillis() - getLastGpsTime();
            Logger2.logWithTagAndDetail("GD_MNTR",
                    "delayGPSAlarmBroadcastReceiver",
                    "onReceive gpsTimeGap = " + gpsTimeGap);
            // Example with a 30 s threshold: a last location 45000 ms ago gives 45000 > 30000 and
            // publishes the warning, while a gap of 20000 does not.
            if ((getLastGpsTime() != 0) && (gpsTimeGap > getWarningThresholdMillis())) {
                // The message quotes the configured threshold in seconds, not the measured gap.
                DEMError demError = new DEMError("ErrorGPSDelay",
                        11001,
                        "WARNING GPS update delayed for " + ConfigurationValidator
                                .getCurrentConfiguration().getGpsWarningThresholdValue() + " " +
                                "seconds");
                ErrorManager.getInstance().publishError(demError);
            }
            // Re-arming keeps the check repeating while no locations arrive, so the warning can be
            // published again each time the alarm fires.
            if (started) {
                AlarmHelper.registerNewAlarm(monitorContext, 1004, getWarningThresholdMillis(), new Intent(alarmAction));
            }
        }
    };


    private LocationDataManager.LocationUpdateListener locationListener = new LocationDataManager.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(LocationEvent2 locationEvent) {
            setLastGpsTime(System.currentTimeMillis());
            AlarmHelper.registerNewAlarm(monitorContext, 1004, getWarningThresholdMillis(), new Intent(alarmAction));
        }
    };

    public GpsDelayMonitor(Context context, DrivingContext drivingContext) {
        super(context, drivingContext);
        this.monitorContext = context;
        locationSensorHub = DataReceiver.getInstance(context);
    }

    @Override
    public void start() {

        if (started) {
            return;
        }

        // With trip sensor data present, the gap is measured from now; otherwise lastGpsTime keeps
        // its earlier value, which is 0 on a fresh instance, until a location arrives.
        if (drivingCallback.getTripSensorData() != null) {
            setLastGpsTime(System.currentTimeMillis());
        }

        locationSensorHub.registerLocationListener(locationListener, LocationUpdateMode.CALLBACK);

        Logger2.logEntry(true, "GD_MNTR", "start", "Started");
        // The configuration value is in seconds, so 30 gives 30000 ms; it is read here before the
        // first alarm is armed.
        warningThresholdMillis = ConfigurationValidator.getCurrentConfiguration().getGpsWarningThresholdValue() * 1000;
        if (monitorContext != null) {
            AlarmHelper.registerAlarmBroadcast(monitorContext, delayReceiver, alarmAction);
            AlarmHelper.registerNewAlarm(monitorContext, 1004, warningThresholdMillis, new Intent(alarmAction));
            started = true;
        } else {
            Logger2.logEntry(true, "GD_MNTR", "start",
                    "Unable to registerReceiver or alarm as context is null");
        }
    }

    private long getLastGpsTime() {
        return lastGpsTime;
    }

    private void setLastGpsTime(long time) {
        lastGpsTime = time;
    }


    private long getWarningThresholdMillis() {
        return warningThresholdMillis;
    }

    @Override
    public void stop() {

        if (!started) {
            return;
        }

        // Cleared first, so a broadcast already in flight does not re-arm the alarm.
        started = false;

        locationSensorHub.unregisterLocationListener(locationListener, LocationUpdateMode.CALLBACK);

        if (monitorContext != null) {
            if (delayReceiver != null) {
                Logger2.logEntry(true, "GD_MNTR", "stop", "Stopped");
                AlarmHelper.unRegisterAlarmBroadcast(monitorContext, delayReceiver);
                delayReceiver = null;
            } else {
                Logger2.logEntry(true, "GD_MNTR", "stop",
                        "Unable to unregisterReceiver as delayGPSAlarmBroadcastReceiver is null");
            }
            AlarmHelper.unRegisterAlarm(monitorContext, 1004, new Intent(alarmAction));
        } else {
            Logger2.logEntry(true, "GD_MNTR", "stop",
                    "Unable to unregisterReceiver and Alarm as context is null");
        }
    }
}
