/*
 * Adapts the SensorListener callbacks to a DataProcessor, one dispatch method per reading type,
 * passing each reading on unchanged so that gating and null handling happen in the processor.
 */
package com.selrator.collision.exchange;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;

/**
 * Forwards sensor updates to a {@link DataProcessor}.
 */
public class DataProcessorForwarder implements SensorListener {

  private final DataProcessor processor;


  public DataProcessorForwarder(DataProcessor processor) {
    this.processor = processor;
  }

  @Override
  public void onLocationUpdate(GpsReading location) {
    // A null processor turns every callback into a no-op instead of failing.
    if (processor != null) {
      processor.dispatchLocation(location);
    }
  }

  @Override
  public void onAccelUpdate(AccelerometerReading reading) {
    if (processor != null) {
      processor.dispatchAccel(reading);
    }
  }

  @Override
  public void onGyroUpdate(VectorReading reading) {
    if (processor != null) {
      processor.dispatchGyro(reading);
    }
  }

  @Override
  public void onBaroUpdate(PressureReading reading) {
    if (processor != null) {
      processor.dispatchBaro(reading);
    }
  }
}
