/*
 * Fans gravity sensor samples out to a list of listeners, taking them either from the live sensor
 * provider or from a recorded file replayed by MockSensorProvider. Register calls add a listener
 * under the instance lock and start the source when the first listener arrives; the live path also
 * restarts the provider when a shorter sampling period is asked for. Unregister calls stop the
 * source and close the raw-data writer once the list is empty, then return true so SensorManager2
 * throws this instance away. Both inner listeners turn each sample into a ThreeAxisWindowEvent and
 * pass it to recordAndNotify, which notifies listeners first and then, if raw data is allowed,
 * appends a CSV line to the gravity log file.
 */
package com.selrator.coreEngine.sensors;

import android.content.Context;

import com.selrator.trip.sensor.reading.MotionReading;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.MockSensorProvider;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.mock.SensorLogWriter;
import com.selrator.coreEngine.sensors.events.ThreeAxisWindowEvent;
import com.selrator.coreEngine.sensors.readings.SensorReading;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.ArrayList;
import java.util.List;

public class GravitySensorManager extends BaseSensorManager<MotionReading> {

    private static final String CLASS_NAME = "GSD_MGR";

    /**
     * Added to, removed from and iterated only inside synchronized (this) blocks; duplicates are
     * allowed, so a listener added twice is called twice and needs two removals.
     */
    public List<SensorManager2.Listener<MotionReading>> listeners = new ArrayList<>();
    /**
     * Period last sent to the provider; it starts at 0 and is not reset here, and a fresh instance
     * from SensorManager2 starts again at 0.
     */
    public int samplingPeriod;
    public SensorLogWriter simulationLogWriter;
    public MockSensorProvider simulationUpdater;

    /**
     * Instantiates a new Gravity sensor manager.
     *
     * @param context        Global application context object.
     * @param sensorProvider Sensor Provider
     */
    public GravitySensorManager(Context context,ISensorProvider sensorProvider) {
        super(context,sensorProvider);
    }

    /**
     * Each call hands the provider a new GravitySensorListener, and no stop is issued first, even
     * when registerForSensorUpdates calls it again to change the period.
     */
    public final void startGravityUpdates(int samplingPeriod) {
        if (sensorProvider != null) {
            Logger2.logEntry(true, CLASS_NAME, "startGravitySensorUpdates", "Gravity " + (sensorProvider instanceof SensorProviderImpl));
            sensorProvider.startGravityUpdates(new GravitySensorListener(), samplingPeriod);
        } else {
            Logger2.logEntry(true, CLASS_NAME, "startGravitySensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    public final void stopGravityUpdates() {
        if (sensorProvider != null) {
            Logger2.logEntry(true, CLASS_NAME, "stopGravitySensorUpdates", "");
            sensorProvider.stopGravityUpdates();
        } else {
            Logger2.logEntry(true, CLASS_NAME, "stopGravitySensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Method used to listen to the gravity sensor data.
     *
     * @param simulatedsamplingPeriod Sample period.
     */
    public void registerForSensorUpdates(SensorManager2.Listener<MotionReading> listener, int simulatedsamplingPeriod) {
        Logger2.logEntry(true, CLASS_NAME, "registerForSensorUpdates", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(listener);
            // Example: a first listener at 20000 starts updates at 20000, a second at 50000
            // changes nothing, and a third at 10000 restarts the provider at 10000 for all three
            // listeners.
            if (samplingPeriod == 0 || simulatedsamplingPeriod < samplingPeriod || listeners.size() == 1) {
                samplingPeriod = simulatedsamplingPeriod;
                startGravityUpdates(simulatedsamplingPeriod);
            }
        }
    }

    /**
     * Removes a gravity sensor data listener.
     *
     */
    public boolean unregisterFromSensorUpdates(SensorManager2.Listener<MotionReading> listener) {
        // Returns true only when the list is empty afterwards, which also happens when an unknown
        // listener is removed from an already empty list; stop is then sent again.
        Logger2.logEntry(true, CLASS_NAME, "unRegisterFromSensorUpdates", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                stopGravityUpdates();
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
    public void registerForSimulation(SensorManager2.Listener<MotionReading> listener) {

        // Playback ignores sampling periods; only the first listener starts it and later ones just
        // join the list.
        Logger2.logEntry(true, CLASS_NAME, "registerForSensorUpdateInSimulation", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                startGravitySimulation();
            }
        }
    }

    public final void startGravitySimulation() {
        // The provider is only checked for null here; the samples themselves come from the file at
        // MockTripManager's gravity path.
        if (sensorProvider != null) {
            Logger2.logEntry(true, CLASS_NAME, "startGravitySensorUpdatesInSimulation", "Gravity " + (sensorProvider instanceof SensorProviderImpl));
            // 4 is the sensor type code passed for gravity playback
            simulationUpdater = new MockSensorProvider(context, new SimulationGravitySensorListener(), MockTripManager.getInstance().getGravityPath(), 4);
            simulationUpdater.start();
        } else {
            Logger2.logEntry(true, CLASS_NAME, "startGravitySensorUpdatesInSimulation", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Unsubscribe from the data in the simulation mode.
     */
    public boolean unregisterFromSimulation(SensorManager2.Listener<MotionReading> listener) {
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

                // With the stored gravity path set to empty, a later registerForSimulation reads
                // an empty path unless one is set again.
                MockTripManager.getInstance().setGravityPath("");

                return true;
            }
            return false;
        }
    }

    /**
     * Listeners run in list order on the caller's thread while the lock is held, so register and
     * unregister calls from other threads wait until every onData returns. The boolean, true when
     * at least one listener ran, is not used by recordAndNotify.
     */
    public final boolean notifyListeners(ThreeAxisWindowEvent data) {
        synchronized (this) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onData(data);
                }
                return true;
            }
            return false;
        }
    }

    public final void recordAndNotify(ThreeAxisWindowEvent data) {
        // Null samples are dropped without notifying or logging.
        if (data != null) {
            notifyListeners(data);

            if (EngineUtils.isRawDataAllowed()) {
                // The writer is created lazily on the first logged sample, and again after the last
                // listener has closed it.
                if (null == simulationLogWriter) {
                    simulationLogWriter = new SensorLogWriter(DataManager2.getGravityFile(),
                            ExecutorRegistry.getGravityExecutor());
                }

                // Example: x 0.12, y 9.79, z 0.05 and sensor time 5000 give "0.12,9.79,0.05,5000,"
                // followed by the receive time formatted with milliseconds and zone offset.
                String entry = data.getX() + "," + data.getY() + "," +
                        data.getZ() + "," + data.getSensorTime() + "," +
                        EngineUtils.formatTime(data.getTimeReceived(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");

                simulationLogWriter.write(entry);
            }
        }
    }

    /**
     * Receives playback samples from MockSensorProvider; the Object is cast to SensorReading, so
     * any other type throws ClassCastException here.
     */
    public class SimulationGravitySensorListener implements ISensorListener {

        private SimulationGravitySensorListener() {}

        @Override
        public void onSensorUpdate(Object data) {
            onSimulatedData((SensorReading)data);
        }

        public void onSimulatedData(SensorReading reading) {
            if (reading != null) {
                // Only the first three axis values are used; an array with fewer than three throws
                // ArrayIndexOutOfBoundsException.
                float[] _axis_values = reading.getAxisValues();
                // The recording's sensor time and timestamp fill the two time slots that the live
                // listener fills with event.timestamp and the wall clock.
                ThreeAxisWindowEvent event = new ThreeAxisWindowEvent(_axis_values[0],_axis_values[1],
                        _axis_values[2],reading.getSensorTime(),reading.getTimestamp());

                GravitySensorManager.this.recordAndNotify(event);
            } else {
                Logger2.logEntry(true, CLASS_NAME, "SimulationGravitySensorListener", "SensorEvent is null");
            }
        }

        @Override
        public void onSensorError(SensorError error) {
            Logger2.logEntry(true, CLASS_NAME, "onSensorError", String.valueOf(error.getErrorCode()));
            // Wraps the category, code and the LocalizedDescription entry of additionalInfo in a
            // DEMError and hands it to ErrorManager.
            ErrorManager.getInstance().publishError(new DEMError(error.getCategory(), error.getErrorCode(), (String) error.getAdditionalInfo().get("LocalizedDescription")));
        }
    }

    /**
     * Receives live samples from the sensor provider as Android SensorEvent objects.
     */
    public class GravitySensorListener implements ISensorListener {

        private GravitySensorListener() {}

        @Override
        public void onSensorUpdate(Object data) {
            onSensorEvent((android.hardware.SensorEvent) data);
        }

        public void onSensorEvent(android.hardware.SensorEvent event) {
            if (event != null) {
                try{
                    // Axes come from values[0..2], sensor time from event.timestamp and receive
                    // time from the wall clock in milliseconds. Any exception while building the
                    // event, in a listener's onData or in the log write is caught and logged, so
                    // it does not reach the provider's callback.
                    ThreeAxisWindowEvent twe = new ThreeAxisWindowEvent(event.values[0],
                            event.values[1],
                            event.values[2],
                            event.timestamp,
                            System.currentTimeMillis());
                    GravitySensorManager.this.recordAndNotify(twe);
                } catch (Exception e) {
                    Logger2.logEntry(true, CLASS_NAME, "onSensorUpdate", "Exception:" + e.getLocalizedMessage());
                }
            } else {
                Logger2.logEntry(true, CLASS_NAME, "GravitySensorListener", "SensorEvent is null");
            }
        }

        @Override
        public void onSensorError(SensorError error) {
            // A null error is only logged; otherwise it is published the same way as in the
            // playback listener.
            if (error != null) {
                Logger2.logEntry(true, CLASS_NAME, "onSensorError", String.valueOf(error.getErrorCode()));
                ErrorManager.getInstance().publishError(new DEMError(error.getCategory(), error.getErrorCode(), (String) error.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                Logger2.logEntry(true, CLASS_NAME, "GravitySensorListener", "SensorError is null");
            }
        }
    }
}
