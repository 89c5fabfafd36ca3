/*
 * Decides, for one run, whether a drive has started, proved false or timed out. It feeds location
 * and activity-recognition callbacks through filters and stop detectors and reports the first
 * outcome as a broadcast. Each location first goes through the timeout check, then the accuracy,
 * zero-speed and negative-speed filters, and then the detectors in list order. The first detector
 * that fires, or a timeout or the activity detector, calls broadcastDetection. That method stops
 * monitoring, writes or drops the buffered preamble points and sends the intent to
 * DriveDetectionController's receiver with a last_received_ts extra. lastTimestamp is the state
 * shared between the two listeners, and startDriveDetection must run first to build the detectors
 * and register the listeners.
 */
package com.selrator.coreEngine.detection;

import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.detection.util.DriveTimeoutChecker;
import com.selrator.coreEngine.detection.util.PreambleGpsWriter;
import com.selrator.coreEngine.drivestop.ActivityStopDetector;
import com.selrator.coreEngine.drivestop.DriveStartDetector;
import com.selrator.coreEngine.drivestop.FalseDriveDetector;
import com.selrator.coreEngine.drivestop.SpeedLimitStopDetector;
import com.selrator.coreEngine.drivestop.StopDetector;
import com.selrator.coreEngine.driving.filters.AccuracyLocationFilter;
import com.selrator.coreEngine.driving.filters.NegativeSpeedFilter;
import com.selrator.coreEngine.driving.filters.StationaryLocationFilter;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.DataRecorder;
import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.LocationDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the orchestrator class for Drive Detection. This class accepts and
 * applies/managed various detectors/filters to determine whether or not drive has started
 * Engine stops the DD monitoring upon start/false detection/timeouts
 *
 */
public class DriveDetectionMonitor {

    /**
     * Created anew in startDriveDetection before the activity listener is registered, so that
     * listener never sees it null.
     */
    private ActivityStopDetector activityFilter;
    private final DataReceiver sensorHub;
    private final ActivityDataManager activityDataManager;
    /**
     * Built once in the constructor and kept across runs; it compares each location timestamp with
     * the first one it ever saw.
     */
    private final DriveTimeoutChecker timeoutChecker;
    private Context context;

    // Filters
    private StationaryLocationFilter zeroGpsSpeedFilter;
    private NegativeSpeedFilter negativeGpsSpeedFilter;
    private AccuracyLocationFilter locationFilter;
    private PreambleGpsWriter preambleWriter;
    /**
     * Read once at construction; when set, each location that passes the filters without
     * triggering a detector, and each activity result, is passed to DataRecorder.
     */
    private boolean preambleEnabled;

    /**
     * Time of the latest location handled in this run, reset to 0 on start; detector and activity
     * broadcasts report this value.
     */
    private long lastTimestamp;
    private boolean started;

    /**
     * Detectors are checked in insertion order and the first match wins; access is synchronized
     * because stopDriveDetection clears the list.
     */
    private List<StopDetector<LocationEvent2>> filters = new ArrayList<>();


    /**
     * <p>
     * This is Drive Detection Monitor helps in detecting False activity/An actual activity.
     * </p>
     *
     * @param context: from where the it is called
     */
    public DriveDetectionMonitor(Context context) {
        this.context = context;
        sensorHub = DataReceiver.getInstance(context);
        activityDataManager = ActivityDataManager.getInstance(context);
        timeoutChecker = new DriveTimeoutChecker(context);

        zeroGpsSpeedFilter = new StationaryLocationFilter();
        negativeGpsSpeedFilter = new NegativeSpeedFilter();
        locationFilter = new AccuracyLocationFilter();
        preambleEnabled = EngineUtils.isRawDataAllowed();
    }


    /**
     * A timeout sends the false-activity broadcast stamped with the current time; otherwise points
     * that fail the accuracy, zero-speed or negative-speed filters are dropped but still update
     * lastTimestamp.
     */
    private LocationDataManager.LocationUpdateListener locationListener = new LocationDataManager.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(LocationEvent2 event) {

            // First check if it was timed out
            if (event.getTimestamp() != null && timeoutChecker.checkTimedOut(event.getTimestamp())) {
                // Since timed out so start false activity..
                broadcastDetection(new Intent(DriveDetectionController.falseActivityAction), System.currentTimeMillis());
            } else {

                //Filter all the points using accuracy filter-
                if (!locationFilter.shouldFilter(event)) {
                    // Begin gps points evaluated by Fast/speeding start detectors
                    if(!zeroGpsSpeedFilter.shouldFilter(event) && !negativeGpsSpeedFilter.shouldFilter(event)) {
                        synchronized (filters) {
                            for (int idx = 0; idx < filters.size(); idx++) {
                                // The first detector that fires sends its own intent, and later
                                // detectors are not consulted for this point.
                                if (filters.get(idx).shouldStopDriveDetection(event)) {
                                    // If no earlier location exists in this run, the detecting
                                    // point's time minus 10 ms is used; a first point at 50000
                                    // reports 49990.
                                    if (lastTimestamp == 0 && event.getTimestamp() != null) {
                                        // Detection already stopped so no new ts
                                        // Reduce by a bit so its <= last usable location but not exactly same
                                        lastTimestamp = event.getTimestamp() - 10;
                                    }
                                    // Send detection using the last stored timestamp (last location ts before detection stopped)
                                    broadcastDetection(filters.get(idx).getIntent(), lastTimestamp);
                                    // broadcastDetection has already stopped detection and flushed
                                    // the preamble, so returning keeps the triggering point out of
                                    // the buffer and leaves lastTimestamp at the previous
                                    // location.
                                    return;
                                }
                            }
                        }

                        // Only points that passed every filter and did not trigger a detector are
                        // buffered for the preamble.
                        if (preambleWriter != null) {
                            preambleWriter.addGpsPoint(event);
                        }

                        if (preambleEnabled) {
                            DataRecorder.record(event);
                        }
                    }else {
                        Logger2.logWithTagAndDetail("DDI", "onLocationUpdate", "mZeroGpsSpeedFilter/mNegativeGpsSpeedFilter filtered point");
                    }
                }
                // Also reached for points dropped by the filters, so lastTimestamp follows every
                // location that did not time out.
                if (event.getTimestamp() != null) {
                    lastTimestamp = event.getTimestamp();
                }
            }
        }
    };


    private ActivityDataManager.ActivityResultListener activityListener = new ActivityDataManager.ActivityResultListener() {
        @Override
        public void onActivityResult(ActivityRecognitionResult result) {
            // The raw result is recorded before it is evaluated, so a result that triggers
            // detection is recorded too.
            if (preambleEnabled) {
                DataRecorder.record(result);
            }
            // An activity-based stop reports the last location time, which is still 0 if no
            // location has arrived in this run.
            if (activityFilter.shouldStopDriveDetection(result)) {
                // Send detection using the last stored timestamp (last location ts before detection stopped)
                broadcastDetection(activityFilter.getIntent(), lastTimestamp);
            }
        }
    };


    /**
     * Stopping first unregisters both listeners, so no later callback can send a second broadcast;
     * preamble points are written only for a drive trigger and dropped otherwise, and the intent
     * is limited to this app's package.
     */
    private void broadcastDetection(Intent in, long timestamp) {
        stopDriveDetection();
        if (preambleWriter != null) {
            preambleWriter.flushGpsPoints(in.getAction().equals(DriveDetectionController.driveTriggerAction));
        }
        in.putExtra("last_received_ts", timestamp);
        in.setPackage(context.getPackageName());
        context.sendBroadcast(in);
    }

    /**
     * Called on every start; stopDriveDetection clears the list, so detectors do not pile up
     * across runs. The order decides which intent is sent when several detectors would fire on the
     * same point.
     */
    private void addFilters() {

        // Fast start filter
        filters.add(new DriveStartDetector(context));

        // False Drive start
        filters.add(new FalseDriveDetector(context));

        // Slow Moving/Stopped Drive filter
        filters.add(new SpeedLimitStopDetector(context));
    }


    /**
     * Each run gets fresh detectors, a fresh preamble buffer and lastTimestamp reset to 0; the
     * listeners are registered last, so no callback sees a run that is only half set up.
     */
    public void startDriveDetection() {
        if(!started) {
            this.started = true;
            lastTimestamp = 0;
            addFilters();

            activityFilter = new ActivityStopDetector(context);
            preambleWriter = new PreambleGpsWriter();

            Logger2.logEntry(true, "DDI", "startDriveDetection", "Drive Detection not yet Started!!");
            sensorHub.registerLocationListener(locationListener, LocationUpdateMode.CALLBACK);
            activityDataManager.registerListener(activityListener,LocationUpdateMode.CALLBACK);
        }
    }

    /**
     * Clearing under the same lock as the location loop keeps another thread's iteration from
     * seeing the list change partway through.
     */
    public void stopDriveDetection() {
        if (started) {
            started = false;
            synchronized (filters) {
                filters.clear();
            }
            sensorHub.unregisterLocationListener(locationListener,LocationUpdateMode.CALLBACK);
            activityDataManager.unregisterListener(activityListener,LocationUpdateMode.CALLBACK);
            Logger2.logEntry(true, "DDI", "stopDriveDetection", "Drive Detection Stopped!!");
        }
    }
}
