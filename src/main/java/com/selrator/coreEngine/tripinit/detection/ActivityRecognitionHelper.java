/*
 * Decides from activity-recognition results whether the user has started driving and reports that
 * once to its listener. Results reach the registered callback and are handed to the
 * "ActivityDetection" executor. They are examined only while recognition is running, no objection
 * is set and location permission is held. A single IN_VEHICLE result with confidence of at least
 * 75 triggers at once. Otherwise IN_VEHICLE results of at least 50 are kept in recentActivities,
 * and a mean of at least 65 over the newest two or more triggers. On detection the helper stops
 * itself before calling the listener.
 */
package com.selrator.coreEngine.tripinit.detection;

import android.content.Context;
import android.util.Pair;

import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.LogSessionManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.DataRecorder;
import com.selrator.coreEngine.mock.MockActivityFeeder;
import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionHelper {

    /**
     * Time of the last IN_VEHICLE result that did not trigger a drive. It stays 0 until the first
     * such result and is used to drop history older than two minutes.
     */
    private long lastDetectionTime = 0;

    /**
     * Application Context
     */
    private final Context context;

    /**
     * True between a start, real or simulated, and stopActivityRecognition. It prevents a second
     * registration and makes results still queued after a stop be ignored.
     */
    private boolean recognitionStarted;

    /**
     * When true, every incoming result is dropped before processing while the registration stays
     * in place.
     */
    private boolean objectionActive;

    /**
     * Recent in-vehicle detections as (activity type, confidence) pairs
     */
    private List<Pair<Integer, Integer>> recentActivities = new ArrayList<>();


    private ActivityDataManager.ActivityResultListener activityCallback =
            new ActivityRecognitionCallback();

    /**
     * Feeds activity updates while running in simulation
     */
    private MockActivityFeeder activityUpdateClient;

    /**
     * Listener Interface for Drive Detected callback
     */
    private final ActivityRecognitionListener listener;

    public ActivityRecognitionHelper(Context context, ActivityRecognitionListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Registers only once; a second call while running does nothing, so the callback is never
     * added twice.
     */
    public void startActivityRecognition() {
        // recognition request
        if (!recognitionStarted) {
            Logger2.logEntry(true, "AD_H", "startActivityRecognition", "Activity Recognition Helper : Started Recognition");
            ActivityDataManager.getInstance(context).registerListener(activityCallback, LocationUpdateMode.BROADCAST);
            recognitionStarted = true;
        }
    }

    public void setObjectionActive(boolean objectionActive) {
        this.objectionActive = objectionActive;
    }

    /**
     * Simulation start: it clears old history and sets the running flag directly, so the callback
     * accepts results coming from the mock feeder rather than from ActivityDataManager.
     */
    public void startActivityUpdates() {
        if(recentActivities!=null)
            recentActivities.clear();
        recognitionStarted = true;
        activityUpdateClient = new MockActivityFeeder(context);
        activityUpdateClient.setListener(activityCallback);
    }

    /**
     * Stop ActivityRecognition Client Update.
     */
    public void stopActivityRecognition() {
        // The flag is set by simulation too, so stopping after a simulated start also calls
        // unregisterListener. The mock feeder is stopped separately, and only while it is still
        // feeding.
        if (recognitionStarted) {
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "AD_H", "stopActivityRecognition", "Stopped Recognition");
            ActivityDataManager.getInstance(context).unregisterListener(activityCallback, LocationUpdateMode.BROADCAST);
        } else {
            Logger2.logWithTagAndDetail(CoreConstants.LOG_PREFIX + "AD_H", "stopActivityRecognition", "Not stopping Recognition");
        }

        if (activityUpdateClient != null && activityUpdateClient.isFeeding()) {
            activityUpdateClient.stopFeeding();
            activityUpdateClient = null;
        }

        // Cleared at the end so that tasks already queued on the executor fail the
        // recognitionStarted check.
        recognitionStarted = false;
    }

    /**
     * Stopping first makes later queued results be ignored before the listener runs. Session
     * params are set only when a listener exists, with source A and the triggering confidence,
     * which is either a single result's value or the computed mean.
     */
    private void handleDriveDetected(int confidence) {
        stopActivityRecognition();

        // Clear the list of recent activities, once drive has been detected.
        recentActivities.clear();

        if (listener != null) {
            LogSessionManager.setSessionParams(confidence, CoreConstants.DetectionSource.A.name());
            listener.onDriveDetected();
        }
    }

    public boolean isRunning() {
        return recognitionStarted;
    }

    public interface ActivityRecognitionListener {
        void onDriveDetected();
    }

    public final class ActivityRecognitionCallback implements ActivityDataManager.ActivityResultListener {

        @Override
        public void onActivityResult(final ActivityRecognitionResult activityRecognitionResult) {
            // The checks run inside the executor task, so a stop or objection that lands before
            // the task runs still drops the result. Raw data is recorded after processing, and
            // only when allowed.
            ExecutorRegistry.
                    getExecutor("ActivityDetection").
                    execute(new Runnable() {
                        @Override public void run() {
                            if (!objectionActive) {
                                if (recognitionStarted) {
                                    if (EngineUtils.hasLocationPermissions()) {
                                        processRecognisedActivity(activityRecognitionResult);
                                        if(EngineUtils.isRawDataAllowed())
                                            DataRecorder.record(activityRecognitionResult);
                                    }
                                }
                            }
                        }
                    });
        }

        private boolean processRecognisedActivity(ActivityRecognitionResult activities) {
            DetectedActivity possibleActivity = activities.getMostProbableActivity();
            Logger2.logWithTagAndDetail("AD_H", "processRecognisedActivity", "Start motion activity updates to start trip");
            Pair<Integer, Integer> activityConfidencePair = null;
            // Results of any other activity leave activityConfidencePair null, so they neither
            // change the history nor update lastDetectionTime.
            if (isInVehicle(possibleActivity.getType())) {
                activityConfidencePair = new Pair<>(possibleActivity.getType(), possibleActivity.getConfidence());
                if (possibleActivity.getType() == DetectedActivity.IN_VEHICLE) {
                    // Fast path. For example, IN_VEHICLE at 80 triggers at once and bypasses the
                    // history, while at 70 it falls through to the averaging below.
                    if (possibleActivity.getConfidence() >= 75) {
                        Logger2.logEntry(true, "AD_H", "processRecognisedActivity", "Drive detected : " +
                                possibleActivity.getConfidence());
                        EngineUtils.handleUserLog("ActivityDetectionHelper Drive detected with IN_VEHICLE confidence " +
                                possibleActivity.getConfidence(), context);

                        handleDriveDetected(possibleActivity.getConfidence());

                        return true;
                    }
                }
                Logger2.logWithTagAndDetail("AD_H", "processRecognisedActivity", "ActivityDetectionReceiver : Detected Activity : " +
                        EngineUtils.activityName(possibleActivity.getType()) + " Confidence : " + possibleActivity.getConfidence());
            }

            // Store in-vehicle detections and check how often they occurred recently
            if (activityConfidencePair != null) {
                long mTimeElapsedFromPreviousEvent = System.currentTimeMillis() - lastDetectionTime;
                // If the last detection happened more than 2 minutes before, we are not considering it as part of the previous activities
                if (lastDetectionTime != 0 && (mTimeElapsedFromPreviousEvent > 1000 * 60 * 2))
                    recentActivities.clear();

                // Only results of 50 or more are stored, but a weaker IN_VEHICLE result still
                // refreshes lastDetectionTime below.
                if (possibleActivity.getConfidence() >= 50) {
                    recentActivities.add(activityConfidencePair);
                    int inVehicleCount = 0;
                    int totalConfidence = 0;
                    int meanConfidence;
                    // Walks from newest to oldest and checks the running mean of the newest k
                    // entries for each k of 2 or more, with integer division truncating. Example:
                    // 60 then 70 gives (70+60)/2 = 65 and triggers; 55, 60, 62 gives 122/2 = 61
                    // and then 177/3 = 59, so it does not.
                    for (int i = recentActivities.size() - 1; i >= 0; i--) {
                        int confidence;
                        int eventType;
                        Pair<Integer, Integer> mLastActEvent = recentActivities.get(i);
                        eventType = mLastActEvent.first;
                        // Every stored pair is IN_VEHICLE, so this test always passes and
                        // inVehicleCount counts entries from the newest.
                        if (isInVehicle(eventType)) {
                            inVehicleCount++;
                            confidence = mLastActEvent.second;
                            totalConfidence = totalConfidence + confidence;
                            if (inVehicleCount >= 2) {
                                meanConfidence = totalConfidence / inVehicleCount;
                                if (meanConfidence >= 50+15) {
                                    // This message is logged only while the mock feeder is
                                    // running.
                                    if (activityUpdateClient != null && activityUpdateClient.isFeeding()) {
                                        EngineUtils.handleUserLog("Driving activity detected. \n", context);
                                    }

                                    onDriveDetected(meanConfidence);
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Reached only when no drive was triggered by this result.
                lastDetectionTime = System.currentTimeMillis();
            }
            return false;
        }

        /**
         * Check if this activity is IN_VEHICLE
         *
         * @param activityType The detected activity to compare
         * @return True if the detected activity is IN VEHICLE, false otherwise.
         */
        private boolean isInVehicle(int activityType) {
            return activityType == DetectedActivity.IN_VEHICLE;
        }

        /**
         * Clears the history before handing over; handleDriveDetected then stops recognition and
         * clears it again.
         */
        private void onDriveDetected(int confidence) {
            Logger2.logEntry(true, "AD_H", "driveDetected", "ADR Con:" + confidence);
            recentActivities.clear();
            handleDriveDetected(confidence);
        }
    }
}
