/*
 * Binds BaseSensor's registration logic to Sensor.TYPE_GRAVITY, so readings come from the gravity
 * sensor.
 */
package com.selrator.sensor.hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class GravitySensor extends BaseSensor {
    public GravitySensor(SensorManager sensorManager) {
        super(sensorManager);
    }

    @Override
    public int getSensorType() {
        return Sensor.TYPE_GRAVITY;
    }
}
