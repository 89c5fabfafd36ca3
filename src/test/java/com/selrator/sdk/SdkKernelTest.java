package com.selrator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrator.detection.events.AccelerationProcessor;
import com.selrator.detection.events.BrakingEventProcessor;
import com.selrator.detection.events.SpeedingEventProcessor;
import com.selrator.receiver.TripRecorderImpl;
import com.selrator.receiver.util.TripData;
import com.selrator.sdk.adapters.SdkEventListener;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.LocationData;
import com.selrator.sdk.model.SdkError;
import com.selrator.sdk.model.TripInfo2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The trip recording kernel (SdkFacade over TripRecorderImpl, TripRecorder, TripManager and the
 * point filters) records a trip from a stream of GPS fixes, and its braking processor finds hard
 * braking.
 */
public class SdkKernelTest {
    private static final double METERS_PER_DEGREE = 111195.0;
    private static final long T0 = 1_700_000_000_000L;

    static class Recorder implements SdkEventListener {
        final List<TripInfo2> started = new ArrayList<>();
        final List<TripInfo2> saved = new ArrayList<>();
        final List<Boolean> savedFinal = new ArrayList<>();
        final List<EventInfo> braking = new ArrayList<>();
        final List<EventInfo> speeding = new ArrayList<>();
        int stopped;

        @Override public void onReset() { stopped++; }
        @Override public void onEventStarted(EventInfo eventInfo) { }
        @Override public void onEventUpdated(EventInfo eventInfo) { }
        @Override public void onEventConfirmed(EventInfo eventInfo) { }
        @Override public void onEventRejected(EventInfo eventInfo) { speeding.add(eventInfo); }
        @Override public void onEventDiscarded(EventInfo eventInfo) { }
        @Override public void onTripEnded(TripInfo2 currentTrip) { started.add(currentTrip); }
        @Override public void onTripSaved(TripInfo2 tripInfo, boolean isFinal) { saved.add(tripInfo); savedFinal.add(isFinal); }
        @Override public void onMessage(String message) { }
        @Override public void onError(SdkError error) { }
        @Override public void onEvent(EventInfo eventInfo) { braking.add(eventInfo); }
    }

    /** A fix heading north, accuracy 10 m. */
    private static LocationData fix(long time, double lat, float speedMs) {
        return new LocationData(time, lat, -84.5, speedMs, 10f, 10f, 250.0);
    }

    @Test
    public void recordsTripFromLocationStream() {
        SdkFacade facade = new SdkFacade();
        Recorder listener = new Recorder();
        facade.setEventListener(listener);
        String tripId = facade.startTripRecording("", TimeZone.getTimeZone("UTC"));
        assertEquals(40, tripId.length());

        // 301 fixes one second apart at 20 m/s: 6 km, 3.73 miles.
        double lat = 39.0;
        for (int i = 0; i <= 300; i++) {
            facade.recordEvent(fix(T0 + i * 1000L, lat, 20f));
            lat += 20.0 / METERS_PER_DEGREE;
        }
        // A fix that jumps 5 km in a second is dropped by the distance filter.
        facade.recordEvent(fix(T0 + 301_000L, lat + 0.05, 20f));
        assertEquals(1, listener.started.size());
        assertTrue(listener.saved.isEmpty());

        facade.finish();

        assertEquals(1, listener.stopped);
        assertEquals(1, listener.saved.size());
        assertTrue(listener.savedFinal.get(0));
        TripInfo2 trip = listener.saved.get(0);
        assertEquals(tripId, trip.getTripId());
        assertEquals(3.73, trip.getDistance(), 0.02);
        assertEquals(44.7, trip.getMaxSpeed(), 0.1);
        assertTrue(trip.getStartLocation().startsWith("39.0,"));
        assertTrue(trip.getEndLocation().startsWith(String.valueOf(lat - 20.0 / METERS_PER_DEGREE).substring(0, 7)));
        assertFalse(trip.getGpsTrails().isEmpty());
        assertFalse(facade.engine.isTripInProgress());
    }

    /**
     * A recovered trip whose stored ID is empty, and a trip stopped before its first fix with no
     * event listener set, leave no trip in progress: the next start begins a new trip.
     */
    @Test
    public void startsAgainAfterEmptyRecoveredTripAndStopBeforeFirstFix() {
        SdkFacade facade = new SdkFacade();
        TripInfo2 stored = new TripInfo2();
        stored.setTripId("");
        facade.resumeTripRecording(stored, TimeZone.getTimeZone("UTC"));
        assertEquals(40, facade.startTripRecording("", TimeZone.getTimeZone("UTC")).length());

        facade.finish();
        assertEquals(40, facade.startTripRecording("", TimeZone.getTimeZone("UTC")).length());
    }

    @Test
    public void brakingProcessorReportsHardBrakingOnly() {
        TripRecorderImpl kernel = new TripRecorderImpl();
        Recorder listener = new Recorder();
        kernel.setEventListener(listener);

        BrakingEventProcessor gentle = new BrakingEventProcessor(kernel, "trip");
        float[] gentleSpeeds = {20f, 18f, 16f, 14f};
        for (int i = 0; i < gentleSpeeds.length; i++) {
            gentle.processLocationUpdateInternal(fix(T0 + i * 1000L, 39.0 + i * 0.0001, gentleSpeeds[i]));
        }
        assertTrue(listener.braking.isEmpty());

        BrakingEventProcessor hard = new BrakingEventProcessor(kernel, "trip");
        float[] hardSpeeds = {20f, 16f, 12f, 8f};
        for (int i = 0; i < hardSpeeds.length; i++) {
            hard.processLocationUpdateInternal(fix(T0 + i * 1000L, 39.0 + i * 0.0001, hardSpeeds[i]));
        }
        assertEquals(1, listener.braking.size());
        EventInfo event = listener.braking.get(0);
        assertEquals(1, event.getEventType());
        assertNotNull(event.getEventStartLocation());
        hard.finishEvent();
    }

    /**
     * A hard acceleration is reported under its trip, with the metres it covered, ending at its
     * fix and with its rate as the speed change.
     */
    @Test
    public void accelerationEventKeepsItsTrip() {
        TripRecorderImpl kernel = new TripRecorderImpl();
        List<EventInfo> accelerations = new ArrayList<>();
        kernel.setEventListener(new Recorder() {
            @Override public void onEventStarted(EventInfo eventInfo) { accelerations.add(eventInfo); }
        });

        AccelerationProcessor processor = new AccelerationProcessor(kernel, "trip");
        float[] speeds = {8f, 12f, 16f, 20f};
        for (int i = 0; i < speeds.length; i++) {
            processor.processLocationUpdateInternal(fix(T0 + i * 1000L, 39.0 + i * 0.0001, speeds[i]));
        }
        processor.finishEvent();
        assertEquals(1, accelerations.size());
        assertEquals("trip", accelerations.get(0).getTripId());
        // From the first to the third fix of the window: 0.0002 degrees of latitude.
        assertEquals(22.24, accelerations.get(0).getMilesDriven(), 0.01);
        assertEquals((39.0 + 2 * 0.0001) + ",-84.5", accelerations.get(0).getEventEndLocation());
        // 8 to 20 m/s over the three seconds of the window.
        assertEquals(4.0, accelerations.get(0).getSpeedChange(), 0.01);
    }

    /**
     * A speeding event whose fixes cover half the ground their speed says is dropped as anomalous;
     * one whose fixes agree with their speed is reported.
     */
    @Test
    public void speedingWithFixesThatDisagreeIsDropped() {
        TripRecorderImpl kernel = new TripRecorderImpl();
        Recorder listener = new Recorder();
        kernel.setEventListener(listener);
        // 40 m/s is 89.5 mph, above the default limit (80 mph), for ten fixes, then 10 m/s.
        for (double metresPerFix : new double[] {40.0, 20.0}) {
            SpeedingEventProcessor speeding = new SpeedingEventProcessor(kernel, "trip");
            double lat = 39.0;
            for (int i = 0; i <= 12; i++) {
                speeding.processLocationUpdateInternal(fix(T0 + i * 1000L, lat, i < 10 ? 40f : 10f));
                lat += metresPerFix / METERS_PER_DEGREE;
            }
        }
        assertEquals(1, listener.speeding.size());
    }

    /**
     * applyConfiguration keeps a sound configuration, whose speed limit the speeding processor
     * then uses, and refuses a contradictory one; stopTrip ends the trip, and getDiagnostics
     * describes it.
     */
    @Test
    public void configurationThresholdsAndDiagnostics() {
        SdkFacade facade = new SdkFacade();
        Recorder listener = new Recorder();
        facade.setEventListener(listener);
        SdkConfiguration contradictory = new SdkConfiguration();
        contradictory.setSpeedLimit(130f);
        assertFalse(facade.applyConfiguration(contradictory));
        SdkConfiguration config = new SdkConfiguration();
        config.setSpeedLimit(60f);
        assertTrue(facade.applyConfiguration(config));

        facade.startTripRecording("", TimeZone.getTimeZone("UTC"));
        // 30 m/s is 67 mph: above the new limit, under the default one (80 mph).
        SpeedingEventProcessor speeding = new SpeedingEventProcessor(facade.engine, "trip");
        double lat = 39.0;
        for (int i = 0; i <= 60; i++) {
            facade.recordEvent(fix(T0 + i * 1000L, lat, 30f));
            if (i < 6) {
                speeding.processLocationUpdateInternal(fix(T0 + i * 1000L, lat, 30f));
            }
            lat += 30.0 / METERS_PER_DEGREE;
        }
        speeding.finishEvent();
        assertEquals(1, listener.speeding.size());

        facade.stopTrip(2, 12);
        assertEquals(1, listener.stopped);
        assertFalse(facade.engine.isTripInProgress());
        TripData diagnostics = facade.getDiagnostics();
        // The summary's fields hold the trip's values under other names: miles driven, top speed.
        assertEquals(1.12, diagnostics.getAverageSpeed(), 0.01);
        assertEquals(67.1, diagnostics.getMaxBraking(), 0.1);
    }
}
