/*
 * Binds BaseSensor's registration logic to Sensor.TYPE_ACCELEROMETER, so readings come from the
 * device accelerometer.
 */
package com.selrator.sensor.hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class AccelerometerSensor extends BaseSensor {

    public AccelerometerSensor(SensorManager sensorManager) {
        super(sensorManager);
    }

    @Override
    public int getSensorType() {
        return Sensor.TYPE_ACCELEROMETER;
    }
}
