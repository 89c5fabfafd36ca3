/*
 * Binds BaseSensor's registration logic to Sensor.TYPE_GYROSCOPE, so readings come from the device
 * gyroscope.
 */
package com.selrator.sensor.hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class GyroscopeSensor extends BaseSensor {
    public GyroscopeSensor(SensorManager sensorManager) {
        super(sensorManager);
    }

    @Override
    public int getSensorType() {
        return Sensor.TYPE_GYROSCOPE;
    }
}
