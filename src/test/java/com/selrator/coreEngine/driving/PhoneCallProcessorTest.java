package com.selrator.coreEngine.driving;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.driving.events.PhoneCallProcessor;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.sensor.SensorProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The calls of a trip reach the phone handling listener when they end, each marked hands-free (10)
 * or handheld (11) by how much the phone turned (gyroscope) during that call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneCallProcessorTest {
    /** The engine while a trip is recorded, at one place. */
    static class Driving implements DrivingContext {
        final LocationEvent2 here;

        Driving(LocationEvent2 here) {
            this.here = here;
        }

        @Override public void addObjection(int objection) { }
        @Override public boolean hasObjection(int objection) { return false; }
        @Override public void removeObjection(int objection) { }
        @Override public void stopTrip(int terminationId, int terminationType, int objection) { }
        @Override public void resetSnooze() { }
        @Override public int getEngineMode() { return 1; }
        @Override public LocationEvent2 getTripSensorData() { return here; }
    }

    private long sensorTime;

    /** An outgoing call during which the phone turns at the given rate (rad/s) on each axis. */
    private void call(Application app, Sensor gyroscope, float turn) {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 5; i++) {
            sensorTime += 100_000_000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setValues(new float[] {turn, turn, turn}).setTimestamp(sensorTime).build());
        }
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachCallIsMarkedByItsOwnMovement() {
        Application app = RuntimeEnvironment.getApplication();
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(gyroscope);
        DEMDrivingEngineManager.setContext(app);
        DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();
        manager.setEventListener(new MockTripTest.Recorder());
        List<Integer> ended = new ArrayList<>();
        manager.setPhoneHandlingEventListener(new DEMDrivingEngineManager.PhoneHandlingEventListener() {
            @Override public void onIncomingCallConnected(DEMEventInfo e) { }
            @Override public void onIncomingCallDisconnected(DEMEventInfo e) { }
            @Override public void onOutgoingCallDisconnected(DEMEventInfo e) { ended.add(e.getSensorType()); }
            @Override public void onOutgoingCallPlaced(DEMEventInfo e) { }
            @Override public void onPhoneLockEvent(DEMEventInfo e) { }
            @Override public void onPhoneMovementEvent(DEMEventInfo e) { }
            @Override public void onPhoneUnLockEvent(DEMEventInfo e) { }
            @Override public void onPhoneUsageEvent(DEMEventInfo e) { }
        });
        manager.registerForPhoneHandlingEvents(128);
        DataReceiver.getInstance(app).setSensorProvider(SensorProviderImpl.getInstance(app));
        Location here = new Location("gps");
        here.setLatitude(39.1);
        here.setLongitude(-84.5);
        PhoneCallProcessor processor = new PhoneCallProcessor(new Driving(new LocationEvent2(app, here, null)), "trip", app);
        processor.start();

        // The phone is picked up during the first call and stays in its holder during the second.
        call(app, gyroscope, 3f);
        call(app, gyroscope, 0.1f);
        assertEquals(Arrays.asList(11, 10), ended);
    }

    @Test
    public void callEndedBeforeAnyLocationIsReportedAsEnded() {
        Application app = RuntimeEnvironment.getApplication();
        DEMDrivingEngineManager.setContext(app);
        DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();
        manager.setEventListener(new MockTripTest.Recorder());
        List<String> calls = new ArrayList<>();
        manager.setPhoneHandlingEventListener(new DEMDrivingEngineManager.PhoneHandlingEventListener() {
            @Override public void onIncomingCallConnected(DEMEventInfo e) { }
            @Override public void onIncomingCallDisconnected(DEMEventInfo e) { }
            @Override public void onOutgoingCallDisconnected(DEMEventInfo e) { calls.add("ended"); }
            @Override public void onOutgoingCallPlaced(DEMEventInfo e) { calls.add("placed"); }
            @Override public void onPhoneLockEvent(DEMEventInfo e) { }
            @Override public void onPhoneMovementEvent(DEMEventInfo e) { }
            @Override public void onPhoneUnLockEvent(DEMEventInfo e) { }
            @Override public void onPhoneUsageEvent(DEMEventInfo e) { }
        });
        manager.registerForPhoneHandlingEvents(64 | 128);
        // The trip has no location yet.
        new PhoneCallProcessor(new Driving(null), "trip", app).start();

        call(app, ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE), 0f);
        assertEquals(Arrays.asList("placed", "ended"), calls);
    }
}
