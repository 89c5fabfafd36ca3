/*
 * Fans sensor readings out to listeners, kept in one list per reading type. Accelerometer,
 * gyroscope and barometer readings pass a TimeDelayGate first. The gate is built with 2E07 when a
 * type's first listener registers and dropped when its last one leaves. A reading reaches
 * listeners only when the gate exists, the reading is non-null, and shouldBlock on its sensor time
 * returns false. Location readings go out ungated, nulls included. Each list is guarded by its own
 * monitor, which is held while its listeners run.
 */
package com.selrator.collision.exchange;

import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.sensor.reading.MotionReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;
import com.selrator.trip.timing.TimeDelayGate;

import java.util.ArrayList;
import java.util.List;

public class DataProcessor {

  private final DiagnosticLogger logger;

  private final List<Listener<GpsReading>> locationListeners;

  private final List<Listener<AccelerometerReading>> accelListeners;

  private final List<Listener<MotionReading>> miscListeners;

  private final List<Listener<VectorReading>> gyroListeners;

  private final List<Listener<PressureReading>> baroListeners;

  /**
   * Non-null only while at least one accelerometer listener is registered; the gyro and baro gates
   * follow the same rule.
   */
  private TimeDelayGate accelFilter;

  private TimeDelayGate gyroFilter;

  private TimeDelayGate baroFilter;

  public DataProcessor(final DiagnosticLogger logger) {
    locationListeners = new ArrayList<>();
    accelListeners = new ArrayList<>();
    miscListeners = new ArrayList<>();
    gyroListeners = new ArrayList<>();
    baroListeners = new ArrayList<>();
    this.logger = logger;
    if (logger != null) {
      logger.log(true, "DR", "Constructor", "Creating new DataProcessor instance.");
    }
  }

  /**
   * Duplicates are not checked, so a listener added twice gets each reading twice.
   */
  public void registerLocationListener(Listener<GpsReading> listener) {
    synchronized (locationListeners) {
      locationListeners.add(listener);
    }
    if (logger != null) {
      logger.log(true, "DR", "registerForLocationUpdates",
          "Listener size : " + locationListeners.size());
    }
  }

  public void dispatchAccel(AccelerometerReading accel) {
    synchronized (accelListeners) {
      TimeDelayGate gate = accelFilter;
      // The sensor time is read only after the null test, and the gate decides for each reading
      // whether listeners see it.
      if (gate != null && accel != null && !gate.shouldBlock(accel.getSensorTime())) {
        // Listeners run under the list lock, so a listener that registers or unregisters for
        // accelerometer updates from inside onUpdate changes the list during this for-each loop,
        // which ArrayList's iterator does not support.
        for (Listener<AccelerometerReading> listener : accelListeners) {
          listener.onUpdate(accel);
        }
      }
    }
  }

  public void dispatchBaro(PressureReading reading) {
    synchronized (baroListeners) {
      TimeDelayGate gate = baroFilter;
      if (gate != null && reading != null && !gate.shouldBlock(reading.getSensorTime())) {
        for (Listener<PressureReading> l : baroListeners) {
          l.onUpdate(reading);
        }
      }
    }
  }

  public void dispatchGyro(VectorReading gyroData) {
    synchronized (gyroListeners) {
      TimeDelayGate gate = gyroFilter;
      if (gate != null && gyroData != null && !gate.shouldBlock(gyroData.getSensorTime())) {
        for (Listener<VectorReading> l : gyroListeners) {
          l.onUpdate(gyroData);
        }
      }
    }
  }

  /**
   * No gate or null check here, so location listeners must accept null readings.
   */
  public void dispatchLocation(GpsReading reading) {
    synchronized (locationListeners) {
      for (Listener<GpsReading> l : locationListeners) {
        l.onUpdate(reading);
      }
    }
  }

  /**
   * Removes one occurrence; an unknown listener leaves the list unchanged.
   */
  public void unregisterLocationListener(Listener<GpsReading> listener) {
    synchronized (locationListeners) {
      locationListeners.remove(listener);
    }
    if (logger != null) {
      logger.log(true, "DR", "unRegisterFromLocationUpdates",
          "Listener size : " + locationListeners.size());
    }
  }

  public void registerAccelListener(Listener<AccelerometerReading> listener) {
    synchronized (accelListeners) {
      accelListeners.add(listener);
      // The gate is created only on the change from 0 to 1 listeners, so each registration period
      // starts with a fresh gate, while further listeners share the existing one.
      if (accelListeners.size() == 1) {
        accelFilter = new TimeDelayGate(2E07);
      }
    }
    if (logger != null) {
      logger.log(true, "DR", "registerForAccelerometerUpdates",
          "Listener size : " + accelListeners.size());
    }
  }

  public void unregisterAccelListener(Listener<AccelerometerReading> listener) {
    synchronized (accelListeners) {
      accelListeners.remove(listener);
      // Once the last listener leaves, the null gate makes dispatchAccel drop every reading until
      // a listener registers again.
      if (accelListeners.size() == 0) {
        accelFilter = null;
      }
    }
    if (logger != null) {
      logger.log(true, "DR", "unregisterFromAccelerometerUpdates",
          "Listener size :" + accelListeners.size());
    }
  }

  public void registerGyroListener(Listener<VectorReading> listener) {
    synchronized (gyroListeners) {
      gyroListeners.add(listener);
      if (gyroListeners.size() == 1) {
        gyroFilter = new TimeDelayGate(2E07);
      }
    }
    if (logger != null) {
      logger.log(true, "DR", "registerForGyroscopeUpdates",
          "Listener size : " + gyroListeners.size());
    }
  }

  public void unregisterGyroListener(Listener<VectorReading> listener) {
    synchronized (gyroListeners) {
      gyroListeners.remove(listener);
      if (gyroListeners.size() == 0) {
        gyroFilter = null;
      }
    }
    if (logger != null) {
      logger.log(true, "DR", "unregisterFromGyroscopeUpdates",
          "Listener size :" + gyroListeners.size());
    }
  }

  public void registerBaroListener(Listener<PressureReading> listener) {
    synchronized (baroListeners) {
      baroListeners.add(listener);
      // Same gate lifecycle as the accelerometer list, and likewise for gyroscope.
      if (baroListeners.size() == 1) {
        baroFilter = new TimeDelayGate(2E07);
      }
    }
    if (logger != null) {
      logger.log(true, "DR", "registerForBarometerUpdates",
          "Listener size : " + baroListeners.size());
    }
  }

  public void unregisterBaroListener(Listener<PressureReading> listener) {
    synchronized (baroListeners) {
      baroListeners.remove(listener);
      if (baroListeners.size() == 0) {
        baroFilter = null;
      }
    }
    if (logger != null) {
      logger.log(true, "DR", "unregisterFromBarometerUpdates",
          "Listener size :" + baroListeners.size());
    }
  }

  /**
   * Single-method callback used for every reading type; CollisionDataManager implements it once
   * per sensor.
   */
  public interface Listener<T> {

    void onUpdate(T reading);
  }

}
