/*
 * Keeps a list of gyroscope listeners and feeds them samples from either the live sensor provider
 * or a recorded file replayed by MockSensorProvider, depending on which register method
 * SensorManager2 calls. The first listener starts the source, and a later live registration with a
 * shorter period restarts the provider at that period. Removing the last listener stops the
 * source, closes the raw-data writer and returns true so SensorManager2 drops this instance. Both
 * inner listeners wrap each sample in a BoxedThreeAxisEvent and route it through the static
 * handleGyroscopeReading into recordAndNotify, which notifies every listener before optionally
 * appending a CSV line to the gyroscope log file.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;

import com.selrator.trip.sensor.reading.VectorReading;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.MockSensorProvider;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.mock.SensorLogWriter;
import com.selrator.coreEngine.sensors.events.BoxedThreeAxisEvent;
import com.selrator.coreEngine.sensors.readings.SensorReading;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.ArrayList;
import java.util.List;

public class GyroscopeSensorManager extends BaseSensorManager<VectorReading> {

    private static final String CLASS_NAME = "GYRO_D_MGR";

    /**
     * Changed and iterated only under synchronized (this); the same listener may appear more than
     * once.
     */
    public List<SensorManager2.Listener<VectorReading>> listeners = new ArrayList<>();
    /**
     * Last period handed to the provider; 0 until the first live registration.
     */
    public int samplingPeriod;
    /**
     * Opened lazily on the first sample logged while raw data is allowed, and closed and cleared
     * when the list empties.
     */
    public SensorLogWriter simulationLogWriter;
    public MockSensorProvider simulationUpdater;

    /**
     * Instantiates a new Gyroscope sensor manager.
     *
     * @param context        Global application context object.
     * @param sensorProvider Sensor Provider
     */
    public GyroscopeSensorManager(Context context, ISensorProvider sensorProvider) {
        super(context,sensorProvider);
    }

    /**
     * A new GyroscopeSensorListener is created on each call, including period restarts, with no
     * stop beforehand.
     */
    public final void startGyroscopeUpdates(int samplingPeriod) {
        if (sensorProvider != null) {
            Logger2.logEntry(true, CLASS_NAME, "startGyroscopeSensorUpdates", "Gyroscope " + (sensorProvider instanceof SensorProviderImpl));
            sensorProvider.startGyroscopeUpdates(new GyroscopeSensorListener(), samplingPeriod);
        } else {
            Logger2.logEntry(true, CLASS_NAME, "startGyroscopeSensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    public final void stopGyroscopeUpdates() {
        if (sensorProvider != null) {
            Logger2.logEntry(true, CLASS_NAME, "stopGyroscopeSensorUpdates", "");
            sensorProvider.stopGyroscopeUpdates();
        } else {
            Logger2.logEntry(true, CLASS_NAME, "stopGyroscopeSensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * The parameter shadows the field, so the field is always read and written through this.
     */
    public void registerForSensorUpdates(SensorManager2.Listener<VectorReading> listener, int samplingPeriod) {
        Logger2.logEntry(true, CLASS_NAME, "registerForGyroscopeSensorUpdates", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(listener);
            // Example: periods 20000, then 50000, then 10000 give a start at 20000, no change,
            // then a restart at 10000 that serves all three listeners.
            if (this.samplingPeriod == 0 || samplingPeriod < this.samplingPeriod || listeners.size() == 1) {
                this.samplingPeriod = samplingPeriod;
                startGyroscopeUpdates(samplingPeriod);
            }
        }
    }

    /**
     * True once the list is empty after removal, also when the listener was not in an already
     * empty list.
     */
    public boolean unregisterFromSensorUpdates(SensorManager2.Listener<VectorReading> listener) {
        Logger2.logEntry(true, CLASS_NAME, "unregisterFromGyroscopeUpdates", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                stopGyroscopeUpdates();
                if (null != simulationLogWriter) {
                    simulationLogWriter.close();
                    simulationLogWriter = null;
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Subscribe to the data in the simulation mode.
     */
    public void registerForSimulation(SensorManager2.Listener<VectorReading> listener) {
        // Playback has no period; only the first listener starts it.
        Logger2.logEntry(true, CLASS_NAME, "registerForGyroscopeSensorUpdatesInSimulation", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                startGyroscopeSimulation();
            }
        }
    }

    public final void startGyroscopeSimulation() {
        // Only the presence of a provider is checked; samples are read from the file at
        // MockTripManager's gyroscope path.
        if (sensorProvider != null) {
            Logger2.logEntry(true, CLASS_NAME, "startGyroscopeSensorUpdatesInSimulation", "Gyroscope " + (sensorProvider instanceof SensorProviderImpl));
            // 3 is the sensor type code passed for gyroscope playback
            simulationUpdater = new MockSensorProvider(context, new SimulationGyroscopeSensorListener(), MockTripManager.getInstance().getGyroscopePath(), 3);
            simulationUpdater.start();
        } else {
            Logger2.logEntry(true, CLASS_NAME, "startGyroscopeSensorUpdatesInSimulation", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Unsubscribe from the data in the simulation mode.
     */
    public boolean unregisterFromSimulation(SensorManager2.Listener<VectorReading> listener) {
        Logger2.logEntry(true, CLASS_NAME, "unRegisterFromSensorUpdatesInSimulation", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                if (simulationUpdater != null) {
                    simulationUpdater.stop();
                }
                simulationUpdater = null;
                if (simulationLogWriter != null) {
                    simulationLogWriter.close();
                    simulationLogWriter = null;
                }

                // With the gyroscope path reset to empty, a later playback reads an empty path
                // until one is set again.
                MockTripManager.getInstance().setGyroscopePath("");

                return true;
            }

            return false;
        }

    }

    /**
     * Listeners run one after another on the delivering thread while the lock is held, which holds
     * up register and unregister calls from other threads until they finish.
     */
    public final void notifyListeners(VectorReading data) {
        synchronized (this) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onData(data);
                }
            }
        }
    }

    public final void recordAndNotify(VectorReading data) {
        // Null readings are ignored entirely.
        if (data != null) {
            notifyListeners(data);

            if (EngineUtils.isRawDataAllowed()) {
                if (null == simulationLogWriter) {
                    simulationLogWriter = new SensorLogWriter(DataManager2.getGyroscopeFile(),
                            ExecutorRegistry.getGyroExecutor());
                }

                // Line layout is x,y,z,sensorTime,receiveTime, the last formatted to milliseconds
                // with zone offset; x 0.5, y -0.1, z 0.0 and sensor time 900 start the line as
                // "0.5,-0.1,0.0,900,".
                String entry = data.getX() + "," + data.getY() + "," +
                        data.getZ() + "," + data.getSensorTime() + "," +
                        EngineUtils.formatTime(data.getTimeReceived(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                simulationLogWriter.write(entry);
            }
        }
    }

    /**
     * Both inner listeners deliver through this static helper, so it is the one entry point into
     * recordAndNotify for incoming samples.
     */
    public static void handleGyroscopeReading(GyroscopeSensorManager source, VectorReading data) {
        source.recordAndNotify(data);
    }

    /**
     * Playback callback; the Object must be a SensorReading or the cast throws.
     */
    public class SimulationGyroscopeSensorListener implements ISensorListener {

        private SimulationGyroscopeSensorListener() {}

        @Override
        public void onSensorUpdate(Object data) {
            onSimulatedData((SensorReading)data);
        }

        public void onSimulatedData(SensorReading reading) {
            if (reading != null) {
                // getAxisValues is called once per axis, and fewer than three values throw
                // ArrayIndexOutOfBoundsException; the recorded sensor time and timestamp fill the
                // two time fields.
                BoxedThreeAxisEvent event = new BoxedThreeAxisEvent(reading.getAxisValues()[0],reading.getAxisValues()[1],
                        reading.getAxisValues()[2],reading.getSensorTime(),reading.getTimestamp());

                handleGyroscopeReading(GyroscopeSensorManager.this, event);
            } else {
                Logger2.logEntry(true, CLASS_NAME, "SimulationGyroscopeSensorListener", "SensorData is null");
            }
        }

        @Override
        public void onSensorError(SensorError error) {
            Logger2.logEntry(true, CLASS_NAME, "onSensorError", String.valueOf(error.getErrorCode()));
            // Publishes a DEMError built from the error's category, code and the
            // LocalizedDescription entry in its additionalInfo map.
            ErrorManager.getInstance().publishError(new DEMError(error.getCategory(), error.getErrorCode(), (String) error.getAdditionalInfo().get("LocalizedDescription")));
        }
    }

    /**
     * Live callback receiving Android SensorEvent objects from the provider.
     */
    public class GyroscopeSensorListener implements ISensorListener {

        private GyroscopeSensorListener() {}

        @Override
        public void onSensorUpdate(Object data) {
            onSensorEvent((android.hardware.SensorEvent) data);
        }

        public void onSensorEvent(android.hardware.SensorEvent event) {
            if (event != null) {
                try {
                    // Builds the event from values[0..2], event.timestamp and the current
                    // wall-clock milliseconds; failures here, in listeners or in the log write are
                    // caught and logged instead of reaching the provider.
                    BoxedThreeAxisEvent twe = new BoxedThreeAxisEvent(event.values[0],
                            event.values[1],
                            event.values[2],
                            event.timestamp,
                            System.currentTimeMillis());
                    GyroscopeSensorManager.handleGyroscopeReading(GyroscopeSensorManager.this, twe);
                } catch (Exception e) {
                    Logger2.logEntry(true, CLASS_NAME, "onSensorUpdate", "Exception:" + e.getLocalizedMessage());
                }
            } else {
                Logger2.logEntry(true, CLASS_NAME, "GyrocopeSensorListener", "SensorEvent is null");
            }
        }

        @Override
        public void onSensorError(SensorError error) {
            // A null error is logged and not published.
            if (error != null) {
                Logger2.logEntry(true, CLASS_NAME, "onSensorError", String.valueOf(error.getErrorCode()));
                ErrorManager.getInstance().publishError(new DEMError(error.getCategory(), error.getErrorCode(), (String) error.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                Logger2.logEntry(true, CLASS_NAME, "GyroscopeSensorListener", "SensorError is null");
            }
        }
    }
}
