package com.selrator.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.selrator.collision.analysis.ConfidenceScorer;
import com.selrator.collision.analysis.SampleBuffer;
import com.selrator.collision.common.DefaultLocale;
import com.selrator.collision.detection.CorroborationManager;
import com.selrator.collision.detection.MemsCollisionDetector;
import com.selrator.collision.exchange.DataProcessor;
import com.selrator.collision.filter.AccuracyFilter;
import com.selrator.collision.filter.GpsAnomalyGmm;
import com.selrator.collision.filter.GpsAnomalyV2;
import com.selrator.collision.logging.DefaultProductionLogger;
import com.selrator.collision2.DefaultCollisionConfig;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.coreEngine.sensors.events.ThreeAxisEvent;
import com.selrator.model.DrivingEvent2;
import com.selrator.model.MotionState;
import com.selrator.model.SensorFrame;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The collision module's MEMS detector flags a collision from accelerometer samples that show an
 * impact followed by a GPS speed drop, and none from samples of ordinary driving; the rules under
 * it (feature vector with its DFT term, sample buffer, accuracy filter, GPS anomaly checks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollisionDetectionTest {
    /** The impact time: accelerometer samples carry the time they were received. */
    private static long T0;
    private static final float G = 9.80665f;

    /** A fix as the engine makes it from Android's Location (received now, GPS time as given). */
    private static GpsReading fix(long time, float speed) {
        Location location = new Location("gps");
        location.setLatitude(39.0 + (time - T0) / 1e7);
        location.setLongitude(-84.5);
        location.setSpeed(speed);
        location.setAccuracy(5f);
        location.setTime(time);
        return new LocationEvent2(RuntimeEnvironment.getApplication(), location, null);
    }

    /** 50 Hz samples for 2 s around T0; from T0 on, 0.2 s at the given magnitude (in g). */
    private static List<AccelerometerReading> samples(float impactG) {
        List<AccelerometerReading> list = new ArrayList<>();
        for (int k = 0; k < 100; k++) {
            long received = T0 - 1000 + k * 20L;
            float z = received >= T0 && received < T0 + 200 ? impactG * G : G;
            list.add(new ThreeAxisEvent(0f, 0f, z, k * 20_000_000L, received));
        }
        return list;
    }

    private static MotionState run(float impactG) throws InterruptedException {
        // 30 mph (13.41 m/s, as Android's Location gives speed), then 15 mph and a stop.
        return run(impactG, 1000L, new float[]{13.41f, 13.41f, 13.41f, 13.41f, 13.41f, 6.705f, 0f});
    }

    /** GPS fixes the given milliseconds apart, at the given speeds (m/s), the fifth at T0. */
    private static MotionState run(float impactG, long fixSpacing, float[] speeds) throws InterruptedException {
        DefaultCollisionConfig config = new DefaultCollisionConfig();
        config.delayAfterMemsEvent = 2f;
        T0 = System.currentTimeMillis() + 2000;
        AtomicReference<MotionState> detected = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        DefaultProductionLogger logger = new DefaultProductionLogger();
        DataProcessor processor = new DataProcessor(logger);
        MemsCollisionDetector detector = new MemsCollisionDetector(new MemsCollisionDetector.EventListener2() {
            @Override
            public void onLocationFix(GpsReading fix) {
            }

            @Override
            public void onCollisionEvent(MotionState event) {
                detected.set(event);
                latch.countDown();
            }
        }, config, logger, processor);
        detector.startEvaluation();
        for (int j = 0; j < speeds.length; j++) {
            processor.dispatchLocation(fix(T0 - 4 * fixSpacing + j * fixSpacing, speeds[j]));
        }
        for (AccelerometerReading sample : samples(impactG)) {
            processor.dispatchAccel(sample);
        }
        latch.await(3, TimeUnit.SECONDS);
        detector.stopEvaluation();
        return detected.get();
    }

    @Test
    public void impactWithSpeedDropIsACollision() throws InterruptedException {
        MotionState event = run(3f);
        assertNotNull(event);
        // The start speed is in mph (the thresholds are 25 to 120 mph) and the drop in mph/s (30 to
        // 15 mph in 2 s).
        assertEquals(30f, event.getSpeedVariance(), 0.05f);
        assertEquals(-7.5f, event.getHeading(), 0.05f);
        assertTrue(event.getMinAccel() >= 1.7f * G);
    }

    @Test
    public void theSpeedDropOfFixesUnderASecondApartIsPerSecond() throws InterruptedException {
        // Fixes 0.95 s apart: 30 mph, then 15 mph; two fixes apart that is 15 mph in 1.9 s.
        MotionState event = run(3f, 950L, new float[]{13.41f, 13.41f, 13.41f, 13.41f, 13.41f, 6.705f, 6.705f});
        assertNotNull(event);
        assertEquals(-15f / 1.9f, event.getHeading(), 0.05f);
    }

    @Test
    public void ordinaryDrivingIsNoCollision() throws InterruptedException {
        assertNull(run(1.2f));
    }

    @Test
    public void aCollisionEventCarriesTheSpeedBucketOfItsLastFixAsGpsStrength() throws InterruptedException {
        DefaultCollisionConfig config = new DefaultCollisionConfig();
        config.delayAfterMemsEvent = 2f;
        CollisionDetectionManager manager = new CollisionDetectionManager(config, new DefaultProductionLogger());
        AtomicReference<DrivingEvent2> result = new AtomicReference<>();
        CountDownLatch reported = new CountDownLatch(1);
        manager.addCollisionAlertListener(event -> {
            result.set(event);
            reported.countDown();
        });
        manager.start();
        T0 = System.currentTimeMillis() + 2000;
        float[] speeds = {13.41f, 13.41f, 13.41f, 13.41f, 13.41f, 6.705f, 0f};
        for (int j = 0; j < speeds.length; j++) {
            manager.getDetector().onLocationUpdate(fix(T0 - 4000 + j * 1000L, speeds[j]));
        }
        for (AccelerometerReading sample : samples(3f)) {
            manager.getDetector().onAccelUpdate(sample);
        }
        // The trail is followed for 90 s before the event is built.
        assertTrue(reported.await(150, TimeUnit.SECONDS));
        manager.stop();
        // The last fix is well under 65: bucket 2.
        assertEquals(2, result.get().getGpsSignalStrength());
    }

    @Test
    public void aCorroborationReportsRelativeTimesAndLeavesTheFixesItWasGivenAsTheyWere() throws InterruptedException {
        DefaultProductionLogger logger = new DefaultProductionLogger();
        DataProcessor processor = new DataProcessor(logger);
        AtomicReference<List<GpsReading>> before = new AtomicReference<>();
        AtomicReference<List<GpsReading>> after = new AtomicReference<>();
        CountDownLatch reported = new CountDownLatch(1);
        CorroborationManager corroboration = new CorroborationManager((motion, accel, gpsBefore, gpsAfter) -> {
            before.set(new ArrayList<>(gpsBefore));
            after.set(new ArrayList<>(gpsAfter));
            reported.countDown();
        }, new DefaultCollisionConfig(), logger, processor);
        corroboration.startGpsCorroboration();
        T0 = System.currentTimeMillis();
        GpsReading earlier = fix(T0 - 2000, 13.41f);
        processor.dispatchLocation(earlier);
        long earlierReceived = earlier.getTimeReceived();
        long startFrom = System.currentTimeMillis();
        corroboration.startCorroboration(new MotionState(), null);
        long startTo = System.currentTimeMillis();
        GpsReading later = fix(T0 + 1000, 0f);
        processor.dispatchLocation(later);
        long laterReceived = later.getTimeReceived();

        // The trail is followed for 90 s before it is reported.
        assertTrue(reported.await(150, TimeUnit.SECONDS));
        corroboration.stopCorroboration();
        // The fixes that the rolling window holds keep the times they were received at.
        assertEquals(earlierReceived, (long) earlier.getTimeReceived());
        assertEquals(laterReceived, (long) later.getTimeReceived());
        // The report gives them relative to the start of the corroboration.
        assertEquals(1, before.get().size());
        assertEquals(1, after.get().size());
        long beforeTime = before.get().get(0).getTimeReceived();
        long afterTime = after.get().get(0).getTimeReceived();
        assertTrue(beforeTime >= earlierReceived - startTo && beforeTime <= earlierReceived - startFrom);
        assertTrue(afterTime >= laterReceived - startTo && afterTime <= laterReceived - startFrom);
    }

    @Test
    public void featureVectorAndSampleBuffer() {
        T0 = System.currentTimeMillis();
        SampleBuffer<AccelerometerReading> buffer = new SampleBuffer<>(100);
        List<AccelerometerReading> all = samples(3f);
        buffer.addAll(all);
        buffer.add(all.get(0));
        assertEquals(100, buffer.size());
        assertEquals(all.get(1), buffer.get(0));

        // Five equal magnitudes cancel in the DFT term; the impact window does not.
        List<AccelerometerReading> quiet = new ArrayList<>(all.subList(0, 5));
        MotionState motion = new MotionState();
        SensorFrame calm = ConfidenceScorer.buildFeatureVector(quiet, buffer, motion);
        assertEquals(0f, calm.getValues().get(DefaultLocale.FeatureKey.Z3.name()), 1e-3f);
        assertEquals(0f, calm.getValues().get(DefaultLocale.FeatureKey.Z2.name()), 1e-3f);

        List<AccelerometerReading> impact = new ArrayList<>(all.subList(48, 53));
        SensorFrame hit = ConfidenceScorer.buildFeatureVector(impact, buffer, motion);
        assertTrue(hit.getValues().get(DefaultLocale.FeatureKey.Z3.name()) > 10f);
        assertEquals(2 * G, hit.getValues().get(DefaultLocale.FeatureKey.Z5.name()), 1e-3f);
    }

    @Test
    public void accuracyAndGpsAnomalyFilters() {
        T0 = System.currentTimeMillis();
        AccuracyFilter accuracy = new AccuracyFilter();
        assertFalse(accuracy.isLowAccuracy(fix(T0, 30f), null));
        assertTrue(accuracy.isLowAccuracy(new LocationEvent2(39, -84, 30f, 200f, 0, 0, T0, T0), null));
        assertTrue(accuracy.isLowAccuracy(new LocationEvent2(39, -84, 30f, 0f, 0, 0, T0, T0), null));

        DefaultCollisionConfig config = new DefaultCollisionConfig();
        // Kept driving at 40 mph after the trigger: anomalous (no collision); stopped: not.
        List<GpsReading> drivingOn = new ArrayList<>();
        List<GpsReading> stopped = new ArrayList<>();
        for (int i = -4; i <= 5; i++) {
            double lat = 39.0 + (i + 4) * 17.88 / 111195.0;
            drivingOn.add(new LocationEvent2(lat, -84.5, 40f * 0.44704f, 5f, 0, 0, T0 + i * 1000L, T0 + i * 1000L));
            stopped.add(new LocationEvent2(39.0, -84.5, 0f, 5f, 0, 0, T0 + i * 1000L, T0 + i * 1000L));
        }
        GpsAnomalyV2 v2 = new GpsAnomalyV2();
        List<GpsReading> window = new ArrayList<>();
        assertEquals(1f, v2.determineGpsAnomalyV2(drivingOn, T0, config, null, window), 0f);
        assertEquals(10, v2.getHighSpeedCount());
        assertEquals(0f, new GpsAnomalyV2().determineGpsAnomalyV2(stopped, T0, config, null, new ArrayList<>()), 0f);

        assertEquals(1f, new GpsAnomalyGmm().determineGpsAnomalyGmm(window, config, null), 0f);
        assertEquals(0f, new GpsAnomalyGmm().determineGpsAnomalyGmm(stopped, config, null), 0f);
    }
}
