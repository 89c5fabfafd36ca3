/*
 * Buffers accelerometer, gyroscope and barometer readings that a DataProcessor delivers through
 * three listeners, keeps them across a collision event and packs them into a TripPayload for a
 * SpeedListener. The calls work in order: startCollecting registers the listeners and clears
 * state. captureCollisionWindow copies the rolling buffers once and sets collecting, so later
 * readings are appended. sendCollisionData builds and hands off the payload, and finishCollecting
 * or stopCollecting end the run. Sensor callbacks and callers share the buffers, and each rolling
 * buffer is locked on its own list object. The DataExchangeListener hears onFinished(true) from
 * each send branch.
 */
package com.selrator.collision.exchange;

import com.selrator.collision.analysis.TripUtils;
import com.selrator.collision2.CollisionConfig;
import com.selrator.collision.common.DefaultLocale.FeatureKey;
import com.selrator.listeners.SpeedListener;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.model.LocationFix;
import com.selrator.model.MotionState;
import com.selrator.model.SensorFrame;
import com.selrator.model.SensorSample;
import com.selrator.model.TripPayload;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CollisionDataManager {

  /**
   * True between captureCollisionWindow and finishCollecting or stopCollecting; while true, each
   * stored reading is also appended to the collected lists.
   */
  private boolean collecting;

  /**
   * Makes captureCollisionWindow act once per run; startCollecting, finishCollecting and
   * resetState set it back to false.
   */
  private boolean started = false;

  /**
   * Readings for the payload: the rolling accelerometer buffer as copied at capture, plus each
   * reading stored afterwards while collecting.
   */
  private LinkedList<AccelerometerReading> collectedAccel = new LinkedList<>();

  /**
   * Rolling window of recent readings, capped below 1500 by storeAccel and locked on itself.
   */
  private volatile LinkedList<AccelerometerReading> recentAccel = new LinkedList<>();

  /**
   * Holds only readings stored after capture, since captureCollisionWindow clears it and copies
   * nothing in; finishCollecting returns this same list object.
   */
  private List<AccelerometerReading> accelResults = new ArrayList<>();

  private LinkedList<VectorReading> collectedGyro = new LinkedList<>();

  private volatile LinkedList<VectorReading> recentGyro = new LinkedList<>();

  private LinkedList<PressureReading> collectedBaro = new LinkedList<>();

  private volatile LinkedList<PressureReading> recentBaro = new LinkedList<>();

  /**
   * Accelerometer readings that TripUtils.filterByTimeWindow picked at the last capture, exposed
   * through getSixSecAccel.
   */
  private List<AccelerometerReading> sixSecAccel = new ArrayList<>();

  /**
   * Saved by startCollecting and passed as the trip id and event date-time when sendCollisionData
   * runs.
   */
  private String collisionTag;

  /**
   * Motion timestamp taken at capture; clearCollectedData resets it to 0.
   */
  private long startTime;

  private DiagnosticLogger logger;

  private CollisionConfig deviceInfo;

  /**
   * Receives the payload on a new thread; when it is null, sendDataExchange logs and finishes
   * without sending.
   */
  public SpeedListener exchangeListener;

  private DataProcessor processor;

  /**
   * Notified when each send attempt ends and, when a payload is delivered, given the payload
   * itself.
   */
  private final DataExchangeListener completionCallback;

  public CollisionDataManager(DataExchangeListener listener, final CollisionConfig deviceInfo,
      final DataProcessor processor, final DiagnosticLogger logger) {
    this.logger = logger;
    this.deviceInfo = deviceInfo;
    this.processor = processor;
    this.completionCallback = listener;
  }

  /**
   * Like gyroListener and baroListener below, it is registered with the processor in
   * startCollecting, removed in stopCollecting, and drops null readings before storing.
   */
  private DataProcessor.Listener<AccelerometerReading> accelListener
      = new DataProcessor.Listener<AccelerometerReading>() {

    @Override
    public void onUpdate(AccelerometerReading data) {
      if (data != null) {
        storeAccel(data);
      }
    }
  };

  private DataProcessor.Listener<VectorReading> gyroListener
      = new DataProcessor.Listener<VectorReading>() {

    @Override
    public void onUpdate(VectorReading data) {
      if (data != null) {
        storeGyro(data);
      }
    }
  };

  private DataProcessor.Listener<PressureReading> baroListener
      = new DataProcessor.Listener<PressureReading>() {

    @Override
    public void onUpdate(PressureReading data) {
      if (data != null) {
        storeBaro(data);
      }
    }
  };



  /**
   * Flattens a fix into a fixed order: latitude, altitude, bearing, speed, longitude, horizontal
   * accuracy, so index 0 is latitude and index 4 is longitude; a null fix gives an empty list.
   */
  private List<Double> featuresToDoubles(LocationFix location) {
    List<Double> locationList = new ArrayList<>();
    if (location != null) {
      locationList.add(location.getLatitude());
      locationList.add(location.getAltitude());
      locationList.add(location.getBearing());
      locationList.add(location.getSpeed());
      locationList.add(location.getLongitude());
      locationList.add(location.getHorizontalAccuracy());
    }
    return locationList;
  }

  private void storeAccel(AccelerometerReading data) {
    // Locked on the buffer object, the same monitor captureCollisionWindow holds while copying it.
    synchronized (recentAccel) {
      recentAccel.addLast(data);
      // Trimming happens after the add, so the buffer holds at most 1499 readings: at 1499, adding
      // makes 1500, which removes the oldest.
      if (recentAccel.size() >= 1500) {
        recentAccel.removeFirst();
      }
      if (collecting) {
        // Accelerometer readings go to both lists: collectedAccel for the payload and accelResults
        // for finishCollecting.
        collectedAccel.add(data);
        accelResults.add(data);
      }
    }
  }

  private void storeBaro(PressureReading data) {
    synchronized (recentBaro) {
      recentBaro.addLast(data);
      if (recentBaro.size() >= 1500) {
        recentBaro.removeFirst();
      }
    }
    // Unlike storeAccel, the collected append runs after the buffer lock is released, and
    // barometer data has no separate results list.
    if (collecting) {
      collectedBaro.add(data);
    }
  }

  private void storeGyro(VectorReading data) {
    synchronized (recentGyro) {
      recentGyro.addLast(data);
      if (recentGyro.size() >= 1500) {
        recentGyro.removeFirst();
      }
    }
    // Same pattern as storeBaro: a bounded rolling buffer under its lock, with the collected
    // append outside it.
    if (collecting) {
      collectedGyro.add(data);
    }
  }

  /**
   * Builds the collision payload and hands it to the exchange listener on a new thread.
   */
  private synchronized void sendDataExchange(String collisionEventDateTime,
      List<GpsReading> FinalLocationList, SensorSample sample, LocationFix location,
      MotionState motionState) {
    // Null inputs skip building: the callback hears onFinished(true) and control falls through to
    // the clear at the end.
    if (collectedAccel == null || FinalLocationList == null || sample == null) {
      if (logger != null) {
        logger.logMessage("CollisionTag  CD_MGR",
            "sendDataExchangeCallback",
            " Something null or blank mFinalAccelData:" + collectedAccel + ", FinalLocationList:"
                + FinalLocationList);
      }
      if (completionCallback != null) {
        completionCallback.onFinished(true);
      }
    } else {
      //legacy mode- only do if the flag is set
      if (collectedAccel.size() <= 0 || FinalLocationList.size() <= 0
          || !deviceInfo.isLegacyMode()) {
        // Nothing to send: report completion and clear collected data, as the other paths do.
        if (completionCallback != null) {
          completionCallback.onFinished(true);
        }
        clearCollectedData();
        return;
      }
      // Any exception thrown while building the payload or starting the thread lands in the catch
      // below, which reports onFinished(true) and then falls through to clearCollectedData.
      try {
        //generate the payload
        final TripPayload payload = new TripPayload();
        // collisionTag arrives here as collisionEventDateTime and becomes the trip id.
        payload.setTripId(collisionEventDateTime);
        payload.setGpsData(FinalLocationList);
        // The collected lists themselves are set here; in the listener branch, clearCollectedData
        // runs on the worker thread only after both callbacks return.
        payload.setRawAccelData(collectedAccel);
        payload.setGyroData(collectedGyro);
        payload.setBarometerData(collectedBaro);
        // The sample's gyro X value serves as confidence and is passed again to onDataExchange and
        // onDataReady.
        payload.setConfidence(sample.getGyroX());
        payload.setType(201);
        payload.setLocale(deviceInfo.getCountry());
        // startTime is the capture timestamp, or 0 if no capture happened since the last clear.
        payload.setEventStartTs(TripUtils
            .convertTimeZone(startTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                deviceInfo.getTimeZoneName()));
        // Nine values in this order; gyro X is absent from this array and appears only as the
        // confidence.
        payload.setEventOutput(new float[] {
            sample.getAccelX(), sample.getAccelY(),
            sample.getAccelZ(), sample.getGyroY(),
            sample.getGyroZ(), sample.getMagX(),
            sample.getMagY(), sample.getMagZ(), sample.getPressure()
        });
        payload.setProgramId(1);
        // Window data, Z features, motion stats, start location, speed change and sample speed are
        // set only when a motion state is given; otherwise they are left unset.
        if (motionState != null) {
          payload.setWindowAccelData(motionState.getAccelSamples());
          payload.setL1Input(extractZValues(motionState));
          payload.setL2Input(extractLocationStats(motionState));
          if (motionState.getLastGpsPoint() != null) {
            payload.setEventStartLocation(
                motionState.getLastGpsPoint().getLatitude() + ","
                    + motionState.getLastGpsPoint().getLongitude());
          }
          // Heading goes in as speed change and max acceleration as sample speed, the same two
          // values extractLocationStats lists.
          payload.setSpeedChange(motionState.getHeading());
          payload.setSampleSpeed(motionState.getMaxAccel());
        }
        if (location != null) {
          payload.setL3Input(featuresToDoubles(location));
          payload.setEventEndLocation(location.getProvider());
          // A timestamp of -1 gives an empty end time instead of a formatted one.
          payload.setEventEndTs(location.getTimestamp() == -1L ? "" : TripUtils
              .convertTimeZone(location.getTimestamp(),
                  "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", deviceInfo.getTimeZoneName()));
        }
        payload.setTripEndLocation("");
        payload.setTripEndTs("");
        if (exchangeListener != null) {
          // The handoff runs on a new thread, so this synchronized method returns before the
          // listener runs, and the later clear happens outside its lock.
          new Thread(new Runnable() {
            @Override
            public void run() {
              exchangeListener.onDataExchange(payload, collisionEventDateTime,
                  sample.getGyroX(), startTime);
              // onDataReady comes before onFinished; neither runs if onDataExchange throws, since
              // the thread has no catch.
              if (completionCallback != null) {
                completionCallback.onDataReady(payload, sample.getGyroX());
                completionCallback.onFinished(true);
              }
              clearCollectedData();
            }
          }).start();
          return;
        } else {
          if (logger != null) {
            logger.log(
                true,
                "CollisionTag  CD_MGR",
                "sendDataExchangeCallback",
                "Exception : "
                    + (exchangeListener == null
                    ? "collisionDataExchangeListener = null "
                    : ""));
          }

          if (completionCallback != null) {
            completionCallback.onFinished(true);
          }
          clearCollectedData();
          return;
        }
      } catch (Exception e) {

        if (logger != null) {

          logger.log(true, "CollisionTag  CD_MGR", "sendDataExchangeCallback",
              "Exception : " + e.getLocalizedMessage());

        }
        if (completionCallback != null) {

          completionCallback.onFinished(true);

        }
      }
    }
    // Reached after the null-input and exception paths; the other branches return after their own
    // clearing.
    clearCollectedData();
  }

  /**
   * Extract the Z level values from the window features and return a list.
   *
   * @return List of z values for the data point
   */
  private List<Float> extractZValues(final MotionState motionState) {
    List<Float> zValues = new ArrayList<>();
    // With no current frame the list is empty; otherwise it holds five entries in order Z1 to Z5,
    // each looked up by its FeatureKey name.
    if (motionState.getCurrentFrame() != null) {
      SensorFrame featureSet = motionState.getCurrentFrame();
      zValues.add(featureSet.getValues().get(FeatureKey.Z1.name()));
      zValues.add(featureSet.getValues().get(FeatureKey.Z2.name()));
      zValues.add(featureSet.getValues().get(FeatureKey.Z3.name()));
      zValues.add(featureSet.getValues().get(FeatureKey.Z4.name()));
      zValues.add(featureSet.getValues().get(FeatureKey.Z5.name()));
    }
    return zValues;
  }

  /**
   * Extract the max acceleration and heading from the motion state and return a list.
   *
   * @return List of motion features
   */
  private List<Float> extractLocationStats(final MotionState motionState) {
    List<Float> locationFeatures = new ArrayList<>();
    // The only caller already checks for null; the result is maxAccel then heading.
    if (motionState != null) {
      locationFeatures.add(motionState.getMaxAccel());
      locationFeatures.add(motionState.getHeading());
    }
    return locationFeatures;
  }

  /**
   * Empties the rolling buffers so a later capture copies no readings from before this call; the
   * collected lists are left alone.
   */
  private void clearBuffers() {
    if (recentAccel != null) {
      recentAccel.clear();
    }
    if (recentGyro != null) {
      recentGyro.clear();
    }
    if (recentBaro != null) {
      recentBaro.clear();
    }
  }


  /**
   * Leaves the collected lists and startTime intact, so data gathered before stopCollecting
   * remains until clearCollectedData or startCollecting.
   */
  private void resetState() {
    collecting = false;
    started = false;
    clearBuffers();
  }


  /**
   * Once all three listeners are unregistered and no other listener of a type remains,
   * DataProcessor drops that type's time gate.
   */
  public void stopCollecting() {
    processor.unregisterAccelListener(accelListener);
    processor.unregisterGyroListener(gyroListener);
    processor.unregisterBaroListener(baroListener);
    resetState();
  }

  /**
   * Resets the run without turning on collecting; readings only fill the rolling buffers until
   * captureCollisionWindow.
   */
  public void startCollecting(String collisionTag) {
    started = false;
    this.collisionTag = collisionTag;
    clearBuffers();
    clearCollectedData();
    // Registering after the clears means the first readings land in empty buffers; a type's first
    // listener also gets a fresh time gate in DataProcessor.
    processor.registerAccelListener(accelListener);
    processor.registerGyroListener(gyroListener);
    processor.registerBaroListener(baroListener);
  }

  public void captureCollisionWindow(MotionState motionState) {
    // Only the first call after startCollecting, finishCollecting or stopCollecting copies the
    // buffers; later calls return without change.
    if (!started) {
      started = true;
      // accelResults is cleared but not seeded, so it only gathers readings stored after this
      // point.
      accelResults.clear();
      collectedAccel.clear();
      synchronized (recentAccel) {
        // Copying under the buffer's lock keeps storeAccel from changing it mid-copy.
        collectedAccel.addAll(recentAccel);
      }
      collectedGyro.clear();
      synchronized (recentGyro) {
        collectedGyro.addAll(recentGyro);
      }
      collectedBaro.clear();
      synchronized (recentBaro) {
        collectedBaro.addAll(recentBaro);
      }
      // A separate copy of the collected readings is what gets filtered, not collectedAccel
      // itself.
      List<AccelerometerReading> sixSecAccellData = new ArrayList<>();
      sixSecAccellData.addAll(collectedAccel);
      collecting = true;
      startTime = motionState.getTimestamp();
      // Filtered around the motion timestamp with arguments 6 and 0; a null result is kept as is
      // and only the log is skipped.
      sixSecAccel = TripUtils.filterByTimeWindow(sixSecAccellData, motionState.getTimestamp(), 6, 0);
      if (sixSecAccel != null) {
        if (logger != null) {
          logger.logDebug("mSixSecAccelDataForSki size " + sixSecAccel.size());
        }
      }
    }
  }

  public void setExchangeListener(SpeedListener exchangeListener) {
    this.exchangeListener = exchangeListener;
  }

  public void sendCollisionData(List<GpsReading> locations, SensorSample sample,
      LocationFix location, final MotionState motionState) {
    // Uses the tag saved by startCollecting, which is null if startCollecting was never called.
    sendDataExchange(collisionTag, locations, sample, location, motionState);
  }

  /**
   * Stops appending but keeps the listeners registered, so the rolling buffers keep filling; the
   * returned list is the accelResults field itself and empties on the next clearCollectedData.
   */
  public List<AccelerometerReading> finishCollecting() {
    collecting = false;
    started = false;
    if (logger != null) {
      logger.log(true, "CollisionTag  CD_MGR", "startCollectingPostGPSCorroboration",
          "Sensor data collection completed : accel=" + collectedAccel.size()
              + " gyro=" + collectedGyro.size()
              + " baro=" + collectedBaro.size());
    }
    return accelResults;
  }

  /**
   * Clears all the collected data.
   */
  public void clearCollectedData() {

    // Leaves the rolling buffers and sixSecAccel untouched.
    if (collectedAccel != null) {
      collectedAccel.clear();
    }

    if (accelResults != null) {
      accelResults.clear();
    }

    if (collectedGyro != null) {
      collectedGyro.clear();
    }

    if (collectedBaro != null) {
      collectedBaro.clear();
    }

    startTime = 0;
  }

  /**
   * Starts as an empty list and may be null if the last filter returned null.
   */
  public List<AccelerometerReading> getSixSecAccel() {
    return sixSecAccel;
  }

  /**
   * Every call shown passes true to onFinished; onDataReady fires only when a payload reaches the
   * exchange listener, just before onFinished.
   */
  public interface DataExchangeListener {

    void onFinished(boolean wasCollected);

    void onDataReady(TripPayload data, float confidence);
  }
}
