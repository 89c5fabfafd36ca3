package com.selrator.coreEngine.driving.monitors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The battery monitor, stopped and started again, still objects to a trip when the battery runs
 * low.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryMonitorTest {
    @Test
    public void restartedMonitorStillObjectsToLowBattery() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingEngine engine = new RecordingEngine(0, null);
        BatteryMonitor monitor = new BatteryMonitor(app, engine);
        monitor.start();
        monitor.stop();
        monitor.start();

        // The battery, unplugged, drops to 5 %.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("add 2"), engine.calls);
    }
}
