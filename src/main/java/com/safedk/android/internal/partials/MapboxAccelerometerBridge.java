/*
 * Gates sensor listener registration by the Mapbox package, blocking only accelerometer sensors
 * when accelerometer access is disabled for it.
 */
package com.safedk.android.internal.partials;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.safedk.android.utils.Logger;

public class MapboxAccelerometerBridge {

	private static String OWNER_PACKAGE_NAME = "com.mapbox.mapboxsdk";
	
	public static boolean sensorManagerRegisterListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
		Logger.d("MapboxAccelerometer|SafeDK: Partial-Accelerometer> Lcom/safedk/android/internal/partials/MapboxAccelerometerBridge;->sensorManagerRegisterListener(Landroid/hardware/SensorManager;Landroid/hardware/SensorEventListener;Landroid/hardware/Sensor;I)Z");
		// Blocking needs both conditions. For example, a gyroscope with accelerometer access
		// disabled still registers normally, and the false returned for a blocked accelerometer
		// matches the platform's own failure result.
		if (!AccelerometerBridge.isAccelerometerEnabled(OWNER_PACKAGE_NAME) && AccelerometerBridge.isSensorAccelerometer(sensor)) {
			return  false;
		} else {
			return sensorManager.registerListener(listener, sensor, samplingPeriodUs); 
		}
		
	}	
}
