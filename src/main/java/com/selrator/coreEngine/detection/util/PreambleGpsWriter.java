/*
 * Buffers GPS locations handed over during drive detection, starting at the first point faster
 * than 2.75, and on flush either writes them as comma-separated lines through a CipherOutputStream
 * or discards them. DriveDetectionMonitor creates one writer per run, calls addGpsPoint for each
 * accepted point and calls flushGpsPoints with true only when a drive is detected.
 */
package com.selrator.coreEngine.detection.util;

import android.location.Location;

import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.CipherOutputStream;

public class PreambleGpsWriter {

    /**
     * Stays null until the first point faster than 2.75; after that, including after a flush,
     * which only empties it, every later point is buffered whatever its speed.
     */
    private List<Location> gpsPoints;

    /**
     * Each location becomes one line of time, latitude, longitude, speed, accuracy, altitude and
     * bearing, such as 1000,51.5,-0.12,12.0,5.0,30.0,90.0.
     */
    private void writePointsToFile() {
        File file = new File(DataManager2.getHiddenResearchGpsFile());
        CipherOutputStream stream = null;
        StringBuilder sb = new StringBuilder();
        for (Location loc : gpsPoints) {
            sb.append(loc.getTime());
            sb.append(",");
            sb.append(loc.getLatitude());
            sb.append(",");
            sb.append(loc.getLongitude());
            sb.append(",");
            sb.append(loc.getSpeed());
            sb.append(",");
            sb.append(loc.getAccuracy());
            sb.append(",");
            sb.append(loc.getAltitude());
            sb.append(",");
            sb.append(loc.getBearing());
            sb.append("\n");
        }

        try {
            // Missing parent directories and the file itself are created before the cipher stream
            // is opened on the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            stream = CipherFileUtils.INSTANCE.openOutputStream(file, true, 11);
            PrintWriter writer = new PrintWriter(stream);
            writer.print(sb.toString());
            writer.close();


        } catch (Exception e) {
            Logger2.logEntry(true, "TPrM",
                    "writePreambleGpsPointsToFile", "Exception :" + e.getLocalizedMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                } catch (IOException e) {
                    Logger2.logEntry(true, "TPrM", "writePreambleGpsPointsToFile",
                            "IOException handling CipherOutputStream : " + e.getLocalizedMessage());
                }
            }
        }
    }

    public void addGpsPoint(LocationEvent2 point) {
        if (point.getSpeed() > 2.75) {
            // Start recording from the point where vehicle speed goes above 10kph
            if (gpsPoints == null) {
                gpsPoints = new ArrayList<>();
            }
        }

        if (gpsPoints != null) {
            point.setFiltered(true);
            gpsPoints.add(point.getLocation());
        }
    }

    public void flushGpsPoints(boolean saveData) {
        // Does nothing when no point has been buffered; otherwise the buffer is emptied whether or
        // not it was written.
        if (gpsPoints != null && gpsPoints.size() > 0) {
            if (saveData) {
                writePointsToFile();
            }
            // Clear this in memory
            gpsPoints.clear();
        }
    }
}
