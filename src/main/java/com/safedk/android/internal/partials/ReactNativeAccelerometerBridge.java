/*
 * Refuses listener registration only for accelerometer sensors, and only while the
 * "com.facebook.react" key has accelerometer access disabled. Any other sensor, or an enabled key,
 * goes straight to SensorManager.registerListener.
 */
package com.safedk.android.internal.partials;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.safedk.android.utils.Logger;

public class ReactNativeAccelerometerBridge {

    public static boolean sensorManagerRegisterListener(SensorManager sm, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        Logger.d("ReactNativeAccelerometer|SafeDK: Partial-Accelerometer> Lcom/safedk/android/internal/partials/ReactNativeAccelerometerBridge;->sensorManagerRegisterListener(Landroid/hardware/SensorManager;Landroid/hardware/SensorEventListener;Landroid/hardware/Sensor;I)Z");

        if(!AccelerometerBridge.isAccelerometerEnabled("com.facebook.react")&& AccelerometerBridge.isSensorAccelerometer(sensor)){
            // false is also what registerListener returns when registration fails, so callers
            // treat the refusal as an ordinary failure.
            return false;
        }else{
            return sm.registerListener(listener, sensor, samplingPeriodUs);
        }
    }
}
