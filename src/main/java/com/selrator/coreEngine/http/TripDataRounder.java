/*
 * Cuts the numeric precision of trip data before upload by passing values through
 * EngineUtils.truncateDecimal with fixed place counts: seven for coordinate text, three for
 * distances and miles, and two for speeds, altitudes, accuracies and sensor values. JSON location
 * arrays, TripPayload objects and TripUpload objects each have their own public entry point, and
 * all three reuse roundGpsPosition for "lat,lon" strings. Scalar fields are set back on the
 * objects they came from. GPS and sensor readings are rebuilt as new event objects and swapped in
 * as new lists.
 */
package com.selrator.coreEngine.http;

import android.util.Log;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.upload.model2.BatteryEvent;
import com.selrator.coreEngine.upload.model2.EventDetail2;
import com.selrator.coreEngine.upload.model2.TripUpload;
import com.selrator.coreEngine.sensors.events.BoxedThreeAxisEvent;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.coreEngine.sensors.events.ScalarWindowEvent;
import com.selrator.coreEngine.sensors.events.ThreeAxisEvent;
import com.selrator.model.TripPayload;
import com.selrator.trip.data.GpsPositionRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDataRounder {

    /**
     * Edits each JSON object of the array in place and returns the same array, or null when given
     * null. Each entry must carry gpsAltitude, gpsBearing, gpsSpeed, gpsPosition and gpsAccuracy.
     * A missing or non-numeric key throws JSONException, which ends the loop: entries and keys
     * already handled stay changed, and the rest are left as they were.
     */
    public static JSONArray roundTripLocations(JSONArray locations) {
        if (locations != null) {
            try {
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject location = locations.getJSONObject(i);
                    location.put("gpsAltitude", EngineUtils.truncateDecimal(location.getDouble("gpsAltitude"), 2));
                    location.put("gpsBearing", EngineUtils.truncateDecimal(location.getDouble("gpsBearing"), 2));
                    location.put("gpsSpeed", EngineUtils.truncateDecimal(location.getDouble("gpsSpeed"), 2));

                    String gpsPosition = location.getString("gpsPosition");

                    gpsPosition = roundGpsPosition(gpsPosition);
                    location.put("gpsPosition", gpsPosition);

                    location.put("gpsAccuracy", EngineUtils.truncateDecimal(location.getDouble("gpsAccuracy"), 2));
                }
            } catch (JSONException e) {/*intentionally suppressed*/}
        }

        return locations;
    }

    /**
     * Builds a new ThreeAxisEvent instead of editing the reading: each axis is truncated to two
     * places and cast back to float, and both timestamps are passed on unchanged.
     */
    private static AccelerometerReading roundAccelerometerReading(AccelerometerReading motionReading) {
        return new ThreeAxisEvent((float) EngineUtils.truncateDecimal((motionReading.getX()), 2),
                (float) EngineUtils.truncateDecimal((motionReading.getY()), 2), (float) EngineUtils.truncateDecimal((motionReading.getZ()), 2),
                motionReading.getTimestamp(), motionReading.getSensorTime());
    }

    /**
     * Same as the accelerometer helper, but it produces a BoxedThreeAxisEvent, the type put back
     * into the gyro list.
     */
    private static VectorReading roundMotionReading(VectorReading motionReading) {
        return new BoxedThreeAxisEvent((float) EngineUtils.truncateDecimal((motionReading.getX()), 2),
                (float) EngineUtils.truncateDecimal((motionReading.getY()), 2), (float) EngineUtils.truncateDecimal((motionReading.getZ()), 2),
                motionReading.getTimestamp(), motionReading.getSensorTime());
    }

    /**
     * The ScalarWindowEvent constructor takes the timestamp first and the value second, unlike the
     * three-axis events.
     */
    private static PressureReading roundSensorReading(PressureReading motionReading) {
        return new ScalarWindowEvent(motionReading.getTimestamp(),
                (float) EngineUtils.truncateDecimal((motionReading.getValue()), 2),
                motionReading.getSensorTime());
    }

    /**
     * Each part is replaced by its truncated value only when it parses to a number above zero;
     * zero or negative parts keep their original text. For example, "12.5,-3.25" truncates 12.5 to
     * seven places and keeps "-3.25" as written. Null, text without a comma, and text that fails
     * to parse or splits into fewer than two pieces (such as "1.0,") come back unchanged. Any
     * parts after the second are dropped.
     */
    public static String roundGpsPosition(String gpsPosition) {
        String roundedPosition = gpsPosition;
        if (gpsPosition != null && gpsPosition.contains(",")) {
            String[] positionList = gpsPosition.split(",");

            try {
                double latitude = Double.parseDouble(positionList[0]);
                double longitude = Double.parseDouble(positionList[1]);
                roundedPosition = (latitude > 0 ? EngineUtils.truncateDecimal(latitude, 7) : positionList[0]) + "," +
                        (longitude > 0 ? EngineUtils.truncateDecimal(longitude, 7) : positionList[1]);
            } catch (Exception e) {
                // Parse and index failures are only logged; roundedPosition still holds the input.
                Log.d("TU", e.getMessage());
            }
        }

        return roundedPosition;
    }

    /**
     * Rewrites a TripPayload in place, and the GPS list is replaced by new LocationEvent2 records.
     * getGpsData must not return null, because the for-each loop has no guard.
     */
    public static void roundTripData(TripPayload postData) {
        postData.setDistanceDriven((float) EngineUtils.truncateDecimal(postData.getDistanceDriven(), 3));

        //Round location values to only have 7 digits of precision after the decimal point
        postData.setTripStartLocation(roundGpsPosition(postData.getTripStartLocation()));
        postData.setEventStartLocation(roundGpsPosition(postData.getEventStartLocation()));
        postData.setEventEndLocation(roundGpsPosition(postData.getEventEndLocation()));

        postData.setSampleSpeed((float) EngineUtils.truncateDecimal(postData.getSampleSpeed(), 2));
        postData.setSpeedChange((float) EngineUtils.truncateDecimal(postData.getSpeedChange(), 2));

        List locations = new ArrayList<>();

        for (GpsReading location : postData.getGpsData()) {
            // Latitude, longitude and bearing go into the constructor untouched; only speed,
            // altitude and accuracy are truncated here.
            GpsPositionRecord liteLocation = new LocationEvent2(location.getLatitude(), location.getLongitude(),
                    (float) EngineUtils.truncateDecimal(location.getSpeed(), 2),
                    location.getBearing(),
                    EngineUtils.truncateDecimal(location.getAltitude(), 2),
                    (float) EngineUtils.truncateDecimal(location.getAccuracy(), 2),
                    location.getTimestamp(),
                    location.getElapsedTime());

            // The position text is built directly from both coordinates truncated to seven places,
            // so, unlike roundGpsPosition, negative coordinates are truncated too.
            liteLocation.setGpsPosition(EngineUtils.truncateDecimal(location.getLatitude(), 7) + "," + EngineUtils.truncateDecimal(location.getLongitude(), 7));
            // The reading timestamp is formatted by EngineUtils.formatTime with a date-time
            // pattern that ends in a zone offset.
            liteLocation.setGpsTime(EngineUtils.formatTime(location.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));

            locations.add(liteLocation);
        }

        // The original readings are only read, never changed, so anyone holding the old list still
        // sees unrounded values.
        postData.setGpsData(locations);
    }

    /**
     * Only the gyro list is checked for null or empty. The accelerometer and barometer lists must
     * be non-null, and an empty one is simply swapped for a new empty list.
     */
    public static void roundTripSensorData(TripPayload tripData) {
        if (tripData.getGyroData() != null && tripData.getGyroData().size() > 0) {
            List<VectorReading> motionReadings = new ArrayList<VectorReading>();
            for (VectorReading motionReading : tripData.getGyroData()) {
                motionReadings.add(roundMotionReading(motionReading));
            }
            tripData.setGyroData(motionReadings);
        }

        List<AccelerometerReading> accelerometerReadings = new ArrayList<AccelerometerReading>();
        for (AccelerometerReading accelerometerReading : tripData.getRawAccelData()) {
            accelerometerReadings.add(roundAccelerometerReading(accelerometerReading));
        }
        tripData.setRawAccelData(accelerometerReadings);

        List<PressureReading> sensorReadings = new ArrayList<PressureReading>();
        for (PressureReading sensorReading : tripData.getBarometerData()) {
            sensorReadings.add(roundSensorReading(sensorReading));
        }
        tripData.setBarometerData(sensorReadings);
    }

    /**
     * Returns at once on null; otherwise it rounds the summary fields and then every event, trail
     * point, preamble point and battery location. Null or empty lists are skipped, and all changes
     * are made on the existing objects, so no list is replaced.
     */
    public static void roundTripUpload(TripUpload tripUpload) {

        if (tripUpload == null)
            return;

        roundSummaryValues(tripUpload);

        List<EventDetail2> events = tripUpload.getEventDetails();

        if (events != null && events.size() > 0) {
            // EventDetail2 items are passed to roundEventInfo, which accepts them as DEMEventInfo.
            for (EventDetail2 event : events) {
                roundEventInfo(event);
            }
        }

        List<DEMSignificantLocation> trailLocations = tripUpload.getGpsTrailArray();

        if (trailLocations != null && trailLocations.size() > 0) {
            for (DEMSignificantLocation location : trailLocations) {
                roundLocation(location);
            }
        }

        List<DEMSignificantLocation> preambleLocations = tripUpload.getTripPreambleArray();

        if (preambleLocations != null && preambleLocations.size() > 0) {
            for (DEMSignificantLocation location : preambleLocations) {
                roundLocation(location);
            }
        }

        List<BatteryEvent> batteryEvents = tripUpload.getBatteryEvents();

        if (batteryEvents != null && batteryEvents.size() > 0) {
            for (BatteryEvent batteryEvent : batteryEvents) {
                // Battery events carry only a position string, so only roundGpsPosition applies.
                batteryEvent.setEventLocation(roundGpsPosition(batteryEvent.getEventLocation()));
            }
        }
    }

    /**
     * Event miles keep three places like the other distances; speeds and sensor readings keep two.
     */
    private static void roundEventInfo(DEMEventInfo event) {

        event.setEventStartLocation(roundGpsPosition(event.getEventStartLocation()));
        event.setEventEndLocation(roundGpsPosition(event.getEventEndLocation()));
        event.setMilesDriven(EngineUtils.truncateDecimal(event.getMilesDriven(), 3));
        event.setSpeedChange(EngineUtils.truncateDecimal(event.getSpeedChange(), 2));
        event.setSampleSpeed((float) EngineUtils.truncateDecimal(event.getSampleSpeed(), 2));
        event.setSensorStartReading(EngineUtils.truncateDecimal(event.getSensorStartReading(), 2));
        event.setSensorEndReading(EngineUtils.truncateDecimal(event.getSensorEndReading(), 2));
    }

    /**
     * Shared by the trail and preamble lists. Bearing is truncated here, whereas roundTripData
     * passes the GPS bearing through unchanged.
     */
    private static void roundLocation(DEMSignificantLocation location) {
        location.setAltitude(EngineUtils.truncateDecimal(location.getAltitude(), 2));
        location.setBearing(EngineUtils.truncateDecimal(location.getBearing(), 2));
        location.setSpeed((float) EngineUtils.truncateDecimal(location.getSpeed(), 2));
        location.setAccuracy((float) EngineUtils.truncateDecimal(location.getAccuracy(), 2));
        location.setLocation(roundGpsPosition(location.getLocation()));
    }

    /**
     * Total miles, distance covered and speeding mileage keep three places and speeds keep two,
     * matching the event precision.
     */
    private static void roundSummaryValues(TripUpload tripUpload) {
        tripUpload.setStartLocation(roundGpsPosition(tripUpload.getStartLocation()));
        tripUpload.setEndLocation(roundGpsPosition(tripUpload.getEndLocation()));
        tripUpload.setTotalTripMiles(EngineUtils.truncateDecimal(tripUpload.getTotalTripMiles(), 3));
        tripUpload.setDistanceCovered(EngineUtils.truncateDecimal(tripUpload.getDistanceCovered(), 3));
        tripUpload.setAverageSpeed(EngineUtils.truncateDecimal(tripUpload.getAverageSpeed(), 2));
        tripUpload.setMaximumSpeed(EngineUtils.truncateDecimal(tripUpload.getMaximumSpeed(), 2));
        tripUpload.setMileageWhileSpeeding(EngineUtils.truncateDecimal(tripUpload.getMileageWhileSpeeding(), 3));
    }

}
