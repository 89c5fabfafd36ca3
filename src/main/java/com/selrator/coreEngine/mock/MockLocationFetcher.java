package com.selrator.coreEngine.mock;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Replays the location file of a mock trip (MockTripManager.getLocationPath) to the location
 * manager's listener, one Location a line. The file has the header that DataRecorder writes:
 * TimeStamp,Latitude,Longitude,Speed,Accuracy,Altitude,Bearing (columns found by name, any order;
 * TimeStamp in milliseconds). The gaps between fixes are slept: divided by the playback speed when
 * playback is not paced, times the cadence (the playback speed) when it is, as MockActivityFeeder
 * waits the cadence times one second a line; so a trip recorder that starts listening after the
 * first fixes still hears the drive. Each fix keeps its place on the recorded timeline, so
 * distances and times between fixes agree at any playback speed.
 */
public class MockLocationFetcher {
    private final Context context;
    private Thread fetchThread;
    /** From the recorded time of a fix to its time in this run, the same for the whole trip. */
    private static long timeOffset;

    public MockLocationFetcher(Context context) {
        this.context = context;
    }

    public void start(final ISensorListener<Location> listener) {
        final String path = MockTripManager.getInstance().getLocationPath();
        fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                replay(path, listener);
            }
        }, "MockLocationFetcher");
        fetchThread.start();
    }

    public void stop() {
        if (fetchThread != null) {
            fetchThread.interrupt();
            fetchThread = null;
        }
    }

    private void replay(String path, ISensorListener<Location> listener) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String header = reader.readLine();
            if (header == null) {
                listener.onSensorError(new SensorError("ErrorTripMock", 20003, "Location file is empty"));
                return;
            }
            List<String> columns = Arrays.asList(header.toLowerCase().split(","));
            int time = columns.indexOf("timestamp");
            int lat = columns.indexOf("latitude");
            int lon = columns.indexOf("longitude");
            if (time < 0 || lat < 0 || lon < 0) {
                listener.onSensorError(new SensorError("ErrorTripMock", 20006, "Location file header corrupted"));
                return;
            }
            long lastTime = 0;
            int index = 0;
            String line;
            while ((line = reader.readLine()) != null && !Thread.currentThread().isInterrupted()
                    && MockTripManager.getInstance().isActive()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // A fetcher started again within the same mock trip goes on after the fixes
                // already replayed.
                if (index++ < MockTripManager.getInstance().getSampleIndex()) {
                    continue;
                }
                String[] values = line.split(",");
                long timestamp = Long.parseLong(values[time].trim());
                if (lastTime != 0 && timestamp > lastTime) {
                    double speed = MockTripManager.getInstance().getPlaybackSpeed();
                    Thread.sleep((long) (MockTripManager.getInstance().isPlaybackPaced() ? (timestamp - lastTime) * speed
                            : (timestamp - lastTime) / Math.max(speed, 1.0)));
                }
                lastTime = timestamp;
                Location location = new Location("mock");
                location.setLatitude(Double.parseDouble(values[lat].trim()));
                location.setLongitude(Double.parseDouble(values[lon].trim()));
                location.setSpeed(floatAt(values, columns.indexOf("speed")));
                location.setAccuracy(floatAt(values, columns.indexOf("accuracy")));
                location.setAltitude(floatAt(values, columns.indexOf("altitude")));
                location.setBearing(floatAt(values, columns.indexOf("bearing")));
                // The recorded timeline, moved to begin when the trip's first fix is replayed.
                if (index == 1) {
                    timeOffset = System.currentTimeMillis() - timestamp;
                }
                location.setTime(timestamp + timeOffset);
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                listener.onSensorUpdate(location);
                MockTripManager.getInstance().setSampleIndex(index);
            }
        } catch (IOException | RuntimeException e) {
            Logger2.logEntry(true, "MLF", "replay", "Exception : " + e.getLocalizedMessage());
            listener.onSensorError(new SensorError("ErrorTripMock", 20003, "File data error"));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static float floatAt(String[] values, int index) {
        return index >= 0 && index < values.length ? Float.parseFloat(values[index].trim()) : 0f;
    }
}
