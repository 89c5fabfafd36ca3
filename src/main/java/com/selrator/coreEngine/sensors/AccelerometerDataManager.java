/*
 * Feeds accelerometer readings to registered listeners, taking them either from the sensor
 * provider or from a MockSensorProvider that replays the path held by MockTripManager. Both
 * sources turn their input into a ThreeAxisEvent and pass it through dispatchSample to
 * handleSample. handleSample first notifies every listener and then, when EngineUtils allows raw
 * data, appends a CSV line through a lazily created SensorLogWriter. The listener set, sampling
 * rate and writer are shared by the live and simulated modes and are guarded by this object's
 * monitor. The first registration starts the source, and removing the last listener stops it and
 * closes the writer.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.MockSensorProvider;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.mock.SensorLogWriter;
import com.selrator.coreEngine.sensors.events.ThreeAxisEvent;
import com.selrator.coreEngine.sensors.readings.SensorReading;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.HashSet;
import java.util.Iterator;

public class AccelerometerDataManager extends BaseSensorManager<AccelerometerReading> {

    /**
     * Smallest sensor delay requested so far, 0 before any request; it is not reset when listeners
     * leave.
     */
    private int samplingRate;
    /**
     * A set, so registering the same listener twice keeps one entry and gives one delivery per
     * reading.
     */
    private HashSet<SensorManager2.Listener<AccelerometerReading>> listeners = new HashSet<>();
    /**
     * Opened on the first raw-data sample, then closed and nulled when the last listener leaves,
     * so a later sample opens a new one.
     */
    private SensorLogWriter dataLogger;
    /**
     * Set only while a replay runs; unregisterFromSimulation stops it and nulls it.
     */
    private MockSensorProvider simulationTask;

    public AccelerometerDataManager(Context context, ISensorProvider sensorProvider) {
        super(context, sensorProvider);
    }

    /**
     * Replays the recorded accelerometer path into a new SimulationAccelerometerListener. Only
     * registerForSimulation calls it, for its first listener and with the monitor held. Without a
     * provider it only writes a log entry.
     */
    private void startSimulation() {
        if (sensorProvider != null) {
            Logger2.logEntry(true, "ACC_D_MGR", "startAccelerometerSensorUpdatesInSimulation",
                    "Accelerometer " + (sensorProvider instanceof SensorProviderImpl));
            simulationTask = new MockSensorProvider(context,
                    new SimulationAccelerometerListener(),
                    MockTripManager.getInstance().getAccelerometerPath(),
                    1);
            simulationTask.start();
        } else {
            Logger2.logEntry(true, "ACC_D_MGR", "startAccelerometerSensorUpdatesInSimulation",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Asks the provider for accelerometer events at the given delay and hands it a new
     * AccelerometerListener on each call. registerForSensorUpdates calls it again whenever a
     * faster delay arrives, with no stop in between.
     */
    private void startSensorUpdates(int sensorDelay) {
        if (sensorProvider != null) {
            Logger2.logEntry(true, "ACC_D_MGR", "startAccelerometerSensorUpdates",
                    "Accelerometer " + (sensorProvider instanceof SensorProviderImpl));
            sensorProvider.startAccelerometerUpdates(new AccelerometerListener(), sensorDelay);
        } else {
            Logger2.logEntry(true, "ACC_D_MGR", "startAccelerometerSensorUpdates",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Calls onData for each listener on the caller's thread while the monitor is held.
     */
    private void notifyListeners(AccelerometerReading reading) {
        synchronized (this) {
            if (listeners.size() > 0) {
                // Iterates over a copy, so a listener that registers or unregisters inside onData
                // (the monitor is reentrant) causes no ConcurrentModificationException. Such a
                // change takes effect from the next reading.
                Iterator<SensorManager2.Listener<AccelerometerReading>> iter = new HashSet<>(listeners).iterator();
                while (iter.hasNext()) {
                    SensorManager2.Listener<AccelerometerReading> sensorListener = iter.next();
                    sensorListener.onData(reading);
                }
            }
        }
    }

    /**
     * Single entry point both inner listener classes use to hand a converted reading to
     * handleSample.
     */
    public static void dispatchSample(AccelerometerDataManager accelerometerDataManager,
                                      AccelerometerReading reading) {
        accelerometerDataManager.handleSample(reading);
    }

    /**
     * Stops live provider updates only; the replay is stopped separately in
     * unregisterFromSimulation.
     */
    private void stopSensorUpdates() {
        if (sensorProvider != null) {
            Logger2.logEntry(true, "ACC_D_MGR", "stopAccelerometerSensorUpdates", "");
            sensorProvider.stopAccelerometerUpdates();
        } else {
            Logger2.logEntry(true, "ACC_D_MGR", "stopAccelerometerSensorUpdates",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Null readings are dropped without notifying anyone. Listeners are notified before logging,
     * so they still get the reading if the write step throws.
     */
    private void handleSample(AccelerometerReading reading) {
        if (reading != null) {
            notifyListeners(reading);
            if (EngineUtils.isRawDataAllowed()) {
                // Created lazily on the accelerometer file and executor, so nothing is opened
                // while raw data is disallowed.
                if (dataLogger == null) {
                    dataLogger = new SensorLogWriter(DataManager2.getAccelerometerFile(),
                            ExecutorRegistry.getAccelerometerExecutor());
                }
                // Line format is sensorTime,x,y,z,receivedTime. For example, sensor time 500 with
                // axes 0.5, 9.5 and 1.0 becomes 500,0.5,9.5,1.0, followed by the formatted
                // received time.
                StringBuilder sb = new StringBuilder();
                sb.append(reading.getSensorTime());
                sb.append(",");
                sb.append(reading.getXAxis());
                sb.append(",");
                sb.append(reading.getYAxis());
                sb.append(",");
                sb.append(reading.getZAxis());
                sb.append(",");
                // Only the received time is formatted, with milliseconds and a zone offset; the
                // sensor time column stays as a raw number.
                sb.append(EngineUtils.formatTime(reading.getTimeReceived(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                dataLogger.write(sb.toString());
            }
        }
    }

    public void registerForSensorUpdates(SensorManager2.Listener<AccelerometerReading> accelerometerReadingListener,
                                         int sensorDelay) {
        Logger2.logEntry(true, "ACC_D_MGR", "registerForSensorUpdates",
                "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(accelerometerReadingListener);
            // Restarts at the new delay when no rate is recorded, when the new delay is smaller
            // than the current one, or when this is the only listener. Example: delays 20000 then
            // 5000 restart at 5000, and a later 40000 changes nothing, so the fastest request
            // wins. After all listeners have left, the size check lets the next first listener set
            // any delay, even a slower one.
            if (samplingRate == 0 ||
                    sensorDelay < samplingRate ||
                    listeners.size() == 1) {
                samplingRate = sensorDelay;
                startSensorUpdates(sensorDelay);
            }
        }
    }

    /**
     * Returns true only when the set is empty after removal; by then updates are stopped and the
     * writer is closed. Removing a listener that was never added still runs this check.
     */
    public boolean unregisterFromSensorUpdates(SensorManager2.Listener<AccelerometerReading> accelerometerReadingListener) {
        Logger2.logEntry(true, "ACC_D_MGR", "unRegisterFromSensorUpdates",
                "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.remove(accelerometerReadingListener);
            if (listeners.size() == 0) {
                stopSensorUpdates();
                // Nulling the writer after closing it lets the next raw sample open a fresh one.
                if (dataLogger != null) {
                    dataLogger.close();
                    dataLogger = null;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Starts the replay only for the first listener; later ones just join the shared set. No delay
     * is involved, and samplingRate is left as it is.
     */
    public void registerForSimulation(SensorManager2.Listener<AccelerometerReading> accelerometerReadingListener) {
        Logger2.logEntry(true, "ACC_D_MGR",
                "registerForAccelerometerSensorUpdatesInSimulation",
                "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(accelerometerReadingListener);
            if (listeners.size() == 1) {
                startSimulation();
            }
        }
    }

    /**
     * On the last removal, stops and drops the replay, closes the writer, resets the stored
     * accelerometer path and returns true; otherwise returns false.
     */
    public boolean unregisterFromSimulation(SensorManager2.Listener<AccelerometerReading> accelerometerReadingListener) {
        Logger2.logEntry(true, "ACC_D_MGR", "unRegisterFromSensorUpdatesInSimulation",
                "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.remove(accelerometerReadingListener);
            if (listeners.size() == 0) {
                if (simulationTask != null) {
                    simulationTask.stop();
                }
                simulationTask = null;
                if (dataLogger != null) {
                    dataLogger.close();
                    dataLogger = null;
                }
                // Resets the stored path, so the next startSimulation does not reuse the finished
                // replay's path.
                MockTripManager.getInstance().setAccelerometerPath("");
                return true;
            }
            return false;
        }
    }

    /**
     * Adapts replayed rows from MockSensorProvider into ThreeAxisEvent readings. Its constructor
     * is private, so only the manager creates it.
     */
    public class SimulationAccelerometerListener implements ISensorListener {

        private SimulationAccelerometerListener() {
        }

        public void onSimulationData(SensorReading sensorReading) {
            if (sensorReading != null) {
                // Axis values 0, 1 and 2 become x, y and z, and the row's sensor time and
                // timestamp are kept. A row with fewer than three values throws here, because
                // nothing catches it.
                AccelerometerReading reading = new ThreeAxisEvent(sensorReading.getAxisValues()[0],
                        sensorReading.getAxisValues()[1],
                        sensorReading.getAxisValues()[2],
                        sensorReading.getSensorTime(),
                        sensorReading.getTimestamp());
                dispatchSample(AccelerometerDataManager.this, reading);
            } else {
                Logger2.logEntry(true, "ACC_D_MGR", "SimulationAccelerometerSensorListener",
                        "SensorData is null");
            }
        }

        /**
         * Publishes the error through ErrorManager as a DEMError with the category, the code and
         * the LocalizedDescription additional-info entry, cast to String.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            Logger2.logEntry(true, "ACC_D_MGR", "onSensorError",
                    String.valueOf(sensorError.getErrorCode()));
            ErrorManager.getInstance()
                    .publishError(new DEMError(sensorError.getCategory(),
                            sensorError.getErrorCode(),
                            (String) sensorError.getAdditionalInfo()
                                    .get("LocalizedDescription")));
        }

        /**
         * Data must be a SensorReading, or the cast throws.
         */
        @Override
        public void onSensorUpdate(Object data) {
            onSimulationData((SensorReading) data);
        }
    }

    /**
     * Receives live Android SensorEvents from the provider and converts them into ThreeAxisEvent
     * readings.
     */
    public class AccelerometerListener implements ISensorListener {

        private AccelerometerListener() {
        }

        @Override
        public void onSensorUpdate(Object data) {
            // The cast runs before the try in handleSensorEvent, so a non-SensorEvent is not
            // caught there.
            handleSensorEvent(((SensorEvent) data));
        }

        public void handleSensorEvent(SensorEvent sensorEvent) {
            if (sensorEvent != null) {
                // The catch also covers dispatchSample, so an exception from a listener or the
                // writer is logged here instead of reaching the provider.
                try {
                    // Event values 0 to 2 become x, y and z, the event timestamp becomes the
                    // sensor time, and the current wall-clock milliseconds become the received
                    // time.
                    AccelerometerReading reading = new ThreeAxisEvent(sensorEvent.values[0],
                            sensorEvent.values[1],
                            sensorEvent.values[2],
                            sensorEvent.timestamp,
                            System.currentTimeMillis());
                    dispatchSample(AccelerometerDataManager.this, reading);
                } catch (Exception ex) {
                    Logger2.logEntry(true, "ACC_D_MGR", "onSensorUpdate",
                            "Exception:" + ex.getLocalizedMessage());
                }
            } else {
                Logger2.logEntry(true, "ACC_D_MGR", "AccelerometerSensorListener",
                        "SensorEvent is null");
            }
        }

        /**
         * A null error is only logged; any other error is published as a DEMError.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            if (sensorError != null) {
                Logger2.logEntry(true, "ACC_D_MGR", "onSensorError",
                        String.valueOf(sensorError.getErrorCode()));
                ErrorManager.getInstance()
                        .publishError(new DEMError(sensorError.getCategory(),
                                sensorError.getErrorCode(),
                                (String) sensorError.getAdditionalInfo()
                                        .get("LocalizedDescription")));
            } else {
                Logger2.logEntry(true, "ACC_D_MGR", "AccelerometerSensorListener",
                        "SensorError is null");
            }
        }
    }
}
