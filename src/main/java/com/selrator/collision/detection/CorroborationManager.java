/*
 * Gathers GPS readings around a detected event and hands them, with accelerometer data, to a
 * callback. Once startGpsCorroboration registers the listener, each accepted reading joins a
 * rolling list of about one minute. startCorroboration copies that list as a before-event
 * snapshot, starts adding new readings to a second list, and schedules a task 90 seconds later.
 * That task shifts both lists' times relative to the start time, passes them to the callback, and
 * resets so another run can begin. The lists and flags are guarded by the instance lock.
 */
package com.selrator.collision.detection;

import com.selrator.collision2.CollisionConfig;
import com.selrator.collision.exchange.CollisionDataManager;
import com.selrator.collision.exchange.DataProcessor;
import com.selrator.collision.filter.AccuracyFilter;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.collision.logging.Log2;
import com.selrator.model.MotionState;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CorroborationManager {
    /**
     * Rolling window of accepted readings, oldest first, copied into the snapshot at each start.
     */
    private List<GpsReading> recentLocations = new ArrayList<>();

    /**
     * Copy of recentLocations at the start time, reported as the readings before the event.
     */
    private List<GpsReading> snapshotLocations = new ArrayList<>();
    /**
     * Readings accepted while corroborating is true, reported as the readings after the event.
     */
    private List<GpsReading> corroboratedLocations = new ArrayList<>();
    /**
     * True from startCorroboration until the timer task runs or reset clears it.
     */
    private volatile boolean corroborating;
    /**
     * Blocks a second overlapping run in startCorroboration and is cleared only in reset.
     */
    private boolean started = false;
    private Timer timer;

    private AccuracyFilter accuracyFilter;
    private DiagnosticLogger logger;
    private CollisionConfig locationSource;
    private DataProcessor locationUpdates;
    private final CorroborationCallback callback;

    private DataProcessor.Listener<GpsReading> locationListener =
            new DataProcessor.Listener<GpsReading>() {
                @Override
                public void onUpdate(GpsReading location) {
                    // Readings that fail the accuracy check or have a negative speed are dropped
                    // before any list changes.
                    if (!accuracyFilter.isLowAccuracy(location, logger)
                            && location.getSpeedMph() >= 0) {
                        // Takes the same lock as the synchronized methods, so the timer task never
                        // copies a list mid-update.
                        synchronized (CorroborationManager.this) {
                        recentLocations.add(location);

                        if (corroborating) {
                            corroboratedLocations.add(location);
                        }

                        // keep roughly the last minute of locations
                        if (location.getTimeReceived()
                                - recentLocations.get(0).getTimeReceived() > 60000) {
                            // At most one entry is dropped per update. For example, with the
                            // oldest at 5000 ms and a new one at 70000 ms, 65000 > 60000 removes
                            // only that oldest entry.
                            recentLocations.remove(0);
                        }
                        }
                    } else {
                        if (logger != null) {
                            logger.debug("CollisionTag CCB_MGR", "onUpdate",
                                    "low accuracy location ignored");
                        }
                    }
                }
            };

    /**
     * Only stores collaborators; nothing is registered until startGpsCorroboration.
     */
    public CorroborationManager(CorroborationCallback callback, CollisionConfig locationSource, DiagnosticLogger logger, DataProcessor locationUpdates) {
        this.logger = logger;
        this.locationSource = locationSource;
        this.locationUpdates = locationUpdates;
        this.callback = callback;
        accuracyFilter = new AccuracyFilter();
    }

    /**
     * Builds a new list rather than changing input. If an exception occurs, it is logged and the
     * readings shifted so far are returned.
     */
    private List<GpsReading> shiftTimestamps(List<GpsReading> input, long gpsCorroborationEndTime) {
        List<GpsReading> output = new ArrayList<GpsReading>();

        try {
            for (GpsReading loc : input) {
                // Shifts a copy, so the same GpsReading held in recentLocations keeps its time. A
                // reading taken 5000 ms after the start time becomes 5000, and one taken 3000 ms
                // before becomes -3000.
                output.add(new GpsReading(loc.getLatitude(), loc.getLongitude(), loc.getSpeed(),
                        loc.getAccuracy(), loc.getAltitude(), loc.getBearing(), loc.getSensorTime(),
                        loc.getTimeReceived() - gpsCorroborationEndTime) { });
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.log(true, "CollisionTag CCB_MGR", "getSignificantLocationList",
                        "Exception = " + e.getLocalizedMessage());
            }
        }
        return output;
    }

    private void startTrailCorroboration(final MotionState motionState, final CollisionDataManager dataManager, final long gpsCorroborationEndTime) {
        if (logger != null) {
            logger.log(true, "CollisionTag CCB_MGR",
                    "startTrailCorroboration",
                    "scheduling timer task for 90 seconds " + "gpsCorroborationEndTime = "
                            + gpsCorroborationEndTime);
        }

        // Created lazily and set back to null by reset, so each run uses a fresh timer.
        if (timer == null) {
            timer = new Timer();
        }

        // Starts the accelerometer capture before the delay, so finishCollecting in the task can
        // return what was gathered.
        if (dataManager != null) {
            dataManager.captureCollisionWindow(motionState);
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                List<GpsReading> shiftedLocations;
                List<GpsReading> shiftedSnapshot;
                // collect the window of accel readings (null when there is no data manager)
                List<AccelerometerReading> windowData = null;
                // Stops collection and copies both lists under one lock, so no listener update
                // interleaves.
                synchronized (CorroborationManager.this) {
                corroborating = false;
                if (dataManager != null) {
                    windowData = dataManager.finishCollecting();
                }
                // make timestamps relative to the corroboration start time (t=0)
                shiftedLocations = shiftTimestamps(corroboratedLocations, gpsCorroborationEndTime);
                shiftedSnapshot = shiftTimestamps(snapshotLocations, gpsCorroborationEndTime);
                }
                // Called outside the lock, with the snapshot as the before-event list and the
                // trail as the after-event list.
                callback.onCorroborated(motionState, windowData, shiftedSnapshot, shiftedLocations);
                // Cancels this timer and clears started, allowing the next startCorroboration.
                reset();
            }
        }, 90 * 1000);
    }

    /**
     * Leaves recentLocations intact, so the rolling window survives between runs.
     */
    private synchronized void reset(){
        corroborating = false;
        started = false;

        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if(snapshotLocations != null){
            snapshotLocations.clear();
        }

        if(corroboratedLocations != null){
            corroboratedLocations.clear();
        }
    }

    /**
     * Also empties the rolling window, so a later start has an empty snapshot until new readings
     * arrive.
     */
    private synchronized void clearAll(){
        reset();

        if(recentLocations != null){
            recentLocations.clear();
        }
    }

    public void startCorroboration(MotionState motionState, CollisionDataManager dataManager) {
        synchronized (this) {
        if(!started){
            // Becomes t=0 for both lists; a snapshot reading received 20000 ms earlier ends up at
            // -20000.
            final long gpsCorroborationEndTime = System.currentTimeMillis();
            started = true;
            corroborating = true;
            corroboratedLocations.clear();
            snapshotLocations.clear();
            snapshotLocations.addAll(recentLocations);

            startTrailCorroboration(motionState, dataManager, gpsCorroborationEndTime);
        }
        }
    }

    /**
     * Registers the listener so readings reach onUpdate, and returns false in every case.
     */
    public boolean startGpsCorroboration() {
        Log2.log("CorroborationManager", "startCollisionGPSCorroboration");

        locationUpdates.registerLocationListener(locationListener);

        return false;
    }

    public boolean stopCorroboration() {
        // Unregisters first, then clearAll cancels any timer task that has not yet run, so no
        // callback follows a stop.
        locationUpdates.unregisterLocationListener(locationListener);
        clearAll();
        return true;
    }

    public interface CorroborationCallback {
        void onCorroborated(MotionState motionState,
                            List<AccelerometerReading> accelerometerReadings,
                            List<GpsReading> gpsReadingBeforeCollision,
                            List<GpsReading> gpsReadingAfterCollision);
    }
}
