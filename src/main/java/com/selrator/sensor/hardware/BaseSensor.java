/*
 * Wraps one Android hardware sensor. A subclass names the sensor type, startListening registers
 * this instance's private SensorEventListener with the SensorManager at the given rate, and each
 * reading is then forwarded to the caller's ISensorListener. stopListening removes that same
 * listener for the type it is given.
 */
package com.selrator.sensor.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.listener.ISensorListener;

public abstract class BaseSensor {

    private SensorManager sensorManager;
    /**
     * Set by startListening and left in place after stopListening.
     */
    private ISensorListener<SensorEvent> listener;

    public BaseSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /**
     * Created once per instance, so unregistering one wrapper never removes another wrapper's
     * registration.
     */
    private SensorEventListener sensorEventListener =
            new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    if (listener != null) {
                        listener.onSensorUpdate(sensorEvent);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

    // Android Sensor.TYPE_* constant of the sensor to listen to.
    public abstract int getSensorType();

    public void startListening(ISensorListener<SensorEvent> listener, int samplingPeriod) {
        Logger2.logWithTag("MS_MGR_B", "connect");
        this.listener = listener;

        // On a device without this sensor type, getDefaultSensor returns null, and the listener
        // then receives no readings.
        sensorManager.registerListener(
                sensorEventListener, sensorManager.getDefaultSensor(getSensorType()), samplingPeriod);
    }

    public void stopListening(int sensorType) {
        Logger2.logWithTag("MS_MGR_B", "disconnect");

        // Callers must pass the same constant that getSensorType returns, or the registration made
        // in startListening stays in place.
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        sensorManager.unregisterListener(sensorEventListener, sensor);
    }
}
