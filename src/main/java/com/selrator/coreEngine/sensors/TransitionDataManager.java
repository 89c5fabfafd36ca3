/*
 * Keeps one shared manager that collects activity-transition results and hands them to registered
 * TransitionResultListeners. The first registration starts updates in one of two ways. It either
 * sends the start action to TransitionBroadcastReceiver, which asks SensorProviderImpl to deliver
 * results back to that receiver, or gives the provider a SensorTransitionListener. Both paths end
 * in dispatchResult and notifyListeners. The last unregistration stops updates on the path its
 * mode selects and clears the shared instance. When the receiver gets a result that no listener
 * takes, and the driving engine has a context and is in mode 3, it stops recognition and starts
 * the engine.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;
import com.selrator.sensor.receiver.SensorErrorReceiver;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.ArrayList;
import java.util.List;

public class TransitionDataManager {

    /**
     * The start and stop action names carry the engine package name as a prefix, and
     * TransitionBroadcastReceiver.onReceive matches against them.
     */
    private static final String ACTION_START_NAME =
            EngineUtils.getEnginePackageName() + ".activitydetection.ACTION_START_TRANSITION_ACTIVITY_RECOGNITION";
    private static final String ACTION_STOP_NAME =
            EngineUtils.getEnginePackageName() + ".activitydetection.ACTION_STOP_TRANSITION_ACTIVITY_RECOGNITION";
    /**
     * Shared instance: getInstance creates it, registerListener can reinstall it, and it is
     * cleared when the last listener leaves.
     */
    private static TransitionDataManager sInstance;
    /**
     * Also serves as the lock for every listener change and delivery.
     */
    private final List<TransitionResultListener> listeners = new ArrayList<>();
    /**
     * Context from the call that created the instance; later getInstance calls do not change it.
     */
    private Context context;

    private TransitionDataManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation under the class lock; the context argument matters only on the call
     * that creates the instance.
     */
    public static TransitionDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TransitionDataManager.class) {
                if (sInstance == null) {
                    sInstance = new TransitionDataManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Static route the receiver uses to build the request from a given manager.
     */
    public static ActivityTransitionRequest getTransitionRequest(TransitionDataManager transitionDataManager) {
        return transitionDataManager.buildTransitionRequest();
    }

    public static String getStartAction() {
        return ACTION_START_NAME;
    }

    /**
     * Returns whether at least one listener received the result.
     */
    public static boolean dispatchResult(TransitionDataManager transitionDataManager,
                                         ActivityTransitionResult transitionResult) {
        return transitionDataManager.notifyListeners(transitionResult);
    }

    public static String getStopAction() {
        return ACTION_STOP_NAME;
    }

    /**
     * The broadcast path is taken only in BROADCAST mode with a SensorProviderImpl provider. Any
     * other provider or mode gets the request and a new SensorTransitionListener directly. When
     * SensorManager2 has no provider, the method only logs.
     */
    private void startTransitionUpdates(LocationUpdateMode locationUpdateMode) {
        Logger2.logWithTagAndDetail("TD_MGR", "startTransitionUpdateFetch",
                "sensorListenerType : " + locationUpdateMode.name());
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getSensorProvider();
        if (sensorProvider != null) {
            boolean isDefaultProvider = sensorProvider instanceof SensorProviderImpl;
            Logger2.logWithTagAndDetail("TD_MGR", "startTransitionUpdateFetch",
                    "Default sensor Provider " + isDefaultProvider);
            if (LocationUpdateMode.BROADCAST.equals(locationUpdateMode) && isDefaultProvider) {
                // Explicit intent to the receiver class with the start action, which the receiver
                // turns into startRecognition.
                context.sendBroadcast(new Intent(context,
                        TransitionBroadcastReceiver.class).setAction(ACTION_START_NAME));
            } else {
                sensorProvider.startTransitionActivityUpdates(new SensorTransitionListener(), buildTransitionRequest());
            }
        } else {
            Logger2.logWithTagAndDetail("TD_MGR", "startTransitionUpdateFetch", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Builds eight transitions: activity types 0, 7, 8 and 3, each once with transition 0 and once
     * with transition 1. Both the broadcast and the provider path use this request.
     */
    private ActivityTransitionRequest buildTransitionRequest() {
        List<ActivityTransition> transitions = new ArrayList<>();
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(0)
                .setActivityTransition(0)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(0)
                .setActivityTransition(1)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(7)
                .setActivityTransition(0)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(7)
                .setActivityTransition(1)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(8)
                .setActivityTransition(0)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(8)
                .setActivityTransition(1)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(3)
                .setActivityTransition(0)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(3)
                .setActivityTransition(1)
                .build());
        return new ActivityTransitionRequest(transitions);
    }

    /**
     * Chooses between the stop broadcast and stopTransitionActivityUpdates with the same test as
     * startTransitionUpdates, so the mode passed should match the one used to start.
     */
    private void stopTransitionUpdates(LocationUpdateMode locationUpdateMode) {
        Logger2.logEntry(true, "TD_MGR", "stopTransitionUpdateFetch",
                "sensorListenerType : " + locationUpdateMode.name());
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getSensorProvider();
        if (sensorProvider != null) {
            if (LocationUpdateMode.BROADCAST.equals(locationUpdateMode)
                    && sensorProvider instanceof SensorProviderImpl) {
                context.sendBroadcast(new Intent(context,
                        TransitionBroadcastReceiver.class).setAction(ACTION_STOP_NAME));
            } else {
                sensorProvider.stopTransitionActivityUpdates();
            }
        } else {
            Logger2.logEntry(true, "TD_MGR", "stopTransitionUpdateFetch", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Only the first listener starts updates; later ones just join the list, and their mode is not
     * used.
     */
    public void registerListener(TransitionResultListener resultListener,
                                 LocationUpdateMode locationUpdateMode) {
        Logger2.logEntry(true, "TD_MGR", "registerForTransitionUpdates",
                "Listener size : " + listeners.size());
        synchronized (listeners) {
            listeners.add(resultListener);
            if (listeners.size() == 1) {
                // If the last unregistration cleared the shared instance, this object puts itself
                // back, so getInstance, and through it the broadcast receiver, reaches the manager
                // holding this listener. The lock order is the listener list first, then the
                // class.
                synchronized (TransitionDataManager.class) {
                    if (sInstance == null) {
                        sInstance = this;
                    }
                }
                startTransitionUpdates(locationUpdateMode);
            }
        }
    }

    /**
     * Removing the last listener stops updates and clears sInstance. A later getInstance then
     * builds a new, empty manager unless registerListener has reinstalled one.
     */
    public void unregisterListener(TransitionResultListener resultListener,
                                   LocationUpdateMode locationUpdateMode) {
        Logger2.logEntry(true, "TD_MGR", "unregisterFromTransitionUpdates",
                "Listener size : " + listeners.size());
        synchronized (listeners) {
            listeners.remove(resultListener);
            if (listeners.size() == 0) {
                stopTransitionUpdates(locationUpdateMode);
                sInstance = null;
            }
        }
    }

    /**
     * Delivers results in registration order on the caller's thread while holding the list lock.
     * Returns false for an empty list, which the receiver treats as nobody listening.
     */
    private boolean notifyListeners(ActivityTransitionResult activityTransitionResult) {
        synchronized (listeners) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTransitionResult(activityTransitionResult);
                }
                return true;
            }
        }
        return false;
    }

    public interface TransitionResultListener {
        void onTransitionResult(ActivityTransitionResult activityTransitionResult);
    }

    /**
     * Sink for the provider path; its constructor is private, so only the manager creates it.
     */
    public class SensorTransitionListener implements ISensorListener {

        private SensorTransitionListener() {
        }

        @Override
        public void onSensorUpdate(Object data) {
            // Data must be an ActivityTransitionResult, or the cast throws.
            handleResult(((ActivityTransitionResult) data));
        }

        /**
         * Results go to the manager that created this listener, not to whatever sInstance
         * currently is.
         */
        public void handleResult(ActivityTransitionResult dataActivityTransitionResult) {
            TransitionDataManager.dispatchResult(TransitionDataManager.this, dataActivityTransitionResult);
        }

        /**
         * Publishes the provider error as a DEMError, using the LocalizedDescription
         * additional-info entry as the message.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            Logger2.logWithTagAndDetail("TD_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));
            ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(),
                    sensorError.getErrorCode(),
                    (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }
    }

    /**
     * Handles result intents as well as the manager's start and stop actions. It holds no manager
     * reference and resolves one through getInstance(context) each time.
     */
    public static class TransitionBroadcastReceiver extends SensorErrorReceiver {

        private final String tag = "TransitionBroadcastReceiver";

        /**
         * Registers this receiver with SensorProviderImpl, together with the request built by the
         * current manager.
         */
        private void startRecognition(Context context) {
            Logger2.logWithTagAndDetail(tag, "Start Activity Recognition", "");
            SensorProviderImpl.getInstance(context).startTransitionReceiver(this,
                    getTransitionRequest(TransitionDataManager.getInstance(context)));
        }

        private void stopRecognition(Context context) {
            Logger2.logWithTagAndDetail(tag, "Stop Activity Recognition", "");
            SensorProviderImpl.getInstance(context).stopTransitionReceiver();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Result intents are checked first. Only intents without a result are matched against
            // the start and stop actions, and any other action is ignored.
            if (ActivityTransitionResult.hasResult(intent)) {
                boolean dispatched;
                ActivityTransitionResult transitionResult = ActivityTransitionResult.extractResult(intent);
                // If sInstance was cleared, getInstance creates a new manager with no listeners,
                // so dispatched is false. Example: a result arrives after the last unregister and
                // nobody takes it; with an engine context and mode 3, recognition stops and the
                // engine starts.
                dispatched = dispatchResult(getInstance(context), transitionResult);
                if (!dispatched) {
                    if ((DEMDrivingEngineManager.getContext() != null) && DEMDrivingEngineManager.getInstance().getEngineMode() == 3) {
                        stopRecognition(context);
                        DEMDrivingEngineManager.getInstance().startEngine();
                    }
                }
            } else {
                if (TransitionDataManager.getStartAction().equals(intent.getAction())) {
                    startRecognition(context);
                } else if (TransitionDataManager.getStopAction().equals(intent.getAction())) {
                    stopRecognition(context);
                }
            }
        }

        /**
         * Publishes the error the same way SensorTransitionListener does, logged under this
         * receiver's tag.
         */
        @Override
        public void onError(SensorError sensorError) {
            Logger2.logWithTagAndDetail(tag, "onError", String.valueOf(sensorError.getErrorCode()));
            ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(),
                    sensorError.getErrorCode(),
                    (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }
    }
}
