/*
 * Ends a trip when the user appears to be on foot, using speed and activity recognition in
 * sequence. onLocation switches the activity listener on when speed drops below 2.75 and off when
 * it rises again, with monitoringActive keeping each switch to one call per transition. While
 * registered, the listener skips in-vehicle results and any below 80 confidence, counts on-foot,
 * walking and running results, and once two are counted with an average of at least 75 it stops
 * the monitor and asks the driving callback to stop the trip. The counters reset whenever
 * listening is switched off, so a burst of speed discards earlier foot evidence.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.Context;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.DataRecorder;
import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

/**
 * This class is responsible for checking physical activity for auto stop trip scenario
 */
public class TripAutoStopMonitor2 extends LocationMonitorBase {
    /**
     * True while the activity listener is registered for a low-speed period; cleared by stop() and
     * by the next faster location.
     */
    private boolean monitoringActive;

    public TripAutoStopMonitor2(Context ctx, DrivingContext drivingContext) {
        super(ctx, drivingContext);
    }

    /**
     * Counted foot samples and their summed confidence since the last reset; other activity types
     * such as still do not clear them.
     */
    private int sampleCount = 0;

    private int confidenceTotal = 0;


    /**
     * Activity Listener which triggers when we have activity info
     */
    private ActivityDataManager.ActivityResultListener activityListener = new ActivityDataManager.ActivityResultListener() {
        // Runs for each recognition result while registered; raw results are recorded before
        // filtering, so rejected results still reach DataRecorder when raw collection is allowed.
        @Override
        public void onActivityResult(ActivityRecognitionResult arr) {
            DetectedActivity highestProbableActivity = arr.getMostProbableActivity();
            int activityType = arr.getMostProbableActivity().getType();
            int confidence = arr.getMostProbableActivity().getConfidence();

            //If raw data collection is on , record data
            if(EngineUtils.isRawDataAllowed()){
                DataRecorder.record(arr);
            }

            // Because only results with confidence 80 or more pass, every counted sample is at
            // least 80 and the integer average below cannot fall under 75, so the trip stops on
            // the second counted foot sample.
            if((activityType == DetectedActivity.IN_VEHICLE) || (confidence < 80)) {
                return;
            }

            Logger2.logWithTag("TASM_MNTR", "activityUpdateListener : Detected Activity : " + EngineUtils.activityName(activityType)
                    + " Confidence : " + highestProbableActivity.getConfidence());

            /**
             * Only On Foot, Walking and Running activities cut the trip
             * if confidence of these stays higher.
             */
            switch (activityType) {
                case DetectedActivity.ON_FOOT:
                case DetectedActivity.WALKING:
                case DetectedActivity.RUNNING:
                    sampleCount++;
                    confidenceTotal += confidence;
                    // Example: WALKING 85 then RUNNING 90 gives 175 / 2 = 87 with integer
                    // division, which meets the check.
                    if (sampleCount >= 2 && ((confidenceTotal / sampleCount) >= 75)) {
                        Logger2.logEntry(true,"TASM_MNTR","","Stopping trip, Type: " +  activityType + ", : " +
                                confidence);
                        // stop() runs first so the listener is unregistered and the counters reset
                        // before stopTrip is called.
                        stop();
                        drivingCallback.stopTrip(0, 14, 0);
                    }

                    break;
                default:
                    Logger2.logWithTagAndDetail("TASM_MNTR", "activityUpdateListener", "default case");
                    break;
            }

        }
    };


    /**
     * Unregisters the activity listener and resets both counters; called when speed rises and from
     * stop().
     */
    private void startListening(){
        sampleCount = 0;
        confidenceTotal = 0;
        ActivityDataManager.getInstance(context).unregisterListener(activityListener, LocationUpdateMode.CALLBACK);

    }

    /**
     * Registers the activity listener; called when speed first drops below the threshold.
     */
    private void stopListening(){
        ActivityDataManager.getInstance(context).registerListener(activityListener, LocationUpdateMode.CALLBACK);
    }


    @Override
    public void start() {
        super.start();
        Logger2.logEntry(true,"TASM_MNTR", "start", "TripAutoStopWithMotionMonitor started : " + System.currentTimeMillis());
    }

    @Override
    public void onLocation(LocationEvent2 locationEvent) {
        // Activity updates are only listened to while the speed stays low
        if (locationEvent.getSpeed() < (float) 2.75) {
            // Already registered for this low-speed period, so returning avoids registering the
            // listener again on every slow fix.
            if(monitoringActive)
                return;
            stopListening();
            monitoringActive = true;
        }
        else {
            // Nothing to undo unless a low-speed period was active.
            if(!monitoringActive) return;
            startListening();
            monitoringActive = false;
        }
    }

    @Override
    public void stop(){
        super.stop();
        Logger2.logEntry(true,"TASM_MNTR", "stop", "TripAutoStopWithMotionMonitor stopped ");
        // Cleared so that the next slow location registers the listener afresh.
        monitoringActive=false;
        startListening();
    }

}
