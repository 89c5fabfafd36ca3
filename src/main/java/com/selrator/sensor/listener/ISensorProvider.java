package com.selrator.sensor.listener;

import android.hardware.SensorEvent;
import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;

/**
 * ISensorProvider gives access to various sensor events. Each start method
 * delivers updates and errors to the given ISensorListener until the
 * matching stop method is called.
 */
public interface ISensorProvider {

    /**
     * Get the Accelerometer sensor data.
     *
     * @param listener : Sensor updates are notified on this listener
     * @param delayInMilliSeconds denotes the sampling rate of the sensor,
     */
    void startAccelerometerUpdates(@NonNull ISensorListener<SensorEvent> listener, int delayInMilliSeconds);


    /**
     * Get the gyroscope sensor data.
     *
     * @param listener : Sensor updates are notified on this listener
     * @param delayInMilliSeconds denotes the sampling rate of the sensor.
     */
    void startGyroscopeUpdates(@NonNull ISensorListener<SensorEvent> listener, int delayInMilliSeconds);

    /**
     * Get the gravity sensor data.
     *
     * @param listener : Sensor updates are notified on this listener.
     * @param delayInMilliSeconds denotes the sampling rate of the sensor.
     */
    void startGravityUpdates(@NonNull ISensorListener<SensorEvent> listener, int delayInMilliSeconds);

    /**
     * Get the barometer sensor data.
     *
     * @param listener : Sensor updates are notified on this listener.
     * @param delayInMilliSeconds denotes the sampling rate of the sensor.
     */
    void startBarometerUpdates(@NonNull ISensorListener<SensorEvent> listener, int delayInMilliSeconds);

    /**
     * Get the Motion-Activity(stationary, walking, driving/in-vehicle etc.) data.
     *
     * @param listener : Sensor updates are notified on this listener.
     * @param delayInMilliSeconds denotes the sampling rate of the sensor.
     */
    void startMotionActivityUpdates(@NonNull ISensorListener<ActivityRecognitionResult> listener,
                                           long delayInMilliSeconds);

    /**
     * Get the transition-activity updates for the given request
     *
     * @param listener : Sensor updates are notified on this listener.
     */
    void startTransitionActivityUpdates(@NonNull ISensorListener<ActivityTransitionResult> listener,
                                               ActivityTransitionRequest request);


    /**
     *
     * Get the Location update from Location-Sensor
     *
     * @param listener : Sensor updates are notified on this listener.
     */
    void startLocationUpdates(@NonNull ISensorListener<Location> listener,
                                     long timeInterval,
                                     float distanceInterval);

    /** stop Accelerometer update **/
    void stopAccelerometerUpdates();

    /** stop Gyroscope update **/
    void stopGyroscopeUpdates();

    /** stop Gravity update **/
    void stopGravityUpdates();

    /** stop Barometer update **/
    void stopBarometerUpdates();

    /** stop Motion-Activity update **/
    void stopMotionActivityUpdates();

    /** stop Transition-Activity update **/
    void stopTransitionActivityUpdates();

    /** stop Location update **/
    void stopLocationUpdates();

}
