package com.selrator.coreEngine.driving.monitors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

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
        RecordingEngine engine = new RecordingEngine(0, null);
        GpsStateMonitor monitor = new GpsStateMonitor(app, engine);
        monitor.start();
        monitor.stop();
        monitor.start();

        // Switching location off broadcasts the mode change.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("stop 1/1"), engine.calls);

        monitor.stop();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engine.calls.size());
    }
}
