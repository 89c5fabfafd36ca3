/*
 * Gives the rest of the program one entry point for location updates and sensor listener
 * registration, forwarding every call unchanged to the SensorManager2 singleton it fetches once at
 * construction. It holds no state of its own besides that reference. Rules such as live versus
 * playback mode, sampling period handling and when the sensor provider takes effect all come from
 * SensorManager2 and its per-sensor managers. The provider has to be set before the first listener
 * of a sensor type is registered, because SensorManager2 reads it only when it builds that
 * sensor's manager.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;
import android.location.Location;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.MotionReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.listener.ISensorProvider;

public class DataReceiver {

    private static volatile DataReceiver instance;
    /**
     * Shared SensorManager2 singleton; every public method below delegates to it one to one.
     */
    private SensorManager2 sensorManager;

    private DataReceiver(Context context) {
        Logger2.logEntry(true, "DR", "Constructor",
                "Creating new DataReceiver instance.");
        // SensorManager2 keeps the context from its own first creation, so if it already exists
        // this context is not passed on to it.
        this.sensorManager = SensorManager2.getInstance(context);
    }

    /**
     * Double-checked lazy singleton. The context from the first call is kept and later contexts
     * are ignored. The field is volatile so no thread sees a partly built instance, and the inner
     * check under the class lock is what stops two instances being built.
     */
    public static DataReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (DataReceiver.class) {
                if (instance == null) {
                    instance = new DataReceiver(context);
                }
            }
        }

        return instance;
    }

    public void updateLocation(Location location) {
        this.sensorManager.updateLocation(location);
    }

    public void registerLocationListener(LocationDataManager.LocationUpdateListener listener,
                                         LocationUpdateMode mode) {
        this.sensorManager.registerLocationListener(listener, mode);
    }

    public void unregisterAccelerometerListener(SensorManager2.Listener<AccelerometerReading> listener) {
        this.sensorManager.unregisterAccelerometerListener(listener);
    }

    public void registerAccelerometerListener(SensorManager2.Listener<AccelerometerReading> listener,
                                               int samplingPeriod) {
        this.sensorManager.registerAccelerometerListener(listener, samplingPeriod);
    }

    /**
     * Only sensor managers created after this call see the new provider; a manager that already
     * holds listeners keeps the provider it was built with until its last listener is removed.
     */
    public void setSensorProvider(ISensorProvider sensorProvider) {
        this.sensorManager.setSensorProvider(sensorProvider);
    }

    public void unregisterLocationListener(LocationDataManager.LocationUpdateListener listener,
                                           LocationUpdateMode mode) {
        this.sensorManager.unregisterLocationListener(listener, mode);
    }

    public void unregisterGravityListener(SensorManager2.Listener<MotionReading> listener){
        this.sensorManager.unregisterGravityListener(listener);
    }

    public void registerGravityListener(SensorManager2.Listener<MotionReading> listener,
                                        int samplingPeriod) {
        this.sensorManager.registerGravityListener(listener, samplingPeriod);
    }

    public void unregisterGyroscopeListener(SensorManager2.Listener<VectorReading> listener){
        this.sensorManager.unregisterGyroscopeListener(listener);
    }

    public void registerGyroscopeListener(SensorManager2.Listener<VectorReading> listener,
                                        int samplingPeriod) {
        this.sensorManager.registerGyroscopeListener(listener, samplingPeriod);
    }

    /**
     * Magnetometer calls carry PressureReading listeners and are served by SensorManager2's
     * BarometerDataManager.
     */
    public void unregisterMagnetometerListener(SensorManager2.Listener<PressureReading> listener){
        this.sensorManager.unregisterMagnetometerListener(listener);
    }

    public void registerMagnetometerListener(SensorManager2.Listener<PressureReading> listener,
                                        int samplingPeriod) {
        this.sensorManager.registerMagnetometerListener(listener, samplingPeriod);
    }

}
