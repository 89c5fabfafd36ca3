/*
 * Starts and stops device sensor streams from one shared provider and hands each reading to a
 * caller-supplied ISensorListener. Accelerometer, gyroscope, barometer and gravity go through
 * BaseSensor wrappers on one lazily fetched SensorManager. Location, activity recognition and
 * activity transitions go through helper objects, and each of those has a second variant that
 * reports through a SensorErrorReceiver instead of a listener. Every stream has one field holding
 * its current helper: a start call builds and stores the helper, and the matching stop call tears
 * it down and sets the field to null. The listener-based starts check their inputs and report bad
 * values as error 220300 through onSensorError, while the receiver-based starts only skip a null
 * receiver.
 */
package com.selrator.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;

import androidx.annotation.NonNull;

import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.hardware.AccelerometerSensor;
import com.selrator.sensor.hardware.BarometerSensor;
import com.selrator.sensor.hardware.GravitySensor;
import com.selrator.sensor.hardware.GyroscopeSensor;
import com.selrator.sensor.activity.ActivityBroadcastHelper;
import com.selrator.sensor.activity.ActivityRecognitionHelper;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;
import com.selrator.sensor.location.BroadcastLocationHelper;
import com.selrator.sensor.location.LocationUpdatesHelper;
import com.selrator.sensor.receiver.SensorErrorReceiver;
import com.selrator.sensor.transition.TransitionBroadcastManager;
import com.selrator.sensor.transition.TransitionListenerManager;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;

public class SensorProviderImpl implements ISensorProvider {

    /**
     * The one shared provider; getInstance sets it and nothing in this class resets it.
     */
    private static SensorProviderImpl instance;

    /**
     * Context from the first getInstance call. Helpers receive it as given, while the sensor
     * manager is looked up through its application context.
     */
    private Context context;
    /**
     * Stays null until getSensorManager first runs, so always read it through that method.
     */
    private SensorManager sensorManager;
    /**
     * Each helper field holds the running helper for one stream and is null while that stream is
     * stopped. Listener variants and receiver variants use separate fields, so they can run side
     * by side.
     */
    private LocationUpdatesHelper locationSensor;
    private BroadcastLocationHelper locationReceiver;
    private ActivityRecognitionHelper motionSensor;
    private ActivityBroadcastHelper motionReceiver;
    private TransitionListenerManager transitionSensor;
    private TransitionBroadcastManager transitionReceiver;

    /**
     * Each field holds the wrapper from the latest start of that hardware stream, or null once the
     * matching stop has run.
     */
    private AccelerometerSensor accelerometerSensor;
    private BarometerSensor barometerSensor;
    private GravitySensor gravitySensor;
    private GyroscopeSensor gyroscopeSensor;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private SensorProviderImpl(Context context) {
        this.context = context;
    }

    /**
     * Creates the provider on the first call, re-checking for null inside the class lock so two
     * threads racing on that first call build only one. A later call with a different context
     * still returns the provider bound to the first context.
     */
    public static SensorProviderImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorProviderImpl.class) {
                if (instance == null) {
                    instance = new SensorProviderImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Fetches SENSOR_SERVICE once and caches it, so all four hardware wrappers built below share
     * the same manager.
     */
    private SensorManager getSensorManager() {
        if (sensorManager == null) {
            sensorManager =
                    (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

    @Override
    public void startAccelerometerUpdates(
            @NonNull ISensorListener<SensorEvent> sensorListener, int samplingPeriod) {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "startAccelerometerUpdates");
        // A null listener has no way to hear about the failure, so the call is only logged and
        // ignored.
        if (null == sensorListener) {
            Logger2.logWithTagAndDetail(
                    CoreConstants.TAG_PREFIX + "SP_MGR", "startAccelerometerUpdates", "sensorListener NULL");
            return;
        }

        // A zero or negative period is reported through onSensorError and nothing is registered.
        // SensorManager.SENSOR_DELAY_FASTEST is 0, so it is rejected here, while
        // SENSOR_DELAY_NORMAL (3) or a period of 20000 microseconds passes through to
        // registerListener.
        if (samplingPeriod <= 0) {
            SensorError inputParamsError =
                    new SensorError(
                            "ErrorInvalidInputParams",
                            220300,
                            "Invalid params passed to startAccelerometerUpdates() API.");
            sensorListener.onSensorError(inputParamsError);
            return;
        }

        // A second start stops the previous AccelerometerSensor before replacing the field.
        stopAccelerometerUpdates();
        // Every start builds a new wrapper, and each wrapper owns its own SensorEventListener, so
        // unregistering the old one cannot touch this registration.
        accelerometerSensor = new AccelerometerSensor(getSensorManager());
        accelerometerSensor.startListening(sensorListener, samplingPeriod);
    }

    @Override
    public void stopAccelerometerUpdates() {
        // Passes TYPE_ACCELEROMETER so the wrapper unregisters from the sensor it registered on.
        // With nothing started, the call only logs.
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopAccelerometerUpdates");
        if (accelerometerSensor != null) {
            accelerometerSensor.stopListening(Sensor.TYPE_ACCELEROMETER);
            accelerometerSensor = null;
        }
    }

    @Override
    public void startGyroscopeUpdates(
            @NonNull ISensorListener<SensorEvent> sensorListener, int samplingPeriod) {
        // Same null-listener and period checks as the accelerometer, with the same error code;
        // registration is made on TYPE_GYROSCOPE.
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "startGyroscopeUpdates");
        if (null == sensorListener) {
            Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startGyroscopeUpdates", "sensorListener NULL");
            return;
        }

        if (samplingPeriod <= 0) {
            SensorError inputParamsError =
                    new SensorError(
                            "ErrorInvalidInputParams",
                            220300,
                            "Invalid params passed to startGyroscopeUpdates() API.");
            sensorListener.onSensorError(inputParamsError);
            return;
        }

        // Same replace-on-start behaviour as the accelerometer: an earlier gyroscope registration
        // is stopped here first.
        stopGyroscopeUpdates();
        gyroscopeSensor = new GyroscopeSensor(getSensorManager());
        gyroscopeSensor.startListening(sensorListener, samplingPeriod);
    }

    @Override
    public void stopGyroscopeUpdates() {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopGravityUpdates");
        // Unregisters from TYPE_GYROSCOPE and clears the field; when no gyroscope stream is
        // running, nothing happens apart from the log.
        if (gyroscopeSensor != null) {
            gyroscopeSensor.stopListening(Sensor.TYPE_GYROSCOPE);
            gyroscopeSensor = null;
        }
    }

    @Override
    public void startBarometerUpdates(
            @NonNull ISensorListener<SensorEvent> sensorListener, int samplingPeriod) {
        // Same checks as the other hardware starts; the wrapper registers on TYPE_PRESSURE.
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "startBarometerUpdates");
        if (null == sensorListener) {
            Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startBarometerUpdates", "sensorListener NULL");
            return;
        }

        if (samplingPeriod <= 0) {
            SensorError inputParamsError =
                    new SensorError(
                            "ErrorInvalidInputParams",
                            220300,
                            "Invalid params passed to startBarometerUpdates() API.");
            sensorListener.onSensorError(inputParamsError);
            return;
        }

        // Stopping first keeps at most one barometer registration. Otherwise the old wrapper would
        // be overwritten while still registered, and its readings would keep reaching the earlier
        // listener.
        stopBarometerUpdates();
        barometerSensor = new BarometerSensor(getSensorManager());
        barometerSensor.startListening(sensorListener, samplingPeriod);
    }

    @Override
    public void stopBarometerUpdates() {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopBarometerUpdates");
        // Unregisters from TYPE_PRESSURE, which matches the type BarometerSensor registered on.
        if (barometerSensor != null) {
            barometerSensor.stopListening(Sensor.TYPE_PRESSURE);
            barometerSensor = null;
        }
    }

    @Override
    public void startGravityUpdates(
            @NonNull ISensorListener<SensorEvent> sensorListener, int samplingPeriod) {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "startGravityUpdates");
        if (null == sensorListener) {
            Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startGravityUpdates", "sensorListener NULL");
            return;
        }

        if (samplingPeriod <= 0) {
            SensorError inputParamsError =
                    new SensorError(
                            "ErrorInvalidInputParams",
                            220300,
                            "Invalid params passed to startGravityUpdates() API.");
            sensorListener.onSensorError(inputParamsError);
            return;
        }

        // A second start stops the earlier gravity registration before replacing the field.
        stopGravityUpdates();
        gravitySensor = new GravitySensor(getSensorManager());
        gravitySensor.startListening(sensorListener, samplingPeriod);
    }

    @Override
    public void stopGravityUpdates() {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopGravityUpdates");
        // Unregisters from TYPE_GRAVITY and clears the field, so a later start begins from a clean
        // state.
        if (gravitySensor != null) {
            gravitySensor.stopListening(Sensor.TYPE_GRAVITY);
            gravitySensor = null;
        }
    }

    @Override
    public void startLocationUpdates(
            @NonNull ISensorListener<Location> sensorListener,
            long minTimeInMillis,
            float minDistanceMeters) {
        Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startLocationUpdates",
                "ISensorListener" + " - minTimeInMillis : " + minTimeInMillis
                        + ", minDistanceMeters : " + minDistanceMeters);
        if (null == sensorListener) {
            Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startLocationUpdates", "sensorListener NULL");
            return;
        }

        // Unlike the hardware starts, zero is allowed for both limits and only negative values
        // fail. For example, (0, 0.0f) starts updates, while (1000, -5.0f) gets error 220300.
        if (minTimeInMillis < 0 || minDistanceMeters < 0.0f) {
            SensorError inputParamsError =
                    new SensorError(
                            "ErrorInvalidInputParams",
                            220300,
                            "Invalid params passed to startLocationUpdates() API.");
            sensorListener.onSensorError(inputParamsError);
            return;
        }

        // Stops only the earlier listener-based location helper; a helper started through
        // startLocationReceiver is held in another field and keeps running.
        stopLocationUpdates();
        locationSensor =
                new LocationUpdatesHelper(context, minTimeInMillis, minDistanceMeters, sensorListener);
        // Requesting updates starts only after the helper has been stored, so a stop call made
        // from then on can reach it.
        locationSensor.startLocationUpdates();
    }

    // Location updates delivered through a broadcast receiver instead of a listener.
    public void startLocationReceiver(
            SensorErrorReceiver sensorErrorReceiver, long minTimeInMillis, float minDistanceMeters) {
        Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startLocationUpdates",
                "SensorBroadcastReceiver" + " - minTimeInMillis : " + minTimeInMillis
                        + ", minDistanceMeters : " + minDistanceMeters);
        // Only a null receiver is filtered out, and in that case nothing changes; the limits go to
        // BroadcastLocationHelper as given.
        if (sensorErrorReceiver != null) {
            locationReceiver =
                    new BroadcastLocationHelper(
                            context, minTimeInMillis, minDistanceMeters, sensorErrorReceiver);
            locationReceiver.startLocationUpdates();
        }
    }

    @Override
    public void stopLocationUpdates() {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopLocationUpdates");
        // The field is cleared even when it was already null, so repeated stop calls only log.
        if (locationSensor != null) locationSensor.stopLocationUpdates();
        locationSensor = null;
    }

    public void stopLocationReceiver() {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopLocationUpdates");
        // Stops only the receiver-based helper; the listener-based location stream is not
        // affected.
        if (locationReceiver != null) locationReceiver.stopLocationUpdates();
        locationReceiver = null;
    }

    @Override
    public void startMotionActivityUpdates(
            @NonNull ISensorListener<ActivityRecognitionResult> sensorListener, long detectionInMillis) {
        Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startMotionActivityUpdates",
                "ISensorListener" + " - detectionInMillis : " + detectionInMillis);
        if (null == sensorListener) {
            Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startMotionActivityUpdates", "sensorListener NULL");
            return;
        }

        // A detection interval of 0 is accepted; only negative values are reported as 220300.
        if (detectionInMillis < 0) {
            SensorError inputParamsError =
                    new SensorError(
                            "ErrorInvalidInputParams",
                            220300,
                            "Invalid params passed to startMotionActivityUpdates() API.");
            sensorListener.onSensorError(inputParamsError);
            return;
        }

        // Unlike the hardware and location starts, no stop call comes first; the field simply
        // takes the new helper, and connect() begins the request.
        motionSensor = new ActivityRecognitionHelper(context, detectionInMillis, sensorListener);
        motionSensor.connect();
    }

    // Motion activity updates delivered through a broadcast receiver instead of a listener.
    public void startMotionActivityReceiver(
            SensorErrorReceiver sensorErrorReceiver, long detectionInMillis) {
        Logger2.logWithTagAndDetail(CoreConstants.TAG_PREFIX + "SP_MGR", "startMotionActivityUpdates",
                "SensorBroadcastReceiver" + " - detectionInMillis : " + detectionInMillis);
        // A null receiver leaves motionReceiver unchanged and makes the call do nothing beyond
        // logging.
        if (sensorErrorReceiver != null) {
            motionReceiver =
                    new ActivityBroadcastHelper(context, detectionInMillis, sensorErrorReceiver);
            motionReceiver.connect();
        }
    }

    @Override
    public void stopMotionActivityUpdates() {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopMotionActivityUpdates - SensorBroadcastReceiver");
        // Disconnects only the listener-based motion helper; motionReceiver has its own stop
        // method.
        if (motionSensor != null) motionSensor.disconnect();
        motionSensor = null;
    }

    public void stopMotionActivityReceiver() {
        Logger2.logWithTag(CoreConstants.TAG_PREFIX + "SP_MGR", "stopMotionActivityUpdates - SensorBroadcastReceiver");
        if (motionReceiver != null) motionReceiver.disconnect();
        motionReceiver = null;
    }

    @Override
    public void startTransitionActivityUpdates(
            @NonNull ISensorListener<ActivityTransitionResult> sensorListener,
            ActivityTransitionRequest activityTransitionRequests) {
        Logger2.logWithTag("Transition : " + "SP_MGR",
                "startTransitionActivityUpdates");
        if (null == sensorListener) {
            Logger2.logWithTagAndDetail("Transition : " + "SP_MGR", "startTransitionActivityUpdates", "sensorListener NULL");
            return;
        }

        // For transitions, a null request is the only input treated as invalid, and it is reported
        // as 220300.
        if (null == activityTransitionRequests) {
            SensorError inputParamsError =
                    new SensorError(
                            "ErrorInvalidInputParams",
                            220300,
                            "Invalid params passed to startTransitionActivityUpdates() API.");
            sensorListener.onSensorError(inputParamsError);
            return;
        }

        // Like the motion start, this replaces the field without calling the stop method first.
        transitionSensor =
                new TransitionListenerManager(context, activityTransitionRequests, sensorListener);
        transitionSensor.connect();
    }

    // Activity transition updates delivered through a broadcast receiver instead of a listener.
    public void startTransitionReceiver(
            SensorErrorReceiver sensorErrorReceiver,
            ActivityTransitionRequest activityTransitionRequests) {
        Logger2.logWithTagAndDetail("Transition : " + "SP_MGR", "startTransitionActivityUpdates",
                "SensorBroadcastReceiver" + " - " + activityTransitionRequests);
        // The request is passed to TransitionBroadcastManager as given; only a null receiver is
        // skipped.
        if (sensorErrorReceiver != null) {
            transitionReceiver =
                    new TransitionBroadcastManager(
                            context, activityTransitionRequests, sensorErrorReceiver);
            transitionReceiver.connect();
        }
    }

    @Override
    public void stopTransitionActivityUpdates() {
        Logger2.logWithTag("SP_MGR", "stopTransitionActivityUpdates - SensorBroadcastReceiver");
        // Clears the field only when a helper exists, after it has disconnected.
        if (transitionSensor != null) {
            transitionSensor.disconnect();
            transitionSensor = null;
        }
    }

    public void stopTransitionReceiver() {
        Logger2.logWithTag("SP_MGR", "stopTransitionActivityUpdates - SensorBroadcastReceiver");
        // Stops only the receiver-based transition helper; a listener-based transition stream
        // keeps running.
        if (transitionReceiver != null) {
            transitionReceiver.disconnect();
            transitionReceiver = null;
        }
    }
}
