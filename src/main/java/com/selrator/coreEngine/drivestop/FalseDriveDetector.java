/*
 * Judges a just-started drive false from its first ten location events. If fewer than three of
 * them report a speed of at least 5.0, it asks once to stop detection with the false-activity
 * action. After the tenth sample the decision is fixed and every later call returns false.
 */
package com.selrator.coreEngine.drivestop;

import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.detection.DriveDetectionController;
import com.selrator.coreEngine.http.LogSessionManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.ArrayList;
import java.util.List;

public class FalseDriveDetector extends StopDetector<LocationEvent2> {
    private List<LocationEvent2> speedSamples = new ArrayList<>();
    /**
     * Cleared when the tenth sample arrives, so the list never grows past ten and the check runs
     * only once.
     */
    private boolean collecting = true;

    public FalseDriveDetector(Context context) {
        super(context);
    }

    @Override
    public boolean shouldStopDriveDetection(LocationEvent2 locationEvent) {
        // evaluated once, after the first 10 samples have been collected
        if (collecting && speedSamples.size() <= 10) {
            speedSamples.add(locationEvent);
            if (speedSamples.size() == 10) {
                collecting = false;
                int matchCount = 0;
                for (LocationEvent2 state : speedSamples) {
                    if (state.getSpeed() >= 5.0F) {
                        matchCount++;
                    }
                }
                // Example: if only two samples are at or above 5.0, matchCount is 2 and the drive
                // is judged false; three or more keep the drive.
                if (matchCount < 3.0F) {
                    Logger2.logWithTagAndDetail("DDMWP", "shouldStopDriveDetectionInternal", "False Drive Detected!!");
                    if(context != null && InternalConfigManager.getInternalConfiguration(context).isEnableHFD()) {
                        LogSessionManager.appendSessionEntry(context, "MWP");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Intent getIntent() {
        return new Intent(DriveDetectionController.falseActivityAction);
    }
}
