/*
 * Detects sudden changes in phone orientation from the gravity sensor and records them as timed
 * movement events of type 103. A gravity listener accepts at most one reading per throttle
 * interval. It compares each reading with a reference vector. When the angle between them passes
 * the configured threshold, it opens or extends the current event using the latest location given
 * to onLocationUpdate. A timer restarts on every qualifying change and closes the event once the
 * merge window passes quietly; pushEvent then adds end position, distance and duration and hands
 * the event to addEvent. Nothing is recorded until startProcessing sets started.
 */
package com.selrator.coreEngine.driving.events;

import android.content.Context;

import com.selrator.trip.sensor.reading.MotionReading;
import com.selrator.coreEngine.InternalConfiguration.DistractedDrivingConfigStore;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.SensorManager2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneMovementBaseProcessor extends EventProcessor {

    /**
     * Non-null exactly while an event is open: setBaseEventStartData tests timer == null to choose
     * between starting and extending, and cancelTimer sets it back to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    private DrivingEvent2 event;
    /**
     * Location at the latest movement. pushEvent requires it to be non-null and clears it after
     * adding, so the same event is never added twice.
     */
    private LocationEvent2 lastLocation = null;
    private LocationEvent2 locationEvent;
    private long lastUpdateTime = 0;
    private long startTime = 0;
    /**
     * Meters between the location fixes seen at successive movements of the current event.
     * pushEvent converts it with metersToMiles.
     */
    private float distance = 0;
    /**
     * Reference gravity vector. It is set from the first reading and replaced only when the angle
     * passes the threshold, so slow drift adds up until it crosses the threshold.
     */
    private double refX;
    private double refY;
    private double refZ;
    /**
     * Earliest sensor timestamp the next reading must pass before it is processed.
     */
    private long lastGravityTime;
    private Boolean gravityReceived = false;
    private boolean started = false;
    private double angleThreshold;

    private Context appContext;

    public PhoneMovementBaseProcessor(DrivingContext drvngCntxt, String appToken, Context ctx) {
        super(drvngCntxt, appToken, ctx);
        this.appContext=ctx;
    }

    @Override
    public void stopListening() {
        gravityReceived = false;
        DataReceiver.getInstance(context).unregisterGravityListener(sensorListener);
        // Pushed while started is still true; if started were cleared first, pushEvent would drop
        // the open event.
        if (event != null) {
            pushEvent(event);
            event = null;
        }
        cancelTimer();
        started = false;
        clearEvents();
    }


    private SensorManager2.Listener<MotionReading> sensorListener = new SensorManager2.Listener<MotionReading>() {
        @Override
        public void onData(MotionReading motionReading) {
            if (!gravityReceived) {
                gravityReceived = true;
                Logger2.logEntry(true, "PMBE_PROC", "sensorListener", "PhoneMovementBaseEvent Gravitometer data received ");
                EngineUtils.handleUserLog("DistractedDrivingTag: " + "PhoneMovementBaseEvent Gravitometer data received " + "\n", appContext);
                refX = motionReading.getGravityX();
                refY = motionReading.getGravityY();
                refZ = motionReading.getGravityZ();
                // Throttle: after an accepted reading, later ones are ignored until their
                // timestamp exceeds it by 950,000,000, which fits in an int. For example, a
                // reading at 2,000,000,000 blocks all readings up to 2,950,000,000.
                lastGravityTime = motionReading.getTimestamp() + (950 * 1000 * 1000);
            } else {
                if (motionReading.getTimestamp() > lastGravityTime) {
                    lastGravityTime = motionReading.getTimestamp() + (950 * 1000 * 1000);
                    handleGravity(motionReading);
                }
            }
        }
    };

    private void handleGravity(MotionReading motionReading) {
        try {
            double calcAngle;

            double gX = motionReading.getGravityX();
            double gY = motionReading.getGravityY();
            double gZ = motionReading.getGravityZ();
            // Angle from cos θ = dot / (|g|·|ref|). For example, ref (0,0,9.8) and g (0,9.8,0)
            // give dot 0 and acos 0 = π/2 ≈ 1.571 rad. A zero-length vector makes the ratio NaN,
            // and NaN > threshold is false.
            double dot = (refX * gX) + (refY * gY) + (refZ * gZ);
            double a = Math.sqrt((gX * gX) + (gY * gY) + (gZ * gZ));
            double b = Math.sqrt((refX * refX) + (refY * refY) + (refZ * refZ));

            calcAngle = dot / (a * b);
            double acosCalcAngle = Math.acos(calcAngle);

            // Radians, against getAngleChangeThresholdRadians loaded in startProcessing. Moving
            // the reference to the current vector means the next change is measured from the new
            // orientation.
            if (acosCalcAngle > angleThreshold) {
                synchronized (this) {
                    setBaseEventStartData();
                    refX = gX;
                    refY = gY;
                    refZ = gZ;
                }

            }
        } catch (Exception ex) {
            // A NullPointerException from setBaseEventStartData, thrown when no location has
            // arrived yet, ends up here and is only logged.
            Logger2.logEntry(true, "PMBE_PROC", "computeAngleChange", "  Exception -  " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void pushEvent(DrivingEvent2 drivingEvent2) {

        try {
            if (started) {
                // Stops the pending deadline, whether this call came from the timer, from
                // stopListening or from elsewhere; timer becomes null, so the next change opens a
                // new event.
                cancelTimer();
                if (drivingEvent2 != null && lastLocation != null) {
                    Logger2.logEntry(true, "PMBE_PROC", "pushEvent", "A benchmark phone movement event was detected ");
                    EngineUtils.handleUserLog("DistractedDrivingTag: " + "A benchmark phone movement event was detected " + "\n", appContext);
                    drivingEvent2.setEventId(sessionId);
                    drivingEvent2.setCallDirection(1);
                    drivingEvent2.setEndTime(lastUpdateTime);
                    // Fields are filled by position: phone number holds the last
                    // latitude,longitude; bearing holds miles; distance holds the duration in ms.
                    // For example, start 10,000 and last update 19,000 give 9,000.
                    drivingEvent2.setPhoneNumber(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());
                    drivingEvent2.setAccuracy(EngineUtils.classifySpeed(lastLocation.getLocation().getAccuracy()));
                    drivingEvent2.setStartLocation("");
                    drivingEvent2.setEndLocation("");
                    drivingEvent2.setSpeed(0.0F);
                    drivingEvent2.setBearing(EngineUtils.metersToMiles(distance));
                    drivingEvent2.setDistance(lastUpdateTime - startTime);

                    addEvent(drivingEvent2);

                    lastLocation = null;
                }
            } else {
                Logger2.logEntry(true, "PMBE_PROC", "pushEvent", "isStarted : " + started);
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, "PMBE_PROC", "pushEvent", "Exception: " + ex.getLocalizedMessage());
        }

    }

    @Override
    public boolean isLocationFiltered() {
        return false;
    }

    private void setBaseEventStartData() {

        // With a 10 s window and changes at 0, 4 and 9 s, the first change starts the event, the
        // others extend it, and the push comes near 19 s with a duration of about 9,000 ms.
        if (timer == null) {
            Logger2.logEntry(true, "PMBE_PROC", "setBaseEventStartData", "A benchmark phone movement event was initiated ");
            EngineUtils.handleUserLog("DistractedDrivingTag: " + "A benchmark phone movement event was initiated " + "\n", appContext);
            if (event != null) {
                event = null;
            }
            event = new DrivingEvent2();
            event.setEventType(103);
            event.setStartTime(System.currentTimeMillis());
            // Network type carries the peak speed in mph as a string; the extend branch parses it
            // back to keep the maximum.
            event.setNetworkType(String.valueOf(locationEvent.getSpeedMph()));
            startTime = System.currentTimeMillis();
            event.setCallDetail(locationEvent.getLocation().getLatitude() + "," + locationEvent.getLocation().getLongitude());  // Latitude and longitude
            lastLocation = locationEvent;
            lastUpdateTime = System.currentTimeMillis();
            distance = 0;
            cancelTimer();
            startTimer();
        } else {
            if (locationEvent.getSpeedMph() > Float.parseFloat(event.getNetworkType())) {
                event.setNetworkType(String.valueOf(locationEvent.getSpeedMph()));
            }
            // Adds the straight-line meters from the previous movement's fix to the current one.
            distance += locationEvent.getLocation().distanceTo(lastLocation.getLocation());
            lastLocation = locationEvent;
            lastUpdateTime = System.currentTimeMillis();
            resetTimer();
        }

    }


    private void startTimer() {
        // Cancelling first means a new Timer is always built, because a cancelled java.util.Timer
        // cannot schedule again. The delay is getMergeMovementBaselineSeconds × 1000 ms.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            createTimerTask();
            timer.schedule(timerTask, DistractedDrivingConfigStore.getDistractedDrivingConfiguration(appContext).getMergeMovementBaselineSeconds() * 1000);
        }
    }

    /**
     * Method to create TimeroutTask
     */
    private void createTimerTask() {

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the sensor callback thread.
                pushEvent(event);
            }
        };
    }

    /**
     * Restarts the timer so the current event is pushed after the time window
     */
    private void resetTimer() {
        startTimer();
    }

    /**
     * Timer Cancelled
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onLocationUpdate(LocationEvent2 event) {
        // Only stores the latest fix. It is read when the next orientation change arrives.
        locationEvent = event;
    }

    @Override
    public void startProcessing() {
        started = true;
        Logger2.logEntry(true, "PMBE_PROC", "startProcessing", " Start of startProcessing ");
        angleThreshold = DistractedDrivingConfigStore.getDistractedDrivingConfiguration(appContext).getAngleChangeThresholdRadians();
        // Overwritten by the first reading, which always becomes the reference whatever this value
        // is.
        lastGravityTime = System.currentTimeMillis();
        DataReceiver.getInstance(context).registerGravityListener(sensorListener, EngineUtils.getSamplePeriodMicros(appContext));
        Logger2.logEntry(true, "PMBE_PROC", "startProcessing", "PhoneMovementBaseEvent Gravitometer data requested ");
        EngineUtils.handleUserLog("DistractedDrivingTag: " + "PhoneMovementBaseEvent Gravitometer data requested " + "\n", appContext);

    }

}
