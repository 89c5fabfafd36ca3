// Stand-in for SafeDK's accelerometer bridge (SafeDK's runtime is not served): every SDK may use the accelerometer.
package com.safedk.android.internal.partials;

import android.hardware.Sensor;

public final class AccelerometerBridge {
    private AccelerometerBridge() {
    }

    public static boolean isAccelerometerEnabled(String sdk) {
        return true;
    }

    public static boolean isSensorAccelerometer(Sensor sensor) {
        return sensor != null && sensor.getType() == Sensor.TYPE_ACCELEROMETER;
    }
}
