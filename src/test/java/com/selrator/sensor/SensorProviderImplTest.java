package com.selrator.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.selrator.coreEngine.sensors.AccelerometerDataManager;
import com.selrator.coreEngine.sensors.SensorManager2;
import com.selrator.trip.sensor.reading.AccelerometerReading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * The engine's accelerometer manager starts the sensor through SensorProviderImpl again when a
 * second listener asks for a shorter delay; once both listeners leave, nothing stays registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorProviderImplTest {
    @Test
    public void restartAtShorterDelayLeavesNoRegistrationAfterStop() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AccelerometerDataManager manager =
                new AccelerometerDataManager(app, SensorProviderImpl.getInstance(app));
        SensorManager2.Listener<AccelerometerReading> slow = reading -> { };
        SensorManager2.Listener<AccelerometerReading> fast = reading -> { };

        manager.registerForSensorUpdates(slow, 20000);
        manager.registerForSensorUpdates(fast, 10000);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        manager.unregisterFromSensorUpdates(slow);
        assertTrue(manager.unregisterFromSensorUpdates(fast));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
