package com.selrator.coreEngine.detection.util;

import android.content.Context;

import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.http.Logger2;

/**
 *  DriveTimeoutChecker checks whether a drive detection has timed out
 * using the timestamp of the gps location update.
 * And it's used while monitoring drive detection in the DriveDetectionMonitor
 * It is initialized with the 'Min-Speed-Window' of the DEMConfiguration
 *
 */
public class DriveTimeoutChecker {
    private long firstTimestamp = 0;
    private final long timeoutMillis;

    public DriveTimeoutChecker(Context context) {
        // Long multiplication keeps large windows in seconds from overflowing int.
        timeoutMillis = (DEMConfiguration.getConfiguration(context).getMinSpeedWindow() * 1000L);
    }

    /**
     * Returns whether the drive detection has timed out.
     * It times out once the tracked duration reaches the 'Min-Speed-Window' configuration param
     * @param timestamp timestamp of the current gps location update
     * @return true if the time since the first checked timestamp reached the timeout
     */
    public boolean checkTimedOut(long timestamp) {
        // Times out once the gap reaches the window, e.g. a 60 s window with a first value of 1000
        // gives true from 61000 on.
        if (firstTimestamp != 0 && (timestamp - firstTimestamp) >= timeoutMillis) {
            Logger2.logEntry(true, "DDT", "hasDetectionTimedOut", "Drive detection has timeout out!!");
            return true;
        }
        // A first timestamp of 0 is not stored as the start, so the next call sets it instead.
        if (firstTimestamp == 0) {
            /*
             *  This is the first timestamp. It marks the start of tracking.
             *  Consider time from here on.
             */
            firstTimestamp = timestamp;
        }
        return false;
    }
}
