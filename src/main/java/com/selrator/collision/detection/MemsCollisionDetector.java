/*
 * Turns a stream of accelerometer samples and location fixes into collision events in two stages.
 * Accelerometer callbacks fill a sliding sample window, and each full window is checked for a
 * sustained high-magnitude spike while the vehicle was moving within a configured speed range. A
 * window that passes schedules a Timer task, which later copies the recent fixes and confirms the
 * event by looking for a sharp GPS speed drop. Callers run startEvaluation, then optionally
 * resumeEvaluation after a confirmed event, then stopEvaluation. The sensor callback thread and
 * the Timer thread share the sample and fix lists, the speedDropChecked flag and the feature map,
 * each guarded by its own monitor.
 */
package com.selrator.collision.detection;

import com.selrator.collision.analysis.ConfidenceScorer;
import com.selrator.collision.analysis.SampleBuffer;
import com.selrator.collision.analysis.TripUtils;
import com.selrator.collision2.CollisionConfig;
import com.selrator.collision.errors.DetectionError;
import com.selrator.collision.exchange.DataProcessor;
import com.selrator.collision.common.DefaultLocale;
import com.selrator.collision.filter.AccuracyFilter;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.collision.logging.Log2;
import com.selrator.model.MotionState;
import com.selrator.model.SensorFrame;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class MemsCollisionDetector {
    private DataProcessor sensorManager;
    private Timer timer;
    /**
     * Sliding window of raw samples in arrival order, oldest first; every read and write happens
     * under this list's own monitor.
     */
    private final List<AccelerometerReading> accelSamples;
    /**
     * Recent accepted fixes, oldest first, guarded by this list's monitor because the Timer task
     * reads it from another thread.
     */
    private final List<GpsReading> locationFixes;
    /**
     * Volatile because the Timer thread sets it after corroboration while the sensor thread reads
     * it in evaluateWindow; while true, no window can start a new event.
     */
    private volatile boolean speedDropChecked;
    /**
     * Sensor time of the last sample trimmed from the window; it is only fed back into
     * removeOldSamples.
     */
    private long lastRemovalTime;
    private boolean accelReceived;
    private boolean locationReceived;
    /**
     * Window counters: sufficient and insufficient are cleared by both startEvaluation and reset,
     * but the anomaly count is cleared only by startEvaluation.
     */
    private long sufficientWindowCount;
    private long insufficientWindowCount;
    private long anomalyWindowCount;
    /**
     * Smoothed acceleration magnitude, seeded with standard gravity so a device at rest starts at
     * 1 g rather than 0.
     */
    private float ewmaMagnitude;
    private long lastEwmaTime;
    /**
     * Set after the first miscalibration report so the error is raised once per run;
     * startEvaluation clears it.
     */
    private boolean deactivated;
    private CollisionConfig config;
    private DiagnosticLogger logger;
    private final EventListener2 eventCallback;
    private AccuracyFilter locationFilter;
    /**
     * Features of triggered windows keyed by event timestamp; the map exists only when
     * getIfAccelMax is true, so every helper null-checks it.
     */
    private Map<Long, SensorFrame> windowFeatures;
    /**
     * Rolling buffer of up to 100 recent samples passed to the feature builder; it is null outside
     * a run.
     */
    private SampleBuffer<AccelerometerReading> sampleBuffer;

    /**
     * Orders readings by ascending magnitude; it is raw, so any element that is not an
     * AccelerometerReading throws ClassCastException.
     */
    public class SampleMagnitudeComparator implements Comparator {

        private SampleMagnitudeComparator() {
        }

        public int compareMagnitudes(AccelerometerReading first, AccelerometerReading second) {
            return Float.compare(first.getMagnitude(), second.getMagnitude());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareMagnitudes((AccelerometerReading) first, (AccelerometerReading) second);
        }
    }

    /**
     * Orders readings by ascending sensor time, which restores chronological order after a
     * magnitude sort.
     */
    public class SampleTimeComparator implements Comparator {
        private SampleTimeComparator() {
        }

        public int compareTimes(AccelerometerReading first, AccelerometerReading second) {
            return Long.compare(first.getSensorTime(), second.getSensorTime());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareTimes((AccelerometerReading) first, (AccelerometerReading) second);
        }
    }

    /**
     * onLocationFix receives only the first fix of each run; onCollisionEvent is called from the
     * Timer thread once GPS corroboration finishes.
     */
    public interface EventListener2 {
        void onLocationFix(GpsReading fix);

        void onCollisionEvent(MotionState event);
    }

    /**
     * Sets up both listeners here but registers nothing; listeners are attached only in
     * startEvaluation.
     */
    public MemsCollisionDetector(EventListener2 eventCallback, CollisionConfig config, DiagnosticLogger logger, DataProcessor sensorManager) {
        this.speedDropChecked = false;
        this.lastRemovalTime = 0L;
        this.accelReceived = false;
        this.locationReceived = false;
        this.sufficientWindowCount = 0L;
        this.insufficientWindowCount = 0L;
        this.anomalyWindowCount = 0L;
        this.ewmaMagnitude = 9.80665F;
        this.lastEwmaTime = 0L;
        this.sampleBuffer = null;
        this.locationListener = new DataProcessor.Listener<GpsReading>() {
            @Override
            public void onUpdate(GpsReading fix) {
                // The first fix of a run is announced to the callback and logged once; the flag is
                // cleared again on start and reset.
                if (!MemsCollisionDetector.this.locationReceived) {
                    MemsCollisionDetector.this.locationReceived = true;
                    MemsCollisionDetector.this.eventCallback.onLocationFix(fix);
                    if (MemsCollisionDetector.this.logger != null) {
                        MemsCollisionDetector.this.logger.logDebug("CollisionTag C_MEM_MGR", "mLocationListenerForMEMS onUpdate", "1 Location data received = " + fix.toString());
                    }
                }

                // Every fix, the first included, is still passed on for filtering and storage.
                MemsCollisionDetector.forwardLocationFix(MemsCollisionDetector.this, fix);
            }
        };
        this.accelerometerListener = new DataProcessor.Listener<AccelerometerReading>() {
            @Override
            public void onUpdate(AccelerometerReading sample) {
                // Only the first sample of a run is logged, which avoids a log line per sensor
                // event.
                if (!MemsCollisionDetector.this.accelReceived) {
                    MemsCollisionDetector.this.accelReceived = true;
                    if (MemsCollisionDetector.this.logger != null) {
                        MemsCollisionDetector.this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "mAccelerometerListener onUpdate", "1 Accelerometer data received = " + sample.getSensorTime() + "," + sample.getX() + "," + sample.getY() + "," + sample.getZ() + "," + TripUtils.formatTime(sample.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                    }
                }

                MemsCollisionDetector.forwardAccelerometerSample(MemsCollisionDetector.this, sample);
            }
        };
        this.timer = null;
        this.accelSamples = new ArrayList();
        this.locationFixes = new ArrayList();
        this.logger = logger;
        this.config = config;
        this.sensorManager = sensorManager;
        this.eventCallback = eventCallback;
        this.locationFilter = new AccuracyFilter();
    }

    private DataProcessor.Listener<GpsReading> locationListener;
    private DataProcessor.Listener<AccelerometerReading> accelerometerListener;

    /**
     * Clears per-run state before registering the listeners so the first callbacks see fresh
     * counters, EWMA and flags; it must come after any stopEvaluation because reset nulls the
     * buffer and map.
     */
    public void startEvaluation() {
        if (this.config.getIfAccelMax()) {
            this.windowFeatures = new HashMap();
        }

        // Recreated each run because reset sets it to null.
        this.sampleBuffer = new SampleBuffer(100);
        this.insufficientWindowCount = 0L;
        this.sufficientWindowCount = 0L;
        this.anomalyWindowCount = 0L;
        this.lastEwmaTime = 0L;
        this.ewmaMagnitude = 9.80665F;
        this.accelReceived = false;
        this.locationReceived = false;
        this.sensorManager.registerLocationListener(this.locationListener);
        this.sensorManager.registerAccelListener(this.accelerometerListener);
        this.deactivated = false;
        if (this.logger != null) {
            this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "startMEMSEvaluation", "MEMS evaluation started");
        }

    }

    public void stopEvaluation() {
        this.sensorManager.unregisterAccelListener(this.accelerometerListener);
        this.sensorManager.unregisterLocationListener(this.locationListener);
        // Logs the counters before reset clears them; the listeners are unregistered first so no
        // sample arrives while the lists are cleared.
        this.trackWindows();
        this.reset();
        if (this.logger != null) {
            this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "stopMEMSEvaluation", "MEMS evaluation stopped");
        }

    }

    /**
     * Re-arms window evaluation after a confirmed event or a short-fix outcome set
     * speedDropChecked.
     */
    public void resumeEvaluation() {
        if (this.logger != null) {
            this.logger.writeLine("CollisionTag : Resuming MEMS evaluation\n");
        }

        this.speedDropChecked = false;
    }

    /**
     * Runs on the sensor callback thread and holds the sample-list lock for the whole step,
     * including window evaluation. Sensor times are compared with seconds times 1e9, so they are
     * treated as nanoseconds.
     */
    private void processAccelerometerSample(AccelerometerReading sample) {
        if (sample != null) {
            synchronized (this.accelSamples) {
                // Updates the EWMA at most once every 2e7 sensor-time units (20 ms) so fast
                // sensors do not shrink its effective time span.
                if (sample.getSensorTime() >= this.lastEwmaTime + 2.0E7) {
                    this.ewmaMagnitude = this.updateEwma(sample.getMagnitude());
                    Log2.debug("Collision EWMA", "mEwma: " + this.ewmaMagnitude + " magnitude: " + sample.getMagnitude());
                    this.lastEwmaTime = sample.getSensorTime();
                }

                this.accelSamples.add(sample);
                if (this.sampleBuffer != null) {
                    synchronized (this.sampleBuffer) {
                        this.sampleBuffer.add(sample);
                    }
                }

                String message;
                // The window is full once the newest sample is at least getMemsWindowDuration
                // seconds past the oldest; for example, with 0.5 s the sample at first time + 5e8
                // triggers evaluation. The list cannot be empty here because the sample was just
                // added.
                if (sample.getSensorTime() - this.accelSamples.get(0).getSensorTime() >= (long) (this.config.getMemsWindowDuration() * 1.0E9)) {
                    // Evaluation works on a copy because it sorts the list and the trim below
                    // changes the original; the window then slides by about 0.1 s per evaluation.
                    List window = new ArrayList(this.accelSamples);
                    this.lastRemovalTime = this.removeOldSamples(this.lastRemovalTime);
                    this.evaluateWindow(window);
                    message = "after removal " + this.accelSamples.size();
                } else {
                    message = "collecting accelerometer data";
                }

                Log2.debug("CollisionDetection", message);
            }
        } else if (this.logger != null) {
            this.logger.logDebug("CollisionTag C_MEM_MGR", "onSensorChangeInternal", "accelData is null");
        }

    }

    /**
     * Picks the fix that gives the speed just before an event, or null when there are no fixes.
     * Event time and received times are both compared in milliseconds.
     */
    private GpsReading findInitialSpeedFix(long eventTime) {
        synchronized (this.locationFixes) {
            int size = this.locationFixes.size();
            if (size <= 0) {
                return null;
            } else {
                // For example, with an event at 100000 and a 4.5 s delay the search covers fixes
                // received from 95500 up to, but not including, 100000.
                long windowStart = eventTime - (long) (this.config.getDelayBeforeMemsEvent() * 1000.0F);
                float maxSpeed = 0.0F;
                GpsReading fastestFix = null;

                // Walks backwards from the newest fix so the scan can stop at the first fix older
                // than the window.
                for (int index = this.locationFixes.size() - 1; index >= 0; --index) {
                    GpsReading fix = (GpsReading) this.locationFixes.get(index);
                    Log2.debug("CollisionLocationBean", "loc diff = " + (eventTime - fix.getReceivedTime()));
                    fix.getSpeed().floatValue();
                    // Fixes are kept in arrival order, so once one is too old every earlier fix is
                    // too.
                    if (fix.getReceivedTime() < windowStart) {
                        break;
                    }

                    Log2.debug("C_MEM_MGR" + "calculateInitialSpeed location", "Pos = " + index + " time rcvd = " + fix.getReceivedTime());
                    // With >= and a newest-first scan, a tie in speed goes to the older fix.
                    if (fix.getReceivedTime() < eventTime && fix.getSpeed() >= maxSpeed) {
                        maxSpeed = fix.getSpeed();
                        fastestFix = fix;
                    }
                }

                if (fastestFix == null) {
                    Log2.debug("C_MEM_MGR" + "calculateInitialSpeed", "No point in last 4.5");
                    // The fallback is the newest fix, taken only if it came before the event and
                    // no more than 60000 ms before it.
                    GpsReading lastFix = (GpsReading) this.locationFixes.get(this.locationFixes.size() - 1);
                    if (lastFix.getReceivedTime() < eventTime && (double) (eventTime - lastFix.getReceivedTime()) <= 60000.0D) {
                        return lastFix;
                    }
                }

                return fastestFix;
            }
        }
    }

    /**
     * Static bridges let the anonymous listener and TimerTask reach the private handlers.
     */
    public static void forwardAccelerometerSample(MemsCollisionDetector detector, AccelerometerReading sample) {
        detector.processAccelerometerSample(sample);
    }

    public static void forwardLocationFix(MemsCollisionDetector detector, GpsReading fix) {
        detector.addLocationFix(fix);
    }

    public static void forwardGpsCorroboration(MemsCollisionDetector detector, List fixes, MotionState event) {
        detector.verifyGpsDeceleration(fixes, event);
    }

    /**
     * A fix is stored only if the accuracy filter keeps it and its speed is not negative; the
     * first-fix callback has already run by then.
     */
    private void addLocationFix(GpsReading fix) {
        // A negative speed is treated as unknown and dropped.
        if (!this.locationFilter.shouldDiscard(fix, this.logger) && fix.getSpeed() >= 0.0F) {
            synchronized (this.locationFixes) {
                this.locationFixes.add(fix);
                // Keeps roughly the last 10 seconds of fixes
                if (this.locationFixes.size() > 0 && fix.getReceivedTime() - this.locationFixes.get(0).getReceivedTime() > 10000.0D) {
                    this.locationFixes.remove(0);
                }
            }

            Log2.debug("CollisionLocationBean", "mLocationList size = " + this.locationFixes.size());
        }
    }

    // Exponentially weighted moving average of the acceleration magnitude
    private float updateEwma(Float magnitude) {
        // With alpha 0.1, an average of 9.80665 and a magnitude of 20, the result is 2 + 8.826 =
        // 10.826.
        return this.config.getAlphaAnomaly() * magnitude + (1.0F - this.config.getAlphaAnomaly()) * this.ewmaMagnitude;
    }

    /**
     * Called once per full window; while the average stays above the limit every window counts as
     * an anomaly and is skipped.
     */
    private boolean checkAccelerationAnomaly() {
        boolean anomaly = false;
        // For example, a limit of 2 means an average above about 19.61 m/s².
        if (this.ewmaMagnitude > this.config.getLimitAnomaly() * 9.806650161743164) {
            ++this.anomalyWindowCount;
            anomaly = true;
            // The deactivated flag only stops repeat reports; it does not by itself stop windows
            // from being evaluated.
            if (!this.deactivated) {
                this.reportMiscalibration();
            }
        }

        return anomaly;
    }

    private void reportMiscalibration() {
        DetectionError error = new DetectionError("ErrorAccelerometerMiscalibrated", 20001, "Accelerometer anomaly detected - Operating system is exhibiting unphysical levels of sustained acceleration. This occurs when the moving average of acceleration magnitude exceeds unphysical levels.  The collision capability will be deactivated under this error condition.");
        if (this.logger != null) {
            this.logger.reportError(error);
        }

        this.deactivated = true;
    }

    /**
     * With getIfAccelMax set, features wait here until corroboration attaches or removes them.
     */
    private void storeWindowFeatures(long eventTime, SensorFrame features) {
        if (this.windowFeatures != null) {
            synchronized (this.windowFeatures) {
                this.windowFeatures.put(eventTime, features);
            }
        }

    }

    private void removeStoredFeatures(long eventTime) {
        if (this.windowFeatures != null) {
            synchronized (this.windowFeatures) {
                this.windowFeatures.remove(eventTime);
            }
        }

    }

    private void clearFeatureMap() {
        if (this.windowFeatures != null) {
            synchronized (this.windowFeatures) {
                this.windowFeatures.clear();
            }
        }

    }

    // Drops the samples within the first 0.1 s of the window; returns the sensor time of the last one removed
    private long removeOldSamples(long lastRemoved) {
        // Precondition: the list is not empty, which holds because the caller has just added a
        // sample.
        long firstTime = this.accelSamples.get(0).getSensorTime();
        Iterator iterator = this.accelSamples.iterator();

        while (iterator.hasNext()) {
            AccelerometerReading sample = (AccelerometerReading) iterator.next();
            // Stops at the first sample 1e8 or more past the first one; the list is in arrival
            // order, so everything after it is newer.
            if (!((double) (sample.getSensorTime() - firstTime) < 1.0E8D)) {
                break;
            }

            lastRemoved = sample.getSensorTime();
            iterator.remove();
        }

        return lastRemoved;
    }

    /**
     * Each call updates exactly one of the two counters that trackWindows reports.
     */
    private boolean hasSufficientPoints(int count) {
        if (count < this.config.getMinPointsInMemsWindow()) {
            ++this.insufficientWindowCount;
            return false;
        } else {
            ++this.sufficientWindowCount;
            return true;
        }
    }

    /**
     * Builds the feature vector for a triggered window and logs features Z1 to Z5 twice, through
     * logEvent and through writeLine.
     */
    private SensorFrame generateTriggerFeatures(List<AccelerometerReading> samples, MotionState event) {
        List sortedSamples = new ArrayList();
        sortedSamples.addAll(samples);
        // The caller has sorted the window by magnitude, so a copy is put back in time order for
        // the feature builder.
        Collections.sort(sortedSamples, new MemsCollisionDetector.SampleTimeComparator());
        SampleBuffer<AccelerometerReading> bufferCopy = new SampleBuffer<>(100);
        // Copies the shared buffer under its lock so feature building runs without holding that
        // lock against the sensor thread.
        synchronized (this.sampleBuffer) {
            bufferCopy.addAll(this.sampleBuffer);
        }

        SensorFrame features = ConfidenceScorer.buildFeatureVector(sortedSamples, bufferCopy, event);
        DiagnosticLogger diagnosticLogger = this.logger;
        DefaultLocale.FeatureKey key = DefaultLocale.FeatureKey.Z1;
        String name1 = key.name();
        String value1 = String.valueOf(features.getValues().get(key.name()));
        key = DefaultLocale.FeatureKey.Z2;
        String name2 = key.name();
        String value2 = String.valueOf(features.getValues().get(key.name()));
        key = DefaultLocale.FeatureKey.Z3;
        String name3 = key.name();
        String value3 = String.valueOf(features.getValues().get(key.name()));
        key = DefaultLocale.FeatureKey.Z4;
        String name4 = key.name();
        String value4 = String.valueOf(features.getValues().get(key.name()));
        key = DefaultLocale.FeatureKey.Z5;
        if (diagnosticLogger != null) {
            diagnosticLogger.logEvent(true, "CollisionTag C_MEM_MGR", "generateMemsTriggerFeatures", " MEMS Trigger Features " + name1 + " = " + value1 + " " + name2 + " = " + value2 + " " + name3 + " = " + value3 + " " + name4 + " = " + value4 + " " + key.name() + " = " + String.valueOf(features.getValues().get(key.name())) + "  mems time = " + event.getTimestamp() + "\n");
        }
        diagnosticLogger = this.logger;
        StringBuilder builder = new StringBuilder();
        builder.append("CollisionTag  MEMS Trigger Features ");
        key = DefaultLocale.FeatureKey.Z1;
        builder.append(key.name());
        builder.append(" = ");
        builder.append(String.valueOf(features.getValues().get(key.name())));
        builder.append(" ");
        key = DefaultLocale.FeatureKey.Z2;
        builder.append(key.name());
        builder.append(" = ");
        builder.append(String.valueOf(features.getValues().get(key.name())));
        builder.append(" ");
        key = DefaultLocale.FeatureKey.Z3;
        builder.append(key.name());
        builder.append(" = ");
        builder.append(String.valueOf(features.getValues().get(key.name())));
        builder.append(" ");
        key = DefaultLocale.FeatureKey.Z4;
        builder.append(key.name());
        builder.append(" = ");
        builder.append(String.valueOf(features.getValues().get(key.name())));
        builder.append(" ");
        key = DefaultLocale.FeatureKey.Z5;
        builder.append(key.name());
        builder.append(" = ");
        builder.append(String.valueOf(features.getValues().get(key.name())));
        builder.append("  mems time = ");
        builder.append(event.getTimestamp());
        builder.append("\n");
        if (diagnosticLogger != null) {
            diagnosticLogger.writeLine(builder.toString());
        }
        return features;
    }

    /**
     * Three gates come before the spike test: no anomaly, enough points, and no finished
     * corroboration pending resume. The anomaly and point checks always run first, so their
     * counters are updated even when the window is skipped.
     */
    private void evaluateWindow(List<AccelerometerReading> samples) {
        boolean anomaly = this.checkAccelerationAnomaly();
        boolean sufficient = this.hasSufficientPoints(samples.size());
        if (!anomaly && sufficient && !this.speedDropChecked) {
            long eventStartTime = samples.get(0).getTimestamp();
            long eventStartSensorTime = samples.get(0).getSensorTime();
            // The event time uses the wall-clock timestamp of the oldest sample, because fixes are
            // compared by received time and not by sensor time.
            GpsReading initialFix = this.findInitialSpeedFix(eventStartTime);
            if (initialFix == null) {
                return;
            }

            float initialSpeed = initialFix.getSpeedMph();
            Log2.debug("CollisionDetection= ", "checkPercentageOfPointsExceededForMEMSTrigger data size = " + samples.size());
            String message;
            // The speed bounds are exclusive and in mph; without a fix the window is dropped
            // before this test.
            if (initialSpeed > this.config.getMinSpeedStartMemsEvent() && initialSpeed < this.config.getMaxSpeedStartMemsEvent()) {
                Log2.debug("CollisionDetection= ", "mInitialSpeed = " + initialSpeed);
                // Sorting the copy ascending makes each index a percentile, and the original
                // window list keeps its order.
                Collections.sort(samples, new MemsCollisionDetector.SampleMagnitudeComparator());

                int index = 0;
                while (true) {
                    if (index >= samples.size()) {
                        return;
                    }

                    // Percentage of samples at or below the current one, samples sorted by magnitude
                    float percentage = (float) (index + 1) / (float) samples.size() * 100.0F;
                    // Only the first index past the percentile cut is tested. With 200 samples and
                    // 10 %, index 180 gives 90.5 > 90.001 while index 179 gives 90.0, so the test
                    // asks whether the top 20 samples all reach the threshold.
                    if (percentage > 100.0F - this.config.getPercentageOfPointsAboveThreshold() + 0.001F) {
                        Log2.debug("CollisionDetection= ", "MEMS%pass=" + percentage);
                        float magnitude = samples.get(index).getMagnitude();
                        // The threshold is configured in g and converted with standard gravity.
                        if (magnitude >= this.config.getAccelerationMagnitudeThreshold() * 9.806650161743164) {
                            MotionState event = new MotionState();
                            event.setTimestamp(eventStartTime);
                            event.setMinAccel(magnitude);
                            event.setSpeedVariance(initialFix.getSpeedMph());
                            event.setMaxAccel(initialFix.getSpeedMph());
                            event.setLastGpsPoint(initialFix);
                            event.setDistance(this.config.getMemsWindowDuration());
                            SensorFrame features = this.generateTriggerFeatures(samples, event);
                            // With getIfAccelMax the features are kept until corroboration;
                            // otherwise the event carries its own single-entry queue.
                            if (this.config.getIfAccelMax()) {
                                this.storeWindowFeatures(event.getTimestamp(), features);
                            } else {
                                Queue queue = new LinkedList();
                                queue.add(features);
                                event.setFrameQueue(queue);
                            }

                            if (this.logger != null) {
                                this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "checkPercentageOfPointsExceededForMEMSTrigger", "MEMS window criterion was satisfied with a value of " + magnitude / 9.806650161743164 + " g and a speed of " + initialSpeed + " mph, eventStartTime = " + eventStartTime);
                            }

                            if (this.logger != null) {
                                this.logger.writeLine("CollisionTag : MEMS window criterion was satisfied with a value of " + magnitude / 9.806650161743164 + " g and a speed of " + initialSpeed + " mph, eventStartTime = " + eventStartTime + " eventStartSensorTime " + eventStartSensorTime + "\n");
                            }

                            // Each triggering window schedules its own corroboration task, so
                            // several can be pending at once until one succeeds and cancels the
                            // timer.
                            this.scheduleDerivedAccelerationRate(event);
                            message = "MEMS event occurred " + magnitude;
                            break;
                        }

                        // The percentile sample is below the threshold, so the window ends with no
                        // event.
                        return;
                    }

                    Log2.debug("CollisionDetection= ", "MEMS%fail=" + percentage);
                    ++index;
                }
            } else {
                message = "MinSpeedfail , mInitia lSpeed = " + initialSpeed;
            }

            Log2.debug("CollisionDetection= ", message);
        }

    }

    /**
     * Clears per-run state after the listeners have been unregistered. The EWMA, anomaly count and
     * deactivated flag are left for startEvaluation to reset.
     */
    private void reset() {
        if (this.accelSamples != null) {
            this.accelSamples.clear();
        }

        if (this.locationFixes != null) {
            this.locationFixes.clear();
        }

        this.speedDropChecked = false;
        this.lastRemovalTime = 0L;
        this.accelReceived = false;
        this.locationReceived = false;
        cancelTimer();

        this.insufficientWindowCount = 0L;
        this.sufficientWindowCount = 0L;
        // Dropping the map and buffer means startEvaluation must run before more samples are
        // processed.
        if (this.windowFeatures != null) {
            this.windowFeatures = null;
        }

        if (this.sampleBuffer != null) {
            this.sampleBuffer = null;
        }

    }

    /**
     * Synchronized on the instance together with scheduling, so a cancel cannot interleave with
     * creating or using the Timer; cancel also drops any tasks still pending.
     */
    private synchronized void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }

    }

    private float computeSpeedDrop(GpsReading current, GpsReading previous) {
        if (this.logger != null) {
            DiagnosticLogger diagnosticLogger = this.logger;
            StringBuilder builder = new StringBuilder();
            builder.append(current.getSpeed());
            builder.append(",");
            builder.append(previous.getSpeed());
            builder.append("time : ");
            builder.append(current.getTime());
            builder.append("-");
            builder.append(previous.getTime());
            diagnosticLogger.logDebug("CollisionTag C_MEM_MGR", "locPoint,previousLocPoint", builder.toString());
        }

        // Elapsed time is converted from milliseconds to fractional seconds before the
        // division.
        float speedDrop = (current.getSpeedMph() - previous.getSpeedMph()) / ((current.getTime() - previous.getTime()) / 1000.0F);
        if (this.logger != null) {
            this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "getSpeedDrop", "speedDrop = " + speedDrop);
        }

        return speedDrop;
    }

    // Deceleration rate threshold of the logistic model for the given initial speed
    private float decelerationThreshold(float initialSpeed) {
        try {
            // Solves gamma0 + gammaV·v + gammaA·a = ln(p/(1−p)) for a; with p 0.5, gamma0 1,
            // gammaV 0.1, v 30 and gammaA 0.5 this gives (0 − 1 − 3) / 0.5 = -8. A p of 0 or 1
            // gives an infinite logit, and float arithmetic does not throw for it.
            float threshold = (float) ((Math.log(this.config.getGammaP() / (1.0D - this.config.getGammaP())) - this.config.getGamma0() - this.config.getGammaV() * initialSpeed) / this.config.getGammaA());
            if (this.logger != null) {
                DiagnosticLogger diagnosticLogger = this.logger;
                StringBuilder builder = new StringBuilder();
                builder.append(" decelerationRate = ");
                builder.append(threshold);
                builder.append(" with initial speed = ");
                builder.append(initialSpeed);
                diagnosticLogger.logEvent(true, "CollisionTag C_MEM_MGR", "getDecelerationRateThreshold", builder.toString());
            }
            return threshold;
        } catch (Exception exception) {
            if (this.logger != null) {
                DiagnosticLogger diagnosticLogger = this.logger;
                StringBuilder builder = new StringBuilder();
                builder.append(" Exception = ");
                builder.append(exception.getLocalizedMessage());
                diagnosticLogger.logEvent(true, "CollisionTag C_MEM_MGR", "getDecelerationRateThreshold", builder.toString());
            }
            return 0.0F;
        }
    }

    /**
     * Reports both totals over the same number of evaluated windows, sufficient plus insufficient.
     */
    private void trackWindows() {
        if (this.logger != null) {
            this.logger.logEvent(true, "CollisionTag C_MEM_MGR", " trackMEMSWindows", "Number of MEMS windows evaluated: " + (this.sufficientWindowCount + this.insufficientWindowCount) + "; number of MEMS windows with sufficient points: " + this.sufficientWindowCount);
        }

        if (this.logger != null) {
            this.logger.logEvent(true, "CollisionTag C_MEM_MGR", " trackMEMSWindows", "Number of MEMS windows evaluated: " + (this.sufficientWindowCount + this.insufficientWindowCount) + "; number of MEMS windows with acceleration anomaly: " + this.anomalyWindowCount);
        }

    }

    /**
     * A Timer thread is created lazily and reused until cancelTimer, and each call adds one task
     * delayed by getDelayAfterMemsEvent seconds.
     */
    private synchronized void scheduleDerivedAccelerationRate(final MotionState event) {
        Log2.debug("GPSCorroboration ", "calculateDerivedAccelerationRate");
        if (this.timer == null) {
            this.timer = new Timer();
        }

        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Copies the fixes under their lock so the corroboration step sees a fixed
                // snapshot while new fixes keep arriving.
                List fixes = new ArrayList();
                synchronized (MemsCollisionDetector.this.locationFixes) {
                    fixes.addAll(MemsCollisionDetector.this.locationFixes);
                }
                MemsCollisionDetector.forwardGpsCorroboration(MemsCollisionDetector.this, fixes, event);
            }
        }, (long) (this.config.getDelayAfterMemsEvent() * 1000.0F));
    }

    /**
     * Runs on the Timer thread. The event is reported when there are too few fixes or when the
     * deceleration passes; a failed check returns without reporting and leaves later windows able
     * to trigger.
     */
    private void verifyGpsDeceleration(List<GpsReading> fixes, MotionState event) {
        // Window bounds are in milliseconds around the event timestamp, matching the seconds-to-ms
        // conversion used for scheduling.
        List decelerationWindow = TripUtils.getDecelerationWindow(fixes, (long) (this.config.getDelayBeforeMemsEvent() * 1000.0F), event.getTimestamp(), (long) (this.config.getDelayAfterMemsEvent() * 1000.0F), this.logger);
        // With fewer than three fixes no pair two apart exists, so the event is reported with -1
        // markers and evaluation pauses until resume.
        if (decelerationWindow.size() < 3) {
            this.cancelTimer();
            this.speedDropChecked = true;
            Log2.debug(" GPSCorroboration ", "SpeedDrop = -1decelerationWindow.size() " + decelerationWindow.size());
            if (this.logger != null) {
                this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "processGPSCorroborationSpeedDrop", "location points are less than 3, setting deceleration rate to -1 ");
            }

            event.setHeading(-1.0F);
            event.setAvgSpeed(-1.0F);
            event.setPeakSpeed(-1.0F);
            event.setStartTime(-1L);
            event.setEndTime(event.getTimestamp());
            this.attachFeaturesToEvent(event);
            if (this.logger != null) {
                this.logger.writeLine("CollisionTag : location points are less than 3, setting deceleration rate to -1 \n");
            }
        } else {
            GpsReading steepestFix = null;
            float steepestDrop = 0.0F;

            // Speed change across every pair of fixes two positions apart; keeps the largest drop
            for (int index = 0; index < decelerationWindow.size() - 2; ++index) {
                float drop = this.computeSpeedDrop((GpsReading) decelerationWindow.get(index + 2), (GpsReading) decelerationWindow.get(index));
                // The drop starts at 0, so only pairs with a real slowdown become candidates; the
                // steepest one is the most negative.
                if (drop < steepestDrop) {
                    steepestFix = (GpsReading) decelerationWindow.get(index);
                    steepestDrop = drop;
                }
            }

            // The check passes when the drop is at least as steep as the threshold; for a
            // threshold of -8 a drop of -10 passes and -5 fails.
            if (!(steepestDrop <= this.decelerationThreshold(event.getSpeedVariance()))) {
                // On failure only this event's stored features are removed, and features from
                // other pending events stay in the map.
                if (this.config.getIfAccelMax()) {
                    this.removeStoredFeatures(event.getTimestamp());
                }

                StringBuilder builder = new StringBuilder();
                builder.append("Speed drop,fail= ");
                builder.append(steepestDrop);
                Log2.debug(" GPSCorroboration ", builder.toString());
                if (this.logger != null) {
                    this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "processGPSCorroborationSpeedDrop", "GPS deceleration corroboration was failed, deceleration = " + steepestDrop);
                }

                if (this.logger != null) {
                    this.logger.writeLine("CollisionTag : GPS deceleration corroboration was failed, deceleration = " + steepestDrop + "\n");
                }

                return;
            }

            // Success cancels every other pending corroboration task and blocks new triggers until
            // resumeEvaluation.
            this.cancelTimer();
            this.speedDropChecked = true;
            event.setHeading(steepestDrop);
            event.setAvgSpeed(steepestFix.getSpeedMph());
            // Reads the speed of the later fix of the steepest pair, two positions after
            // steepestFix.
            float peakSpeed = ((GpsReading) decelerationWindow.get(decelerationWindow.indexOf(steepestFix) + 2)).getSpeedMph();
            event.setPeakSpeed(peakSpeed);
            event.setStartTime(steepestFix.getReceivedTime().longValue());
            event.setEndTime(((GpsReading) decelerationWindow.get(decelerationWindow.size() - 1)).getReceivedTime().longValue());
            this.attachFeaturesToEvent(event);
            if (this.logger != null) {
                DiagnosticLogger diagnosticLogger = this.logger;
                StringBuilder builder = new StringBuilder();
                builder.append("CollisionTag : GPS deceleration corroboration was satisfied with a deceleration of ");
                builder.append(steepestDrop);
                builder.append(" mph/s \n");
                diagnosticLogger.writeLine(builder.toString());
            }

            if (this.logger != null) {
                this.logger.logEvent(true, "CollisionTag C_MEM_MGR", "processGPSCorroborationSpeedDrop", "GPS deceleration corroboration was satisfied with a deceleration of " + steepestDrop + " mph/s ");
            }
        }

        this.eventCallback.onCollisionEvent(event);
    }

    /**
     * With getIfAccelMax, the event takes every feature set still stored, from any window that
     * triggered, and the map is then emptied.
     */
    private void attachFeaturesToEvent(MotionState event) {
        if (this.config.getIfAccelMax()) {
            Queue queue = new LinkedList();
            queue.addAll(this.windowFeatures.values());
            event.setFrameQueue(queue);
            this.clearFeatureMap();
        }

    }

    /**
     * Static accessors expose private state; the setters return the value they were given.
     */
    public static boolean isAccelReceived(MemsCollisionDetector detector) {
        return detector.accelReceived;
    }

    public static boolean setAccelReceived(MemsCollisionDetector detector, boolean received) {
        detector.accelReceived = received;
        return received;
    }

    public static boolean isLocationReceived(MemsCollisionDetector detector) {
        return detector.locationReceived;
    }

    public static boolean setLocationReceived(MemsCollisionDetector detector, boolean received) {
        detector.locationReceived = received;
        return received;
    }

    public static DiagnosticLogger getLogger(MemsCollisionDetector detector) {
        return detector.logger;
    }

    public static EventListener2 getEventCallback(MemsCollisionDetector detector) {
        return detector.eventCallback;
    }

    /**
     * Returns the live list and not a copy, so callers should lock on it as the detector does.
     */
    public static List getLocationFixes(MemsCollisionDetector detector) {
        return detector.locationFixes;
    }
}
