/*
 * Connects the collision detection library to the engine's sensor feeds and trip callbacks.
 * startCollisionDetection builds the detector from the collision configuration, attaches the two
 * result listeners and subscribes four sensor listeners that forward each non-null reading to the
 * detector's SensorListener; stopCollisionDetection stops the detector and unsubscribes the same
 * listener objects. When the library reports a trip payload, exchangeReceiver enriches it with
 * trip data, has CollisionMapper wrap and persist it while carrying fileIndex from one payload to
 * the next, and forwards it to the data exchange listener. collisionReceiver turns detected
 * collisions into DEMEventInfo for the event listener.
 */
package com.selrator.coreEngine.collision;

import android.content.Context;
import android.util.Pair;

import com.selrator.collision.CollisionDetectionManager;
import com.selrator.collision.analysis.TripUtils;
import com.selrator.collision.exchange.SensorListener;
import com.selrator.listeners.ResultListener;
import com.selrator.listeners.SpeedListener;
import com.selrator.model.EventOutputRecord;
import com.selrator.model.TripPayload;
import com.selrator.model.TripSummary2;
import com.selrator.coreEngine.InternalConfiguration.CollisionConfigManager;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.TripRecordingCallbacks;
import com.selrator.coreEngine.driving.events.DrivingEvent2;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.TripDataRounder;
import com.selrator.coreEngine.upload.model2.EventDetail2;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.LocationDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.SensorManager2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.receiver.util.TripData;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Manages collision detection and provides methods to interact with other components
 */
public class CollisionManager {

    private static final String CLASS_NAME = "ColMng";

    private CollisionDetectionManager detector;

    private CollisionLogger collisionListener;

    private SensorListener dataExchanger;

    /**
     * Next numbered collision file index to probe; starts at 0 and is replaced by the value
     * CollisionMapper returns after each payload.
     */
    private int fileIndex;
    private CollisionDataWriter dataWriter;

    private Context context;

    private TripRecordingCallbacks drivingEngine;

    public CollisionManager(Context context, TripRecordingCallbacks drivingEngine) {
        this.context = context;
        this.drivingEngine = drivingEngine;
        this.dataWriter = new CollisionDataWriter();
    }

    /**
     * Unsubscribes only when a detector exists; the detector field is kept after stopping, so
     * isDetecting then depends on detector.isRunning.
     */
    public void stopCollisionDetection() {
        if (detector != null) {
            detector.stop();
            DataReceiver receiver = DataReceiver.getInstance(context);

            receiver.unregisterLocationListener(locationListener, LocationUpdateMode.CALLBACK);
            // Each listener is removed from the same channel it was added to in
            // startCollisionDetection: the gyroscope channel carries accelerometerListener and the
            // magnetometer channel carries bluetoothListener.
            receiver.unregisterAccelerometerListener(sensorListener);
            receiver.unregisterGyroscopeListener(accelerometerListener);
            receiver.unregisterMagnetometerListener(bluetoothListener);
        }
    }

    public void startCollisionDetection(String userId) {

        collisionListener = new CollisionLogger(context);
        detector = new CollisionDetectionManager(CollisionConfigManager.getCollisionConfiguration(context), collisionListener);
        // dataExchanger is the detector's input sink; if the library returns null, detection still
        // starts but no sensor listeners are registered.
        dataExchanger = detector.getDetector();
        detector.addCollisionAlertListener(collisionReceiver);
        detector.addCollisionListener(exchangeReceiver);
        detector.setUserId(userId);
        detector.start();
        Logger2.logEntry(true, "Collision " + CLASS_NAME, "startCollisionDetection", "CVer: " + detector.getVersion());

        if (dataExchanger != null) {
            DataReceiver receiver = DataReceiver.getInstance(context);

            receiver.registerLocationListener(locationListener, LocationUpdateMode.CALLBACK);
            // All three sensors are registered with the same 40000 value, while location uses
            // callback mode.
            receiver.registerAccelerometerListener(sensorListener, 40000);
            receiver.registerMagnetometerListener(bluetoothListener, 40000);
            receiver.registerGyroscopeListener(accelerometerListener, 40000);
        }
    }


    /**
     * Returns null rather than an empty list when there is no detector or no records; entries
     * whose mapping yields null are skipped.
     */
    public List<DrivingEvent2> getTrips() {

        if (detector != null) {
            List<TripSummary2> collisionRecords = detector.getCollisionRecords();

            if (collisionRecords != null && collisionRecords.size() > 0) {
                List<DrivingEvent2> events = new LinkedList<DrivingEvent2>();

                for (TripSummary2 tripInfo : collisionRecords) {
                    DrivingEvent2 driveEvent = CollisionMapper.toDrivingEvent(tripInfo);

                    if (driveEvent != null) {
                        events.add(driveEvent);
                    }
                }
                return events;
            }
        }

        return null;
    }

    /**
     * Follows the same null-versus-empty rule as getTrips, mapping each library event through
     * CollisionMapper.toDrivingEventBean.
     */
    public List<EventDetail2> getCollisionEvents() {

        if (detector != null) {
            List<EventOutputRecord> collisionEvents = detector.getCollisionEvents();

            if (collisionEvents != null && collisionEvents.size() > 0) {
                List<EventDetail2> events = new LinkedList<EventDetail2>();

                for (EventOutputRecord event : collisionEvents) {
                    EventDetail2 collisionEvent = CollisionMapper.toDrivingEventBean(event);

                    if (collisionEvent != null) {
                        events.add(collisionEvent);
                    }
                }
                return events;
            }
        }

        return null;
    }


    private SensorManager2.Listener<AccelerometerReading> sensorListener = new SensorManager2.Listener<AccelerometerReading>() {
        @Override
        public void onData(AccelerometerReading data) {

            if (getDataExchanger() != null && data != null) {
                getDataExchanger().onAccelUpdate(data);
            }
        }
    };


    /**
     * Carries gyroscope VectorReading data to onGyroUpdate and is subscribed through
     * registerGyroscopeListener.
     */
    private SensorManager2.Listener<VectorReading> accelerometerListener = new SensorManager2.Listener<VectorReading>() {
        @Override
        public void onData(VectorReading data) {

            if (getDataExchanger() != null && data != null) {
                getDataExchanger().onGyroUpdate(data);
            }
        }
    };


    /**
     * Forwards PressureReading data to onBaroUpdate; it is subscribed through
     * registerMagnetometerListener.
     */
    private SensorManager2.Listener<PressureReading> bluetoothListener = new SensorManager2.Listener<PressureReading>() {
        @Override
        public void onData(PressureReading data) {

            if (getDataExchanger() != null && data != null) {
                getDataExchanger().onBaroUpdate(data);
            }
        }
    };


    private LocationDataManager.LocationUpdateListener locationListener = new LocationDataManager.LocationUpdateListener() {

        @Override
        public void onLocationUpdate(LocationEvent2 locationEvent2) {
            if (getDataExchanger() != null && locationEvent2 != null) {
                getDataExchanger().onLocationUpdate(locationEvent2);
            }
        }
    };


    private SensorListener getDataExchanger() {
        return dataExchanger;
    }

    public boolean isDetecting() {
        return detector != null && detector.isRunning();
    }

    public List<String> getPendingFiles() {
        return dataWriter.getPendingFiles();
    }

    public SpeedListener exchangeReceiver = new SpeedListener() {

        @Override
        public void onDataExchange(TripPayload tripPayload, String type, float eventConfidence, long eventTime) {

            try {
                // Any missing piece aborts before fileIndex is touched, so no file is written for
                // that payload.
                if (drivingEngine == null || drivingEngine.getDataExchange() == null || tripPayload == null) {
                    Logger2.logEntry(true, CLASS_NAME, "onReceiveCollisionDataExchange", "DataExchangeReceiver = "
                            + (drivingEngine.getDataExchange() != null ? "not null" : "null")
                            + "collisionExchangeData = " + (tripPayload != null ? "not null" : "null"));
                    return;
                }
                // If the trip config is missing, the payload is still built and written, just
                // without the trip start fields.
                TripData tripInfo = getDrivingEngine().getTripConfig();
                if (tripInfo != null) {
                    // Distance driven is filled from the trip's average speed, and the start time
                    // is converted to the preferred time zone with the pattern shown.
                    tripPayload.setDistanceDriven(tripInfo.getAverageSpeed());
                    tripPayload.setTripStartTs(TripUtils.convertTimeZone(tripInfo.getStartTime(),
                            "yyyy-MM-dd'T'HH:mm:ssZZZZZ", DataStore.getPrefTimeZone(getContext())));
                    tripPayload.setTripStartLocation(tripInfo.getStartAddress());
                } else {
                    Logger2.logEntry(true, CLASS_NAME, "onReceiveCollisionDataExchange", " tripSummary is null");
                }

                // Rounding happens before serialization, so the JSON and any written files carry
                // the rounded values.
                TripDataRounder.roundTripData(tripPayload);
                TripDataRounder.roundTripSensorData(tripPayload);

                Gson gson = new Gson();
                String tripPayloadString = gson.toJson(tripPayload);
                JSONObject tripObject = new JSONObject(tripPayloadString);

                // type is passed in the tripId position, so it also becomes part of the collision
                // file names.
                Pair<JSONObject, Integer> pair = CollisionMapper.buildCollisionPayload(getContext(), getDataWriter(),
                        getFileIndex(), tripObject, type, eventConfidence, eventTime);

                JSONObject payload = pair.first;
                // Storing the returned index makes the next payload probe after the file just
                // claimed, e.g. a payload written as index 5 leaves fileIndex at 6.
                fileIndex = pair.second;

                Logger2.logEntry(true, CLASS_NAME, "onReceiveDataExchange: " + type + ",con:" + eventConfidence, "mDataExchangeListener:" + getDrivingEngine().getDataExchange());

                /* Only forward data to listener if Data Exchange functionality is enabled */
                if (InternalConfigManager.getInternalConfiguration(getContext()).isEnableDataExchange()) {
                    // Files are written regardless of this flag; only forwarding depends on it,
                    // with 2 always passed as the third argument.
                    getDrivingEngine().getDataExchange().onReceiveDataExchange(payload, type,
                            2, eventConfidence);
                }

            } catch (Exception e) {

                // Any failure, including JSON parsing, ends here, leaving fileIndex unchanged if
                // buildCollisionPayload did not return.
                Logger2.logEntry(true, CLASS_NAME, "onReceiveDataExchange", "Exception = " + e.getLocalizedMessage());
            }
        }
    };


    private ResultListener collisionReceiver = new ResultListener() {
        @Override
        public void onResult(com.selrator.model.DrivingEvent2 drivingEvent2) {

            Logger2.logWithTag(CLASS_NAME, "onCollisionDetected");

            /* Only forward data to listener if the engine has capability 1024 */
            if (drivingEvent2 != null && getDrivingEngine() != null
                    && getDrivingEngine().getEventListener() != null
                    && getDrivingEngine().isCallbackEnabled(1024)) {
                try {

                    // Exceptions from mapping or from the listener are logged and swallowed, so
                    // the library callback never sees them.
                    DEMEventInfo collisionInfo = CollisionMapper.toDEMEventInfo(drivingEvent2);

                    if (collisionInfo != null) {
                        getDrivingEngine().getEventListener().onCollisionDetected(collisionInfo);
                    }
                } catch (Exception e) {
                    Logger2.logEntry(true, CLASS_NAME, "onCollisionDetected", "Exception : " + e.getLocalizedMessage());
                }
            }
        }
    };


    private Context getContext() {
        return context;
    }

    private CollisionDataWriter getDataWriter() {
        return dataWriter;
    }

    private int getFileIndex() {
        return fileIndex;
    }

    private TripRecordingCallbacks getDrivingEngine() {
        return drivingEngine;
    }
}
