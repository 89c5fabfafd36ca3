package com.selrator.coreEngine.convert;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.TripRecordingController;
import com.selrator.detection.events.AccelerationProcessor;
import com.selrator.detection.events.BrakingEventProcessor;
import com.selrator.detection.events.EventProcessor;
import com.selrator.detection.events.SpeedingEventProcessor;
import com.selrator.receiver.TripRecorderImpl;
import com.selrator.sdk.model.LocationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The event processors of a recorded trip find rapid acceleration, hard braking and speeding in
 * one-second fixes; the engine's recorder (KernelManager over the trip recording controller)
 * hands each to the listener set with setEventListener, braking and acceleration only when
 * registerForEventCapture asked for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrivingEventsTest {
    private static final long T0 = 1_700_000_000_000L;

    static class Recorder implements DEMDrivingEngineManager.EventListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onAccelerationDetected(DEMEventInfo e) { calls.add("acceleration"); }
        @Override public void onBrakingDetected(DEMEventInfo e) { calls.add("braking"); }
        @Override public void onCollisionDetected(DEMEventInfo e) { }
        @Override public void onError(DEMError error) { }
        @Override public void onGpsAccuracyChangeDetected(int level) { }
        @Override public void onInterruptedTripFound(DEMTripInfo t) { }
        @Override public void onInvalidTripRecordingStopped(DEMTripInfo t) { }
        @Override public String onRequestMetaData() { return null; }
        @Override public void onSpeedingDetected(DEMEventInfo e) { calls.add("speeding"); }
        @Override public void onEndOfSpeedingDetected(DEMEventInfo e) { }
        @Override public void onStartOfSpeedingDetected(DEMEventInfo e) { }
        @Override public void onTripInformationSaved(DEMTripInfo t, boolean isSaved) { }
        @Override public void onTripRecordingResumed(String tripId) { }
        @Override public String onTripRecordingStarted() { return null; }
        @Override public void onTripRecordingStarted(DEMTripInfo t) { }
        @Override public void onTripRecordingStopped() { }
    }

    /** Fixes one second apart heading north at the given speeds (m/s), accuracy 5 m. */
    private static void drive(EventProcessor processor, float... speeds) {
        double lat = 39.0;
        for (int i = 0; i < speeds.length; i++) {
            processor.processLocationUpdateInternal(new LocationData(T0 + i * 1000L, lat, -84.5, speeds[i], 5f, 5f, 0.0));
            lat += speeds[i] / 111195.0;
        }
        processor.finishEvent();
    }

    private static List<String> run(int eventCaptureMask) {
        DEMDrivingEngineManager.setContext(RuntimeEnvironment.getApplication());
        DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();
        Recorder recorder = new Recorder();
        manager.setEventListener(recorder);
        manager.registerForEventCapture(eventCaptureMask);
        KernelManager kernel = new KernelManager(RuntimeEnvironment.getApplication(),
                new TripRecordingController(RuntimeEnvironment.getApplication()), 30);
        kernel.startRecording(null, null, false);
        TripRecorderImpl trip = TripRecorder.getRecorder(kernel.getRecorder()).engine;

        // Gentle changes (2 m/s each second) and speeds under the limit (80 mph) are no events.
        drive(new AccelerationProcessor(trip, "trip"), 4f, 6f, 8f, 10f, 12f, 14f);
        drive(new BrakingEventProcessor(trip, "trip"), 20f, 18f, 16f, 14f, 12f);
        drive(new SpeedingEventProcessor(trip, "trip"), 30f, 30f, 30f, 30f, 30f, 30f);
        // 4 m/s each second, 9 mph/s, is above both thresholds (7.1 mph/s); 40 m/s is 89 mph.
        drive(new AccelerationProcessor(trip, "trip"), 4f, 8f, 12f, 16f, 20f, 24f);
        drive(new BrakingEventProcessor(trip, "trip"), 24f, 20f, 16f, 12f, 8f);
        drive(new SpeedingEventProcessor(trip, "trip"), 40f, 40f, 40f, 40f, 40f, 40f);
        return recorder.calls;
    }

    @Test
    public void eventsReachTheListenerAsRegistered() {
        assertEquals(Arrays.asList("acceleration", "braking", "speeding"), run(16 | 32));
    }

    @Test
    public void unregisteredEventsAreNotSent() {
        // Speeding has no flag of its own and always reaches the listener.
        assertEquals(Arrays.asList("braking", "speeding"), run(16));
    }
}
