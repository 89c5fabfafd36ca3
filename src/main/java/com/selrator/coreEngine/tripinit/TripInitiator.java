/*
 * Decides when a trip is starting and hands the result to the caller's TripInitiatorListener.
 * startTripInitiator stores the callback and starts the activity-recognition and transition
 * detectors together. Whichever detector reports driving first stops the other, and the drive
 * detection controller is started. That controller then either delivers a location to the
 * callback, restarts the detectors after a false activity, or cancels the trip. The listener field
 * is shared by every callback and set to null after the first reported drive, so each registered
 * callback gets at most one onDriveDetected. A separate simulation start feeds mock activity
 * updates instead.
 */
package com.selrator.coreEngine.tripinit;

import android.content.Context;
import android.location.Location;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.listener.TripEventDispatcher;
import com.selrator.coreEngine.driving.listener.TripEventListener;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.LogSessionManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.tripinit.detection.ActivityRecognitionHelper;
import com.selrator.coreEngine.tripinit.detection.TransitionDetectionHelper;
import com.selrator.coreEngine.detection.DriveDetectionController;

public class TripInitiator {

    private ActivityRecognitionHelper activityRecognitionHelper;
    private DriveDetectionController driveDetectionHelper;
    private TransitionDetectionHelper transitionDetectionHelper;
    /**
     * Caller callback. It is set by startTripInitiator or the simulation start, and set to null
     * after a drive is reported or by stopTripInitiator(true), so every use of it is null-checked.
     */
    private TripInitiatorListener listener;
    private TripEventListener tripEventLogger;
    private Context context;

    /**
     * Field initializers run before the constructor body, so the three listener fields passed to
     * the detectors here are already non-null. Nothing is started until startTripInitiator.
     */
    public TripInitiator(Context context) {
        this.context = context;

        activityRecognitionHelper = new ActivityRecognitionHelper(context, activityRecognitionListener);
        driveDetectionHelper = new DriveDetectionController(context, driveDetectionListener);
        transitionDetectionHelper = new TransitionDetectionHelper(
                context, transitionListener);

        tripEventLogger = TripEventDispatcher.getInstance(context);

    }

    /**
     * Fires after the transition helper has already unregistered itself. Stopping activity
     * recognition here leaves only the drive detection controller running for this candidate
     * drive.
     */
    private final TransitionDetectionHelper.TransitionDetectionListener transitionListener = new TransitionDetectionHelper.TransitionDetectionListener() {
        @Override
        public void onDriveDetected() {
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "onDriveActivityDetected", "Driving Activity Detected");

            // The transition helper stops itself; stop the other detector too
            if (activityRecognitionHelper != null)
                activityRecognitionHelper.stopActivityRecognition();

            startDriveDetection();
        }
    };

    /**
     * Mirror of the transition listener: the recognition helper has stopped itself, and the
     * transition helper is stopped here before drive detection starts.
     */
    private final ActivityRecognitionHelper.ActivityRecognitionListener activityRecognitionListener = new ActivityRecognitionHelper.ActivityRecognitionListener() {
        @Override
        public void onDriveDetected() {
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "onDriveActivityDetected", "Driving Activity Detected");

            // The recognition helper stops itself; stop the other detector too
            if (transitionDetectionHelper != null)
                transitionDetectionHelper.stopTransitionUpdates();

            startDriveDetection();
        }
    };

    private final DriveDetectionController.DriveDetectionListener driveDetectionListener = new DriveDetectionController.DriveDetectionListener() {
        @Override
        public void onFalseActivity(long timestamp) {
            EngineUtils.handleUserLog("onFalseActivityRecognition called", context);
            LogSessionManager.rotateSession(context);
            // Report that trip detection stopped without a recording
            if (tripEventLogger != null) {
                tripEventLogger.onTripDetectionStopped(false, timestamp);
            }

            if (!DataStore.isMaxSpeedReached(context)) {
                Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "onFalseActivityRecognition", "False Activity Detected - Restarting Activity Recognition");
                // startActivityRecognition restarts the detectors only when getTripInitMode()
                // returns 0, so the restart relies on the drive detection controller no longer
                // reporting isStarted() by now.
                startActivityRecognition();
            } else {
                Logger2.logWithTagAndDetail("TI","onFalseActivityRecognition","AeroplaneSpeedFlag :" + DataStore.isMaxSpeedReached(context));
                if(listener != null)
                    listener.onTripCancelled();
            }
            MockTripManager.getInstance().setActive(false);
        }

        @Override
        public void onLocationUpdate(Location location, long timestamp) {
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "onDriveDetected", "Drive Detected");

            if (listener != null) {
                listener.onDriveDetected(location, timestamp);
                // Drop the listener once the drive has been reported
                listener = null;
            }
        }

        @Override
        public void onAeroplaneSpeed(long timestamp) {
            LogSessionManager.rotateSession(context);
            // Report that trip detection stopped without a recording
            if (tripEventLogger != null) {
                tripEventLogger.onTripDetectionStopped(false, timestamp);
            }
            if (listener != null)
                listener.onTripCancelled();

            MockTripManager.getInstance().setActive(false);
        }
    };

    /**
     * Shared by both detector listeners, so drive detection starts in the same way whichever
     * detector fired.
     */
    private void startDriveDetection() {
        Logger2.logWithTag(CoreConstants.LOG_PREFIX + "TI", "startDriveDetection");

        if (driveDetectionHelper != null) {
            driveDetectionHelper.startDriveDetection();
        } else {
            Logger2.logWithTagAndDetail("TI", "startDriveDetection", "mDriveDetectionHelper is NULL..");
        }
    }

    /**
     * Also used to restart after a false activity. Both detectors start only when the engine mode
     * is not 1 and getTripInitMode() is 0, meaning neither recognition nor drive detection is
     * running. Any exception is caught and logged, so callers carry on.
     */
    private void startActivityRecognition() {
        try {
            // Notifications disabled: publish a warning error
            if (EngineUtils.areNotificationsDisabled(context)) {
                Logger2.logEntry(true, "TI", "startActivityRecognition", "Notifications are disabled!");
                EngineUtils.handleUserLog("Notifications are disabled! \n", context);
                ErrorManager.getInstance().publishError(new DEMError("NotificationDisabled", 11004, "Warning: Notifications are disabled. As a result, foreground services may be affected. Trip Detection and Recording\u00a0may become inconsistent unless enabled again."));
            }
            // Engine mode 1 is the driving engine mode
            if (DEMDrivingEngineManager.getInstance().getEngineMode() != 1) {
                if (getTripInitMode() == 0) {
                    activityRecognitionHelper.startActivityRecognition();
                    // Transition detection is started only if it is not already running;
                    // recognition has its own equivalent guard inside the helper.
                    if(transitionDetectionHelper != null && !transitionDetectionHelper.isDetecting()) {

                        Logger2.logEntry(true,"TI","startActivityTransitionDetection","Transition Detection Started");
                        transitionDetectionHelper.startActivityTransitionDetection();
                    }
                    if (tripEventLogger != null) {
                        tripEventLogger.onActivityDetectionStarted(System.currentTimeMillis());
                    }
                } else {
                    Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "startActivityRecognition", "NOT starting Activity Recognition, as TripInitMode is + " + getTripInitMode());
                }
            } else {
                Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "startActivityRecognition", "NOT starting Activity Recognition,  EngineMode() == DEMEngineMode.ENGINE_MODE_DRIVING");
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "TI", "startActivityRecognition()", "Exception: " + e.getLocalizedMessage());
        }
    }



     /*
     TRIP_INIT_NONE       0
     TRIP_INIT_AR         1
     TRIP_INIT_DD         2
     */

    public int getTripInitMode() {
        // Recognition takes precedence: if it and drive detection both report running, the result
        // is 1. The transition helper is not checked, so it running alone still yields 0.
        if (activityRecognitionHelper != null && activityRecognitionHelper.isRunning()) {
            return 1;
        } else if (driveDetectionHelper != null && driveDetectionHelper.isStarted()) {
            return 2;
        } else {
            return 0;
        }
    }


    /**
     * Any non-zero objection makes both detector callbacks drop incoming results, and 0 lets them
     * process again. Registrations are left in place, so results keep arriving and are simply
     * ignored.
     */
    public void addObjection(int objection) {
        if (activityRecognitionHelper!=null) {
            activityRecognitionHelper.setObjectionActive(objection != 0);
            transitionDetectionHelper.setTransitionActive(objection != 0);
        }
        else{
            Logger2.logEntry(true,"TI","addObjection","Cannot add objection as ActivityRecognitionHelper is NULL..");
        }
    }



    /**
     * The callback is stored before starting so any detection can reach it. If a detector is
     * already running, getTripInitMode() is non-zero and only the callback is replaced.
     */
    public void startTripInitiator(TripInitiatorListener callback) {
        Logger2.logEntry(true, "TI", CoreConstants.LOG_PREFIX + "startTripInitiator", "started TripInitiator - TripInitMode " + getTripInitMode());
        listener = callback;
        startActivityRecognition();
    }


    /**
     * With false, the detectors and the callback are kept and only a running drive detection is
     * stopped. With true, both detectors are unregistered and the callback is cleared, so no later
     * drive or cancel reaches the old caller.
     */
    public void stopTripInitiator(boolean shouldStopActivityRecognition) {

        Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "stopTripInitiator", "shouldStopActivityRecognition: " + shouldStopActivityRecognition);

        if (shouldStopActivityRecognition) {
            if (activityRecognitionHelper != null)
                activityRecognitionHelper.stopActivityRecognition();

            if (transitionDetectionHelper != null)
                transitionDetectionHelper.stopTransitionUpdates();

            listener = null;
        }

        // Stop drive detection whenever it is running
        if (driveDetectionHelper != null && driveDetectionHelper.isStarted()) {
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "TI", "stopDriveDetection()", "Stopping Drive Detection");
            if (tripEventLogger != null) {
                // Reported as detection stopped without a recording, the same way as a false
                // activity or aeroplane speed.
                tripEventLogger.onTripDetectionStopped(false, System.currentTimeMillis());

            }
            driveDetectionHelper.stopDriveDetection();
        }

    }

    /**
     * Simulation start: it marks the mock manager active and feeds activity updates from a mock
     * feeder instead of the real recognition client. Transition detection and the engine-mode and
     * notification checks are skipped. The false-activity and aeroplane-speed callbacks switch the
     * mock flag off again.
     */
    public void startTripInitiatorInSimulation(TripInitiatorListener callback) {
        listener = callback;
        if(activityRecognitionHelper!=null) {
            MockTripManager.getInstance().setActive(true);
            activityRecognitionHelper.startActivityUpdates();
        }
        else{
            Logger2.logEntry(true, "TI","startTripInitiatorInSimulation","ActivityRecognitionHelper is NULL..");
        }
    }

    /**
     * onDriveDetected arrives at most once per registered callback. onTripCancelled comes from the
     * max-speed branch of a false activity or from aeroplane speed.
     */
    public interface TripInitiatorListener {
        void onDriveDetected(Location location, long timestamp);

        void onTripCancelled();
    }
}
