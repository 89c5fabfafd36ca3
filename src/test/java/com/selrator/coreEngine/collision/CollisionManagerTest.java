package com.selrator.coreEngine.collision;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.TripRecordingController;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;


/**
 * The engine's collision detection, fed through a sensor provider that the app sets
 * (setSensorProvider): an impact followed by a drop in speed starts a collision event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollisionManagerTest {
    private static final float G = 9.80665f;

    /** Hands the samples that the test makes to the engine's listeners. */
    static class Provider implements ISensorProvider {
        volatile ISensorListener<SensorEvent> accelerometer;
        volatile ISensorListener<Location> location;

        @Override public void startAccelerometerUpdates(ISensorListener<SensorEvent> l, int delay) { accelerometer = l; }
        @Override public void startGyroscopeUpdates(ISensorListener<SensorEvent> l, int delay) { }
        @Override public void startGravityUpdates(ISensorListener<SensorEvent> l, int delay) { }
        @Override public void startBarometerUpdates(ISensorListener<SensorEvent> l, int delay) { }
        @Override public void startMotionActivityUpdates(ISensorListener<ActivityRecognitionResult> l, long delay) { }
        @Override public void startTransitionActivityUpdates(ISensorListener<ActivityTransitionResult> l, ActivityTransitionRequest r) { }
        @Override public void startLocationUpdates(ISensorListener<Location> l, long interval, float distance) { location = l; }
        @Override public void stopAccelerometerUpdates() { }
        @Override public void stopGyroscopeUpdates() { }
        @Override public void stopGravityUpdates() { }
        @Override public void stopBarometerUpdates() { }
        @Override public void stopMotionActivityUpdates() { }
        @Override public void stopTransitionActivityUpdates() { }
        @Override public void stopLocationUpdates() { }
    }

    private static Location fix(double lat, float speed) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(-84.5);
        location.setSpeed(speed);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void impactWithSpeedDropStartsACollision() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DEMDrivingEngineManager.setContext(app);
        DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();
        Provider provider = new Provider();
        assertTrue(manager.setSensorProvider(provider));

        CollisionManager collisions = new CollisionManager(app, new TripRecordingController(app));
        collisions.startCollisionDetection("user-1");

        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Fixes each second at 30 m/s, then 15 and 5 after the impact, then none; 50 Hz samples
        // at 1 g, with 0.2 s at 3 g at the start of the sixth second.
        double lat = 39.0;
        float[] speeds = {30, 30, 30, 30, 30, 30, 15, 5};
        for (int second = 0; second < 12 && !collisions.isDetecting(); second++) {
            if (second < speeds.length) {
                provider.location.onSensorUpdate(fix(lat, speeds[second]));
                lat += speeds[second] / 111195.0;
            }
            for (int k = 0; k < 50; k++) {
                float z = second == 5 && k < 10 ? 3 * G : G;
                provider.accelerometer.onSensorUpdate(SensorEventBuilder.newBuilder(sensor, new float[]{0f, 0f, z})
                        .setTimestamp(System.nanoTime()).build());
                Thread.sleep(20);
            }
        }
        // A collision is being evaluated (its trail is followed for 90 s before it is reported).
        assertTrue(collisions.isDetecting());
    }
}
