package com.selrator.coreEngine.driving.monitors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.selrator.coreEngine.sensors.events.LocationEvent2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The gap monitor, stopped and started again, still ends the trip when its gap alarm goes off
 * after the last fix is a full gap old.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaxGapMonitorTest {
    @Test
    public void restartedMonitorStillStopsTripOnGap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The trip's last fix, taken twice the default gap (360 s) ago.
        Location fix = new Location("gps");
        fix.setLatitude(39.1);
        fix.setLongitude(-84.5);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis() - 720_000L);
        LocationEvent2 last = new LocationEvent2(app, fix, null);
        RecordingEngine engine = new RecordingEngine(1, last);
        MaxGapMonitor monitor = new MaxGapMonitor(app, engine);
        monitor.start();
        monitor.stop();
        monitor.start();

        // The gap alarm armed by the replayed fix goes off.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("stop 7/0"), engine.calls);
    }
}
