/*
 * Watches activity-transition events for an exit transition followed by entry into activity type
 * 0, and reports that to its listener as a drive. Events reach the registered callback and run on
 * the "TransitionUpdate" executor. They are processed only while started, with a non-null result,
 * no transition objection and location permission held. The static shouldStartProcessing flag
 * carries the seen-exit state across batches and across all instances, and each start resets it.
 * On a match the helper unregisters itself before notifying.
 */
package com.selrator.coreEngine.tripinit.detection;

import android.content.Context;

import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.LogSessionManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.DataRecorder;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.TransitionDataManager;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.List;

public class TransitionDetectionHelper {

    final private Context context;

    /**
     * When true, every incoming result is dropped; TripInitiator.addObjection sets it.
     */
    private boolean transitionActive;
    /**
     * Static, so an exit seen by any instance arms them all. It stays true after a detection until
     * the next start resets it.
     */
    private static boolean shouldStartProcessing = false;
    private boolean started;


    private TransitionDataManager.TransitionResultListener transitionCallback = new TransitionCallback();

    private final TransitionDetectionListener listener;

    public TransitionDetectionHelper(Context context, TransitionDetectionListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Registering only when not started avoids a duplicate callback. Resetting the flag means an
     * exit seen before this start cannot arm detection.
     */
    public void startActivityTransitionDetection(){
        if(!started){
            Logger2.logEntry(true, "TD_H", "startActivityTransitionDetection", "Transition Detection Helper : Started Recognition");
            TransitionDataManager.getInstance(context).registerListener(transitionCallback, LocationUpdateMode.BROADCAST);
            shouldStartProcessing = false;
            started = true;
        } else {
            Logger2.logWithTagAndDetail("TD_H","startActivityTransitionDetection","Not Starting, isStarted :" + started);
        }
    }

    public void setTransitionActive(boolean transitionActive) {
        this.transitionActive = transitionActive;
    }

    public boolean isDetecting() {
        return started;
    }


    /**
     * Called on detection and by TripInitiator when the other detector fires or on stop; a call
     * while not started only logs.
     */
    public void stopTransitionUpdates(){
        if(started) {
            Logger2.logEntry(true,"TD_H","stopTransitionUpdates","Stopped Recognition");
            TransitionDataManager.getInstance(context).unregisterListener(transitionCallback, LocationUpdateMode.BROADCAST);
            started=false;
        }else {
            Logger2.logWithTagAndDetail("TD_H","stopTransitionUpdates","Not Stopping Recognition,isStarted :" + started);
        }

    }

    /**
     * Unregisters before notifying, so queued batches fail the started check. The confidence
     * stored in the session params is whatever value notifyDriveDetected passes in.
     */
    private void handleDriveDetected(int confidence) {
        stopTransitionUpdates();
        if (listener != null) {
            LogSessionManager.setSessionParams(confidence, CoreConstants.DetectionSource.T.name());
            listener.onDriveDetected();
        }
    }

    public final class TransitionCallback implements TransitionDataManager.TransitionResultListener {

        @Override
        public void onTransitionResult(final ActivityTransitionResult result) {
            ExecutorRegistry.
                    getExecutor("TransitionUpdate").
                    execute(new Runnable() {
                        @Override public void run() {
                            if (!transitionActive & result != null) {
                                if (started) {
                                    if(EngineUtils.hasLocationPermissions()) {
                                        processTransitionUpdates(result);
                                    }
                                }
                            }
                        }
                    });
        }

        private void processTransitionUpdates(ActivityTransitionResult result) {
            List<ActivityTransitionEvent> transitionEvents = result.getTransitionEvents();
            // Events are handled in batch order, so an exit followed by an enter in the same batch
            // triggers at once. Example: [type 1, type 0 with activity 0] triggers on the second
            // event, while [type 0 with activity 0, type 1] only arms the flag.
            for(ActivityTransitionEvent event: transitionEvents){
                // Processing begins once an exit transition (1) has been seen
                if (event.getTransitionType() == 1) {
                    shouldStartProcessing = true;
                }
                Logger2.logWithTagAndDetail("TD_H","processTransitionUpdates",event.toString() +
                        (shouldStartProcessing?"shouldStartProcessing=true":"shouldStartProcessing=false"));

                if (shouldStartProcessing
                        && event.getTransitionType() == 0
                        && event.getActivityType() == 0) {
                    EngineUtils.handleUserLog("Driving activity detected. \n", context);
                    // The event's transition type (always 0 here) is passed as the confidence.
                    notifyDriveDetected(event.getTransitionType());
                } else {
                    Logger2.logWithTagAndDetail("TD_H","processTransitionUpdates","Driving Activity Enter not detected.");
                }
                // Every event is recorded when raw data is allowed, whether or not it matched.
                if(EngineUtils.isRawDataAllowed())
                    DataRecorder.record(event);
            }
        }
    }

    private void notifyDriveDetected(int confidence) {
        Logger2.logEntry(true, "TD_H", "driveDetected", "confidence : " + confidence);
        handleDriveDetected(confidence);
    }

    public interface TransitionDetectionListener {
        void onDriveDetected();
    }
}
