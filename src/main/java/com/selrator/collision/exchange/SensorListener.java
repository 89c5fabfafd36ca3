/*
 * Callback contract with one method per reading type; DataProcessorForwarder implements it to pass
 * each reading into a DataProcessor.
 */
package com.selrator.collision.exchange;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;

public interface SensorListener {

  void onLocationUpdate(GpsReading location);

  void onAccelUpdate(AccelerometerReading reading);

  void onGyroUpdate(VectorReading reading);

  void onBaroUpdate(PressureReading reading);
}
