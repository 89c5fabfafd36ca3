/*
 * Binds BaseSensor's registration logic to Sensor.TYPE_PRESSURE, so readings are the device's
 * atmospheric pressure values.
 */
package com.selrator.sensor.hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class BarometerSensor extends BaseSensor {

    public BarometerSensor(SensorManager sensorManager) {
        super(sensorManager);
    }

    @Override
    public int getSensorType() {
        return Sensor.TYPE_PRESSURE;
    }
}
