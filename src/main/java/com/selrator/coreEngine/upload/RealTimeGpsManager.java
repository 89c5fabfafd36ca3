/*
 * Keeps at most one RealTimeGpsUploader, created on the first startUpload and reused by later
 * calls. stopUpload stops it with true and discards it, so the next start builds a fresh one.
 */
package com.selrator.coreEngine.upload;

import android.content.Context;
import android.location.Location;

import com.selrator.coreEngine.http.Logger2;

public class RealTimeGpsManager {
    private Context context;
    private com.selrator.coreEngine.realtime.RealTimeGpsUploader uploader;

    public RealTimeGpsManager(Context context) {
        this.context = context;
    }

    public void stopUpload() {

        if (uploader != null) {

            uploader.stopRealTimeGpsUpload(true);
        }
        uploader = null;
    }

    /**
     * userId is used only when no uploader exists yet, so a later call with another id reuses the
     * old uploader. Errors from creating or starting it are logged, not thrown.
     */
    public void startUpload(int distanceBetweenUpdates, int timeBetweenUpdates, String userId,
        Location currentLocation, long startTime) {
        try {
            if (uploader == null) {
                uploader = new com.selrator.coreEngine.realtime.RealTimeGpsUploader(context, userId);
            }
            uploader.startRealTimeGpsUpload(distanceBetweenUpdates, timeBetweenUpdates,
                currentLocation, startTime);

        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPSM", "startRealTimeGpsUpload",
                " Exception = " + e.getLocalizedMessage());
        }
    }

}
