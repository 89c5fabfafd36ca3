/*
 * Keeps one shared list of activity recognition listeners, starting motion activity updates when
 * the first listener registers and stopping them when the last one leaves. In BROADCAST mode with
 * the default SensorProviderImpl, start and stop requests go as intents to
 * ActivityBroadcastReceiver, which asks SensorProviderImpl for updates for itself. Otherwise the
 * provider calls an ActivitySensorListener directly. Both paths end in dispatchResult, which
 * forwards each result to the listeners under the manager's lock. Sensor errors from either path
 * are republished through ErrorManager as DEMError.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;
import com.selrator.sensor.receiver.SensorErrorReceiver;
import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages activity recognition updates from the sensor provider
 * and dispatches them to the registered listeners
 */
public class ActivityDataManager {

    /**
     * Listener interface for activity recognition results
     */
    public interface ActivityResultListener {
        void onActivityResult(ActivityRecognitionResult result);
    }

    /**
     * The action strings are built from the engine package name. The receiver compares an incoming
     * intent's action with them, through getStartAction and getStopAction, to tell a start request
     * from a stop request.
     */
    private static final String startRecognitionAction = EngineUtils.getEnginePackageName() + ".activitydetection.START_ACTIVITY_RECOGNITION";
    private static final String stopRecognitionAction = EngineUtils.getEnginePackageName() + ".activitydetection.STOP_ACTIVITY_RECOGNITION";
    private static ActivityDataManager instance;
    /**
     * Guarded by this manager's monitor in register, unregister and dispatch. The size changing
     * from 0 to 1 starts the fetch, and from 1 to 0 stops it.
     */
    private final List<ActivityResultListener> listeners = new ArrayList<>();
    private Context context;

    /**
     * Private Constructor, Singleton
     */
    private ActivityDataManager(Context context) {
        this.context = context;
    }

    /**
     * Public method, Singleton, returns the instance created or creates and returns instance
     */
    public static ActivityDataManager getInstance(Context context) {
        // Single Checked
        if (instance == null) {
            // Double
            synchronized (ActivityDataManager.class) {
                // Checked Locking
                if (instance == null) {
                    // The context passed on the first call is kept for the life of the singleton,
                    // and contexts given on later calls are ignored.
                    instance = new ActivityDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Initiates the start activity fetch
     */
    private void startActivityFetch(LocationUpdateMode sensorListenerType) {
        // sensorListenerType.name() throws on a null mode before anything is started.
        Logger2.logEntry(true, "AD_MGR", "startActivityFetch",
                "sensorListenerType : " + sensorListenerType.name());

        // Sensor Provider instance
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getSensorProvider();

        // If Sensor Provider instance is not null
        if (sensorProvider != null) {

            // Boolean flag for Default Sensor Provider Instance
            boolean defaultSensorProvider = sensorProvider instanceof SensorProviderImpl;

            // Logging
            Logger2.logEntry(true, "AD_MGR", "startActivityFetch",
                    "Default sensor Provider " + defaultSensorProvider);

            // The receiver path is used only when BROADCAST is asked for and the provider is the
            // default SensorProviderImpl. Any other provider or mode is driven directly and
            // reports to a new ActivitySensorListener.
            if (LocationUpdateMode.BROADCAST.equals(sensorListenerType) &&
                    defaultSensorProvider) {

                Intent startRecognition = new Intent(context,
                        ActivityBroadcastReceiver.class)
                        .setAction(startRecognitionAction);
                // The intent names ActivityBroadcastReceiver explicitly, so that receiver gets the
                // start action and turns it into startRecognition.
                context.sendBroadcast(startRecognition);

            } else {

                // Each start creates a fresh ActivitySensorListener bound to this manager, so
                // results reach dispatchResult without passing through any intent.
                sensorProvider.startMotionActivityUpdates(new ActivitySensorListener(),
                        CoreConstants.TimingConstants.samplingPeriod);
            }

        } else {

            // Logging
            Logger2.logEntry(true, "AD_MGR", "startActivityFetch",
                    "Sensor Provider instance is NULL !!");
        }
    }


    /**
     * Dispatches the ActivityRecognition result data to dispatchToListeners method
     */
    public static boolean dispatchResult(ActivityDataManager locationManager,
                                         ActivityRecognitionResult result) {
        // Returns the dispatch outcome so the broadcast receiver can react when nobody was
        // listening.
        return locationManager.dispatchToListeners(result);
    }

    /**
     * Iterates over the listeners and dispatches the activity result to each of them
     *
     * @return true if there was at least one listener
     */
    private boolean dispatchToListeners(ActivityRecognitionResult result) {
        // Holding the monitor while iterating keeps register and unregister from changing the list
        // in the middle of the loop. The listener callbacks run while the lock is held.
        synchronized (this) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onActivityResult(result);
                }
                return true;
            }
        }
        // false means the list was empty and the result went nowhere.
        return false;
    }

    /**
     * Stops the activity fetch
     */
    private void stopActivityFetch(LocationUpdateMode sensorListenerType) {
        Logger2.logEntry(true, "AD_MGR", "stopActivityFetch",
                "sensorListenerType : " + sensorListenerType.name());

        // Sensor Provider instance
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getSensorProvider();

        // Check if sensor provider instance is not null
        if (sensorProvider != null) {

            // This is the same test as in startActivityFetch, so with the same mode and provider
            // the stop goes down the path the start took.
            if (LocationUpdateMode.BROADCAST.equals(sensorListenerType) &&
                    sensorProvider instanceof SensorProviderImpl) {

                Intent stopRecognition = new Intent(context,
                        ActivityBroadcastReceiver.class)
                        .setAction(stopRecognitionAction);
                context.sendBroadcast(stopRecognition);

            } else {

                sensorProvider.stopMotionActivityUpdates();
            }

        } else {

            // Logging
            Logger2.logEntry(true, "AD_MGR", "stopActivityFetch",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Register a new ActivityRecognitionResult listener
     */
    public void registerListener(ActivityResultListener listener, LocationUpdateMode sensorListenerType) {
        synchronized (this) {
            // Duplicates are allowed. A listener registered twice gets each result twice and needs
            // two unregister calls.
            listeners.add(listener);
            if (listeners.size() == 1) {
                // Only the first listener starts the fetch. Later registrations join the running
                // fetch, and the mode passed with them is not used.
                startActivityFetch(sensorListenerType);
            }
        }
        Logger2.logEntry(true, "AD_MGR",
                "registerForActivityUpdates", "Listener size : " + listeners.size());
    }

    /**
     * Un-Listen to registered ActivityRecognitionResult listener
     */
    public void unregisterListener(ActivityResultListener listener, LocationUpdateMode sensorListenerType) {
        synchronized (this) {
            // remove drops one occurrence. If the listener was not registered the size is
            // unchanged, so an already empty list triggers the stop again.
            listeners.remove(listener);
            if (listeners.size() == 0) {
                stopActivityFetch(sensorListenerType);
            }
        }
        Logger2.logEntry(true, "AD_MGR",
                "unregisterFromActivityUpdates", "Listener size : " + listeners.size());
    }

    /**
     * Default Sensor Motion activity receiver
     */
    public static class ActivityBroadcastReceiver extends SensorErrorReceiver {

        // Log TAG
        private final String logTag = "AB_RCVR";

        /**
         * Starts requesting for motion activity updates from the default sensor provider.
         */
        private void startRecognition(Context context) {
            Logger2.logEntry(true, CoreConstants.logPrefix + logTag,
                    "Start Activity Recognition", "");
            // Hands this receiver and the sampling period to SensorProviderImpl. onReceive then
            // treats any intent carrying a recognition result as an update rather than as a start
            // or stop request.
            SensorProviderImpl.getInstance(context)
                    .startMotionActivityReceiver(this,
                            CoreConstants.TimingConstants.samplingPeriod);
        }

        /**
         * Stops requesting for motion activity updates from the default sensor provider.
         */
        private void stopRecognition(Context context) {
            Logger2.logEntry(true, CoreConstants.logPrefix + logTag,
                    "Stop Activity Recognition", "");
            SensorProviderImpl.getInstance(context)
                    .stopMotionActivityReceiver();
        }

        /**
         * Receiver for Motion Activity Updates
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent carrying a recognition result is handled as data. Anything else is checked
            // against the start and stop actions, and other actions are ignored.
            if (ActivityRecognitionResult.hasResult(intent)) {
                // getInstance creates the manager if needed. A result arriving before any listener
                // registered is dispatched to an empty list and returns false.
                if (!ActivityDataManager.dispatchResult(
                        ActivityDataManager.getInstance(context),
                        ActivityRecognitionResult.extractResult(intent))) {

                    if (DEMDrivingEngineManager.getContext() != null) {
                        int driveMode = DEMDrivingEngineManager.getInstance().getEngineMode();
                        // When nobody is listening and the engine reports mode 3, recognition
                        // through the receiver is stopped and the engine is started. With no
                        // engine context, nothing further happens.
                        if (3 == driveMode) {
                            stopRecognition(context);
                            DEMDrivingEngineManager.getInstance().startEngine();
                        }
                    }
                }
            } else {


                if (ActivityDataManager.getStartAction().equals(
                        intent.getAction())) {
                    startRecognition(context);
                } else if (ActivityDataManager.getStopAction().equals(
                        intent.getAction())) {
                    stopRecognition(context);
                }

            }
        }

        @Override
        public void onError(SensorError sensorError) {
            Logger2.logEntry(true, CoreConstants.logPrefix + logTag, "onError",
                    String.valueOf(sensorError.getErrorCode()));

            // Only error code 220400 in the ErrorObtainingPermission category is published under
            // code 70003, and every other error keeps its provider category and code. The
            // description is cast to String, so a value of another type there throws
            // ClassCastException.
            if (220400 == sensorError.getErrorCode()
                    && sensorError.getCategory().equals("ErrorObtainingPermission")) {


                ErrorManager.getInstance().publishError(new DEMError("ErrorObtainingPermission",
                        70003, (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));

            } else {
                ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(),
                        (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            }
        }
    }


    /**
     * Activity Sensor data listener
     */
    public class ActivitySensorListener implements ISensorListener {

        /**
         * The private constructor means only this manager creates these listeners, each tied to it
         * through ActivityDataManager.this.
         */
        private ActivitySensorListener() {
        }

        public void onActivityResult(ActivityRecognitionResult activityRecognitionResult) {
            ActivityDataManager.dispatchResult(ActivityDataManager.this, activityRecognitionResult);
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            Logger2.logEntry(true, "AD_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));

            // Same mapping as the receiver's onError: 220400 with ErrorObtainingPermission becomes
            // 70003, and other errors pass through unchanged.
            if (220400 == sensorError.getErrorCode()
                    && sensorError.getCategory().equals("ErrorObtainingPermission")) {

                ErrorManager.getInstance().publishError(new DEMError("ErrorObtainingPermission",
                        70003, (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));

            } else {
                ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(),
                        (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            }
        }

        @Override
        public void onSensorUpdate(Object sensorData) {
            // The provider delivers an Object, so this cast expects an ActivityRecognitionResult;
            // any other type throws ClassCastException.
            onActivityResult((ActivityRecognitionResult) sensorData);
        }
    }


    /**
     * ActivityBroadcastReceiver uses these to match an incoming intent's action.
     */
    public static String getStartAction() {
        return startRecognitionAction;
    }

    public static String getStopAction() {
        return stopRecognitionAction;
    }

}
