/*
 * Feeds pressure readings to registered listeners, either from the sensor provider or from a
 * MockSensorProvider replaying the barometer path held by MockTripManager. Each source wraps its
 * value in a ScalarWindowEvent and passes it through dispatchSample to handleSample. handleSample
 * notifies the listeners in registration order and, when EngineUtils allows raw data, appends a
 * CSV line through a lazily created SensorLogWriter. Live and simulated modes share one listener
 * list, sampling rate and writer under this object's monitor. The first registration starts the
 * source, and the last removal stops it and closes the writer.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.MockSensorProvider;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.mock.SensorLogWriter;
import com.selrator.coreEngine.sensors.events.ScalarWindowEvent;
import com.selrator.coreEngine.sensors.readings.SensorReading;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.ArrayList;
import java.util.List;

public class BarometerDataManager extends BaseSensorManager<PressureReading> {

    /**
     * Smallest delay requested so far, 0 before any request; it is not reset on unregister.
     */
    public int samplingRate;
    /**
     * A list, so a listener added twice is notified twice per reading and must be removed twice,
     * since remove drops only one occurrence.
     */
    public List<SensorManager2.Listener<PressureReading>> listeners = new ArrayList<>();
    /**
     * Opened on the first raw-data sample, then closed and nulled when the last listener leaves.
     */
    public SensorLogWriter dataLogger;
    /**
     * Present only while a replay runs.
     */
    public MockSensorProvider simulationTask;

    public BarometerDataManager(Context context, ISensorProvider provider) {
        super(context, provider);
    }

    /**
     * Entry point the inner listeners use to hand a converted reading to handleSample.
     */
    public static void dispatchSample(BarometerDataManager barometerDataManager,
                                      PressureReading reading) {
        barometerDataManager.handleSample(reading);
    }

    /**
     * Replays the recorded barometer path into a new SimulationBarometerListener;
     * registerForSimulation calls it for its first listener. With no provider set it only logs.
     */
    public final void startSimulation() {
        if (sensorProvider != null) {
            Logger2.logEntry(true, "BARO_D_MGR", "startBarometerSensorUpdatesInSimulation",
                    "Barometer " + (sensorProvider instanceof SensorProviderImpl));
            simulationTask = new MockSensorProvider(context,
                    new SimulationBarometerListener(),
                    MockTripManager.getInstance().getBarometerPath(),
                    6);
            simulationTask.start();
        } else {
            Logger2.logEntry(true, "BARO_D_MGR", "startBarometerSensorUpdatesInSimulation",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Requests pressure events at the given delay, passing a new BarometerListener on each call.
     * registerForSensorUpdates calls it again whenever a faster delay arrives.
     */
    public final void startSensorUpdates(int sensorDelay) {
        if (sensorProvider != null) {
            Logger2.logEntry(true, "BARO_D_MGR", "startBarometerSensorUpdates",
                    "Barometer " + (sensorProvider instanceof SensorProviderImpl));
            sensorProvider.startBarometerUpdates(new BarometerListener(), sensorDelay);
        } else {
            Logger2.logEntry(true, "BARO_D_MGR", "startBarometerSensorUpdates",
                    "Sensor Provider instance is NULL !!");
        }
    }

    public void registerForSensorUpdates(SensorManager2.Listener<PressureReading> pressureReadingListener,
                                         int sensorDelay) {
        Logger2.logEntry(true, "BARO_D_MGR", "registerForSensorUpdates",
                "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(pressureReadingListener);
            // Restarts at sensorDelay when no rate is set, when the new delay is smaller than the
            // current rate, or when this is the first listener. Example: 200000 then 50000
            // restarts at 50000, and a later 100000 keeps 50000.
            if (samplingRate == 0 ||
                    sensorDelay < samplingRate ||
                    listeners.size() == 1) {
                samplingRate = sensorDelay;
                startSensorUpdates(sensorDelay);
            }
        }
    }

    /**
     * Returns true only when the list is empty after removal, with provider updates stopped and
     * the writer closed; otherwise returns false and leaves the source running.
     */
    public boolean unregisterFromSensorUpdates(SensorManager2.Listener<PressureReading> pressureReadingListener) {
        Logger2.logEntry(true, "BARO_D_MGR", "unRegisterFromSensorUpdates",
                "Listener size : " + listeners.size());
        // Locking on BarometerDataManager.this uses the same monitor as synchronized (this)
        // elsewhere in the class.
        synchronized (BarometerDataManager.this) {
            listeners.remove(pressureReadingListener);
            if (listeners.size() == 0) {
                stopSensorUpdates();
                if (dataLogger != null)
                    dataLogger.close();
                // Nulled in either case, so the next raw sample opens a new writer.
                dataLogger = null;
                return true;
            }
            return false;
        }
    }

    public final void stopSensorUpdates() {
        if (sensorProvider != null) {
            Logger2.logEntry(true, "BARO_D_MGR", "stopBarometerSensorUpdates", "");
            sensorProvider.stopBarometerUpdates();
        } else {
            Logger2.logEntry(true, "BARO_D_MGR", "stopBarometerSensorUpdates",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Calls onData on each listener in list order on the caller's thread. The monitor is held, so
     * registrations from other threads wait until delivery ends.
     */
    public final void notifyListeners(PressureReading reading) {
        synchronized (this) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onData(reading);
                }
            }
        }
    }

    /**
     * Starts the replay only when this is the first listener; no delay is taken and samplingRate
     * is untouched.
     */
    public void registerForSimulation(SensorManager2.Listener<PressureReading> pressureReadingListener) {
        Logger2.logEntry(true, "BARO_D_MGR",
                "registerForBarometerSensorUpdatesInSimulation",
                "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(pressureReadingListener);
            if (listeners.size() == 1) {
                startSimulation();
            }
        }
    }

    /**
     * On the last removal, stops and drops the replay, closes the writer, resets the stored
     * barometer path and returns true.
     */
    public boolean unregisterFromSimulation(SensorManager2.Listener<PressureReading> pressureReadingListener) {
        Logger2.logEntry(true, "BARO_D_MGR", "unRegisterFromSensorUpdatesInSimulation",
                "Listener size : " + listeners.size());
        synchronized (BarometerDataManager.this) {
            listeners.remove(pressureReadingListener);
            if (listeners.size() == 0) {
                if (simulationTask != null) {
                    simulationTask.stop();
                }
                simulationTask = null;
                if (dataLogger != null)
                    dataLogger.close();
                dataLogger = null;
                MockTripManager.getInstance().setBarometerPath("");
                return true;
            }
            return false;
        }
    }

    /**
     * Null readings are ignored. Listeners get each reading before its raw line is written.
     */
    public final void handleSample(PressureReading reading) {
        if (reading != null) {
            notifyListeners(reading);
            if (EngineUtils.isRawDataAllowed()) {
                // Created lazily on the barometer file and executor.
                if (dataLogger == null) {
                    dataLogger = new SensorLogWriter(DataManager2.getBarometerFile(),
                            ExecutorRegistry.getBarometerExecutor());
                }
                // Line format is sensorTime,pressure,receivedTime. For example, sensor time 900
                // and pressure 1013.25 give 900,1013.25, followed by the formatted received time.
                StringBuilder sb = new StringBuilder();
                sb.append(reading.getSensorTime());
                sb.append(",");
                sb.append(reading.getPressure());
                sb.append(",");
                sb.append(EngineUtils.formatTime(reading.getReceivedTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                dataLogger.write(sb.toString());
            }
        }
    }

    /**
     * Turns replayed rows into ScalarWindowEvent readings. Its constructor is private, so only the
     * manager creates it.
     */
    public class SimulationBarometerListener implements ISensorListener {

        private SimulationBarometerListener() {
        }

        public void onSimulationData(SensorReading sensorReading) {
            if (sensorReading != null) {
                // The arguments are the row's sensor time, then its scalar value, then its
                // timestamp.
                PressureReading reading = new ScalarWindowEvent(sensorReading.getSensorTime(),
                        sensorReading.getScalarValue(),
                        sensorReading.getTimestamp());
                dispatchSample(BarometerDataManager.this, reading);
            } else {
                Logger2.logEntry(true, "BARO_D_MGR", "SimulationBarometerSensorListener",
                        "SensorData is null");
            }
        }

        /**
         * Publishes the error through ErrorManager, using the LocalizedDescription additional-info
         * entry, cast to String, as the message.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            Logger2.logEntry(true, "BARO_D_MGR", "onSensorError",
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
     * Turns live SensorEvents into ScalarWindowEvent readings.
     */
    public class BarometerListener implements ISensorListener {

        private BarometerListener() {
        }

        @Override
        public void onSensorUpdate(Object data) {
            // The cast sits outside the try in handleSensorEvent, so a non-SensorEvent is not
            // caught there.
            handleSensorEvent((SensorEvent) data);
        }

        public void handleSensorEvent(SensorEvent sensorEvent) {
            if (sensorEvent != null) {
                // Exceptions from building the reading, from listeners or from the writer are
                // logged and swallowed here.
                try {
                    // Only values[0] is read; the received time is the current wall-clock
                    // milliseconds.
                    PressureReading reading = new ScalarWindowEvent(sensorEvent.timestamp,
                            sensorEvent.values[0],
                            System.currentTimeMillis());
                    dispatchSample(BarometerDataManager.this, reading);
                } catch (Exception ex) {
                    Logger2.logEntry(true, "BARO_D_MGR", "onSensorUpdate",
                            "Exception:" + ex.getLocalizedMessage());
                }
            } else {
                Logger2.logEntry(true, "BARO_D_MGR", "BarometerSensorListener",
                        "SensorEvent is null");
            }
        }

        /**
         * A null error is only logged; any other error is published as a DEMError.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            if (sensorError != null) {
                Logger2.logEntry(true, "BARO_D_MGR", "onSensorError",
                        String.valueOf(sensorError.getErrorCode()));
                ErrorManager.getInstance()
                        .publishError(new DEMError(sensorError.getCategory(),
                                sensorError.getErrorCode(),
                                (String) sensorError.getAdditionalInfo()
                                        .get("LocalizedDescription")));
            } else {
                Logger2.logEntry(true, "BARO_D_MGR", "BarometerSensorListener",
                        "SensorError is null");
            }
        }
    }
}
