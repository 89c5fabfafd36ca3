package com.selrator.coreEngine.driving.monitors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The GPS state monitor, stopped and started again as between trips, still hears the location
 * mode being switched off; once stopped again it hears nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsStateMonitorTest {
    @Test
    public void restartedMonitorStillHearsLocationModeChanges() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        DrivingContext engine = new DrivingContext() {
            @Override public void addObjection(int objection) { calls.add("add " + objection); }
            @Override public boolean hasObjection(int objection) { return false; }
            @Override public void removeObjection(int objection) { calls.add("remove " + objection); }
            @Override public void stopTrip(int terminationId, int terminationType, int objection) {
                calls.add("stop " + objection);
            }
            @Override public void resetSnooze() { }
            @Override public int getEngineMode() { return 0; }
            @Override public LocationEvent2 getTripSensorData() { return null; }
        };
        GpsStateMonitor monitor = new GpsStateMonitor(app, engine);
        monitor.start();
        monitor.stop();
        monitor.start();

        // Switching location off broadcasts the mode change.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("stop 1"), calls);

        monitor.stop();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
    }
}
