/*
 * Decides from activity-recognition results when drive detection should stop because the device
 * seems not to be driving. Results closer together than the configured minimum interval are
 * dropped. Each accepted result whose most probable activity is one of four listed types, with
 * confidence of at least 60, adds to a running count and confidence sum. Once three or more have
 * been counted, an average of at least 80 ends detection and records a session entry.
 */
package com.selrator.coreEngine.drivestop;

import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.detection.DriveDetectionController;
import com.selrator.coreEngine.http.LogSessionManager;
import com.selrator.coreEngine.http.Logger2;
import com.google.android.gms.location.ActivityRecognitionResult;

public class ActivityStopDetector extends StopDetector<ActivityRecognitionResult> {

    /**
     * Running tally of qualifying results and their summed confidence; nothing in this class
     * resets them, so they accumulate for the detector's lifetime.
     */
    private int nonDrivingCount = 0;
    private int confidenceSum = 0;
    private long lastUpdateTime = 0L;

    public ActivityStopDetector(Context context) {
        super(context);
    }


    @Override
    public boolean shouldStopDriveDetection(ActivityRecognitionResult arr) {
        int activity = arr.getMostProbableActivity().getType();
        int confidence = arr.getMostProbableActivity().getConfidence();

        long timeDiff = arr.getTime() - lastUpdateTime;

        long minUpdateIntervalForAct = CoreConstants.TimingConstants.minUpdateIntervalMs;
        if ( timeDiff < minUpdateIntervalForAct ) {
            Logger2.logWithTag("NDAP", "Ignoring early activity update, " +
                    "time diff = " + (arr.getTime() - lastUpdateTime) +
                    " Update interval threshold = " + minUpdateIntervalForAct);
            return false;
        }
        // Only accepted results move this mark, so a burst of early results is measured against
        // the last accepted one.
        lastUpdateTime = arr.getTime();
        // non-driving activity types
        if (activity == 2 || activity == 3 || activity == 7 || activity == 8) {
            Logger2.logWithTag("NDAP", "Activity type and confidence " + activity + " : " + confidence);
            if (confidence >= 60) {
                nonDrivingCount += 1;
                confidenceSum += confidence;

                if (nonDrivingCount >= 3L) {
                    // Integer division: confidences 70, 85 and 90 give 245 / 3 = 81, which stops
                    // detection; 60, 70 and 80 average 70, which does not.
                    int avgConf = confidenceSum/nonDrivingCount;
                    if(avgConf >= 80L) {
                        Logger2.logEntry(true, "NDAP", "shouldStopDriveDetection", "Stopping drive detection as the average confidence of " +
                                nonDrivingCount + " non driving activity is " + avgConf);
                        LogSessionManager.appendSessionEntry(context, "NDAP");
                        return true;
                    }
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
