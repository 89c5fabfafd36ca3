package com.selrator.coreEngine.mock;

import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records the activity, transition and location input of a drive while raw data collection is
 * on (DEMConfiguration.isRawDataEnabled), as CSV files under DataManager2.basePath/recordings.
 * The activity file has the header that MockActivityFeeder reads, so a recorded drive can be
 * replayed with startMockTrip.
 */
public final class DataRecorder {
    private static final String FOLDER = "recordings";
    static final String MOTION_HEADER = "TimeStamp,IN_VEHICLE,ON_BICYCLE,ON_FOOT,RUNNING,STILL,TILTING,UNKNOWN,WALKING";
    static final String LOCATION_HEADER = "TimeStamp,Latitude,Longitude,Speed,Accuracy,Altitude,Bearing";
    static final String TRANSITION_HEADER = "TimeStamp,ActivityType,TransitionType";
    private static final int[] MOTION_TYPES = {DetectedActivity.IN_VEHICLE, DetectedActivity.ON_BICYCLE,
            DetectedActivity.ON_FOOT, DetectedActivity.RUNNING, DetectedActivity.STILL,
            DetectedActivity.TILTING, DetectedActivity.UNKNOWN, DetectedActivity.WALKING};

    private DataRecorder() {
    }

    public static void record(ActivityRecognitionResult result) {
        if (result == null || !isEnabled()) {
            return;
        }
        StringBuilder line = new StringBuilder().append(result.getTime());
        for (int type : MOTION_TYPES) {
            line.append(',').append(result.getActivityConfidence(type));
        }
        append("motion.csv", MOTION_HEADER, line.toString());
    }

    public static void record(ActivityTransitionEvent event) {
        if (event == null || !isEnabled()) {
            return;
        }
        append("transition.csv", TRANSITION_HEADER, System.currentTimeMillis() + ","
                + event.getActivityType() + "," + event.getTransitionType());
    }

    public static void record(LocationEvent2 event) {
        if (event == null || event.getLocation() == null || !isEnabled()) {
            return;
        }
        Location location = event.getLocation();
        append("location.csv", LOCATION_HEADER, location.getTime() + "," + location.getLatitude() + ","
                + location.getLongitude() + "," + location.getSpeed() + "," + location.getAccuracy() + ","
                + location.getAltitude() + "," + location.getBearing());
    }

    private static boolean isEnabled() {
        DEMConfiguration configuration = DEMConfiguration.getConfiguration();
        return configuration != null && configuration.isRawDataEnabled();
    }

    private static synchronized void append(String fileName, String header, String line) {
        File folder = new File(DataManager2.basePath, FOLDER);
        File file = new File(folder, fileName);
        try {
            boolean isNew = !file.exists();
            if (isNew && !folder.exists() && !folder.mkdirs()) {
                return;
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                if (isNew) {
                    writer.write(header + "\n");
                }
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            Logger2.logEntry(true, "DREC", "append", "Exception : " + e.getLocalizedMessage());
        }
    }
}
