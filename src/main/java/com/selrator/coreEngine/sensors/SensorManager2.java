/*
 * Holds at most one manager per sensor type plus the location data manager, creating each sensor
 * manager on its first register call and discarding it when its unregister reports that no
 * listeners remain. Every sensor register and unregister call checks MockTripManager.isActive() at
 * that moment and takes the playback path when it is active and the live path otherwise. Each new
 * manager is built with the provider current at that time, so setSensorProvider affects only
 * managers created afterwards, and a discarded manager's period and writer state do not carry
 * over. Location calls go straight to the LocationDataManager fetched in the constructor.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;
import android.location.Location;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.MotionReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.sensor.listener.ISensorProvider;

public class SensorManager2 {

    /**
     * Callback through which per-sensor managers deliver each sample, called from their
     * notifyListeners while their lock is held.
     */
    public interface Listener<T>{
        void onData(T data);
    }

    /**
     * Built once by getInstance; contexts passed on later calls are ignored.
     */
    private static SensorManager2 instance;

    /**
     * The sensor manager fields are null until the matching register call and set back to null
     * when their last listener is removed.
     */
    private AccelerometerDataManager accelerometerManager;
    private final LocationDataManager locationDataManager;
    private GyroscopeSensorManager gyroscopeManager;
    private BarometerDataManager magnetometerManager;
    private GravitySensorManager gravityManager;

    private Context context;
    private ISensorProvider sensorProvider;

    private SensorManager2(Context context){
        this.context = context;
        locationDataManager = LocationDataManager.getInstance(context);
    }

    public static SensorManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorManager2.class) {
                if (instance == null) {
                    instance = new SensorManager2(context);
                }
            }
        }
        return instance;
    }

    public ISensorProvider getSensorProvider() {
        return sensorProvider;
    }

    public void setSensorProvider(ISensorProvider sensorProvider){
        this.sensorProvider = sensorProvider;
    }

    public void updateLocation(Location location) {
        locationDataManager.setLastLocation(location);
    }

    public void registerLocationListener(LocationDataManager.LocationUpdateListener listener, LocationUpdateMode mode) {
        locationDataManager.registerListener(listener, mode);
    }

    public void unregisterLocationListener(LocationDataManager.LocationUpdateListener listener, LocationUpdateMode mode) {
        if (locationDataManager != null) {
            locationDataManager.unregisterListener(listener, mode);
        }
    }

    public void registerAccelerometerListener(Listener<AccelerometerReading> listener, int samplingPeriod) {
        // Created on first use with the provider that getSensorProvider returns at this moment.
        if (accelerometerManager == null) {
            accelerometerManager = new AccelerometerDataManager(context, getSensorProvider());
        }

        if (!MockTripManager.getInstance().isActive()) {
            accelerometerManager.registerForSensorUpdates(listener, samplingPeriod);
        } else {
            accelerometerManager.registerForSimulation(listener);
        }
    }

    public void unregisterAccelerometerListener(Listener<AccelerometerReading> listener) {
        if (accelerometerManager != null) {

            boolean unregistered = false;
            // The path is chosen from the current isActive value, so it matches the one used at
            // registration only if the mock state has not changed in between.
            if (!MockTripManager.getInstance().isActive()) {
                unregistered = accelerometerManager.unregisterFromSensorUpdates(listener);
            } else
                unregistered = accelerometerManager.unregisterFromSimulation(listener);

            // True means the manager's list is empty; dropping it lets the next register build a
            // new one with the provider current then.
            if (unregistered) {
                accelerometerManager = null;
            }
        }
    }

    public void registerGyroscopeListener(Listener<VectorReading> listener, int samplingPeriod) {
        // If no provider is set yet, GyroscopeSensorManager keeps null and its live start only
        // writes a log line.
        if (gyroscopeManager == null) {
            gyroscopeManager = new GyroscopeSensorManager(context, getSensorProvider());
        }

        if (!MockTripManager.getInstance().isActive()) {
            gyroscopeManager.registerForSensorUpdates(listener, samplingPeriod);
        } else {
            gyroscopeManager.registerForSimulation(listener);
        }
    }

    public void unregisterGyroscopeListener(Listener<VectorReading> listener) {
        if (gyroscopeManager != null) {

            boolean unregistered = false;
            if (!MockTripManager.getInstance().isActive()) {
                unregistered = gyroscopeManager.unregisterFromSensorUpdates(listener);
            } else
                unregistered = gyroscopeManager.unregisterFromSimulation(listener);

            if (unregistered) {
                gyroscopeManager = null;
            }
        }
    }

    public void registerGravityListener(Listener<MotionReading> listener, int samplingPeriod) {
        if (gravityManager == null) {
            gravityManager = new GravitySensorManager(context, getSensorProvider());
        }

        if (!MockTripManager.getInstance().isActive()) {
            gravityManager.registerForSensorUpdates(listener, samplingPeriod);
        } else {
            gravityManager.registerForSimulation(listener);
        }
    }

    public void unregisterGravityListener(Listener<MotionReading> listener) {
        if (gravityManager != null) {

            boolean unregistered = false;
            if (!MockTripManager.getInstance().isActive()) {
                unregistered = gravityManager.unregisterFromSensorUpdates(listener);
            } else
                unregistered = gravityManager.unregisterFromSimulation(listener);

            // GravitySensorManager returns true only after stopping updates or playback and
            // closing its log writer.
            if (unregistered) {
                gravityManager = null;
            }
        }
    }

    /**
     * Magnetometer listeners take PressureReading values and are served by a BarometerDataManager.
     */
    public void registerMagnetometerListener(Listener<PressureReading> listener, int samplingPeriod) {
        if (magnetometerManager == null) {
            magnetometerManager = new BarometerDataManager(context, getSensorProvider());
        }

        if (!MockTripManager.getInstance().isActive()) {
            magnetometerManager.registerForSensorUpdates(listener, samplingPeriod);
        } else {
            magnetometerManager.registerForSimulation(listener);
        }
    }

    public void unregisterMagnetometerListener(Listener<PressureReading> listener) {
        if (magnetometerManager != null) {

            boolean unregistered = false;
            if (!MockTripManager.getInstance().isActive()) {
                unregistered = magnetometerManager.unregisterFromSensorUpdates(listener);
            } else
                unregistered = magnetometerManager.unregisterFromSimulation(listener);

            if (unregistered) {
                magnetometerManager = null;
            }
        }
    }
}
