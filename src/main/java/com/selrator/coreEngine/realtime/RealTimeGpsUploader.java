/*
 * Streams a trip's GPS track in near real time. Starting turns on location collection, and then a
 * self-rescheduling one-shot timer reads the rows stored since the window start. Those rows are
 * thinned to about one point per cadence slot and uploaded as one batch. Batches that cannot be
 * sent (no network, a pending overload wait, or a failed response) are cached and merged into the
 * next batch while their points are still within the validity period. A 429 response pauses
 * sending for the configured retry delays and stops the upload once they are used up. Stopping can
 * flush the open window on a separate thread.
 */
package com.selrator.coreEngine.realtime;

import android.content.Context;
import android.location.Location;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.persistence.manager.PersistenceManager;
import com.selrator.coreEngine.persistence.manager.PersistenceRequest;
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity;
import com.selrator.coreEngine.realtimegps.config.RealtimeGPSConfigManager;
import com.selrator.coreEngine.realtimegps.constants.RealtimeGPSConstants;
import com.selrator.coreEngine.upload.model.GpsPoint;
import com.selrator.coreEngine.upload.model.GpsPointBatch;
import com.selrator.coreEngine.realtimegps.upload.RealtimeGPSUploader;
import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.datastore.DataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RealTimeGpsUploader {

    private PersistenceManager store;
    /**
     * Static, so each new instance overwrites the key and device value used by every instance's
     * uploads.
     */
    private static String uploadKey;
    private static String deviceId;
    private boolean uploadStarted = false;
    private List<GpsPointBatch> unuploadedBatches = new ArrayList<>();
    /**
     * Set when a slot produced no point, so the next slot may emit its first record that is spaced
     * far enough from the last one; shared statically across instances.
     */
    private static boolean needsPoint;
    /**
     * Static guard that keeps collection from being started twice or stopped when it is not
     * running.
     */
    private static boolean collecting;
    /**
     * Start of the next window to read, in epoch milliseconds; moved to the completion time after
     * each timer run.
     */
    private long nextUploadTime;
    private Location startLocation;
    /**
     * Minimum spacing between uploaded points in milliseconds, also used as the slot width when
     * thinning.
     */
    private long cadenceMillis = 0;
    private Context context;
    private ArrayList<PersistenceRequest> collectionRequests = new ArrayList<>();
    private int retryCount = 0;
    /**
     * While true, uploadBatches caches batches instead of sending them; cleared by the retry
     * timer, by a successful send and by stop.
     */
    private static boolean retryScheduled;
    /**
     * Timestamp of the last point placed in any batch, used to enforce the cadence spacing across
     * windows.
     */
    private long lastPointMillis = 0;
    private TimerTask windowTask;
    private Timer windowTimer;
    private Timer retryTimer;
    private TimerTask retryTask;
    /**
     * Rows read for the current window; also used as the lock object for the timer task.
     */
    private List<LocationSensorEntity> windowRecords = new ArrayList<>();


    public RealTimeGpsUploader(Context context, String key) {
        this.context = context;
        uploadKey = key;
        deviceId = DataStore.getDeviceLocale(context);
        this.store = PersistenceManager.getInstance(context);
    }

    /**
     * Receives upload results; both outcomes run on whatever thread the uploader calls back on.
     */
    private UploadListener uploadCallback = new UploadListener() {
        @Override
        public void onBatchSent(int responseCode, List<GpsPointBatch> batch) {
            EngineUtils.handleUserLog("RTGPS_CRealTimeGPS ATTEMPTED --- RESPONSE  CODE  --  " + responseCode + "  \n", context);
            Logger2.logWithTagAndDetail("RTGPS_C", "isUploadSuccess:  RealTime", " GPS Data is uploaded  -  " + EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
            EngineUtils.handleUserLog("RTGPS_CRealTimeGPS data uploaded successfully at  -  " + EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + " \n", context);
            // A success ends any overload back-off and drops the cache, because its points were
            // merged into the batch just sent.
            retryScheduled = false;
            retryCount = 0;
            unuploadedBatches.clear();
        }

        @Override
        public void onBatchFailed(int responseCode, List<GpsPointBatch> batch) {
            if (responseCode == -1) {
                Logger2.logWithTag("RTGPS_C", "isUploadFailure : GPS upload failed to add to request, response code" + responseCode);
                Logger2.logEntry(true, "RTGPS_C", " RealTime", " GPS upload failed to add to request, failure code" + responseCode);
                EngineUtils.handleUserLog("RTGPS_C RealTimeGPS data upload failed - responseCode - " + responseCode + "\n", context);
                EngineUtils.handleUserLog("RTGPS_C RealTimeGPS data upload failed at  - " + EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "\n", context);
            } else if (responseCode == 429) {
                Logger2.logEntry(true, "RTGPS_C", " isUploadFailure: RealTime", " GPS upload failed ,response code" + responseCode);
                EngineUtils.handleUserLog("RTGPS_C RealTimeGPS data upload failed - responseCode - " + responseCode + "\n", context);
                EngineUtils.handleUserLog("RTGPS_C RealTimeGPS data upload failed at  - " + EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "\n", context);
                try {
                    // The configured overload retry minutes are used in order, one entry per 429.
                    // With {1, 5}, the first 429 waits 1 minute, the second waits 5 minutes, and
                    // the third stops the upload without flushing.
                    if (retryCount < RealtimeGPSConfigManager.getRealtimeGPSConfiguration(context).getOverloadRetryMins().length) {
                        retryScheduled = true;
                        if (retryTimer == null) {
                            retryTimer = new Timer();
                        }
                        retryTask = new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // Ending the wait only lifts the block; the cached batch is
                                    // sent with the next window's upload, not here.
                                    retryScheduled = false;
                                } catch (Exception e) {
                                    Logger2.logEntry(true, "RTGPS_C", "scheduleUpload", " Exception = " + e.getLocalizedMessage());
                                }
                            }
                        };
                        retryTimer.schedule(retryTask, RealtimeGPSConfigManager.getRealtimeGPSConfiguration(context).getOverloadRetryMins()[retryCount] * 60 * 1000);
                        retryCount++;
                    } else {
                        // Retries are exhausted, so collection and timers are stopped and pending
                        // data is discarded.
                        stopRealTimeGpsUpload(false);
                    }
                } catch (Exception e) {
                    Logger2.logEntry(true, "RTGPS_C", "isUploadFailure", " Exception = " + e.getLocalizedMessage());
                }
            } else {
                Logger2.logWithTag("RTGPS_C", "isUploadFailure : GPS upload failed, response code" + responseCode);
                Logger2.logEntry(true, "RTGPS_C", " isUploadFailure: RealTime", " GPS upload failed ,response code" + responseCode);
                EngineUtils.handleUserLog("RTGPS_C RealTimeGPS data upload failed - responseCode - " + responseCode + "\n", context);
                EngineUtils.handleUserLog("RTGPS_C RealTimeGPS data upload failed at  - " + EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "\n", context);
            }
            // Failed batches of every response code are cached so the next window can retry their
            // still-valid points.
            if (batch != null && batch.size() > 0) {
                cacheUnuploaded(batch);
            }
        }
    };

    /**
     * Processes the unuploaded gps data
     *
     * @param unUploadedData - list of unuploaded data
     */
    private int processUnUploadedData(List<GpsPointBatch> unUploadedData) {
        int dataPointsSize = 0;
        try {
            if ((unUploadedData != null) && (unUploadedData.size() > 0)) {
                ArrayList<GpsPointBatch> validData = new ArrayList<>();
                for (int i = 0; i < unUploadedData.size(); i++) {
                    GpsPointBatch gpsPointBatch = unUploadedData.get(i);
                    List<GpsPoint> points = gpsPointBatch.getPoints();
                    if (points != null && points.size() > 0) {
                        long pointTime = points.get(0).getTimestamp();
                        // Only the first point's age is checked, so a batch is kept or dropped
                        // whole.
                        if (((System.currentTimeMillis() - pointTime) <= (RealtimeGPSConstants.defaultValiditySecs * 1000))) { // skip batches older than the validity period
                            validData.add(gpsPointBatch);
                            if (gpsPointBatch.getPoints() != null) {
                                dataPointsSize = dataPointsSize + gpsPointBatch.getPoints().size();
                            }
                        }
                    }
                }
                if (validData.size() > 0) {
                    uploadBatches(validData);
                }
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "processUnUploadedData", " Exception = " + e.getLocalizedMessage());
        }

        return dataPointsSize;
    }

    /**
     * Builds start location data
     *
     * @return - gps point
     */
    private GpsPoint buildStartLocationData(Location origGPS) {
        GpsPoint dataPoint = null;
        try {
            Logger2.logWithTagAndDetail("RTGPS_C", "getStartLocationData", "Trip Detection point added to RealTime GPS data  start Location : " + startLocation.getLatitude() + "," + startLocation.getLongitude());
            dataPoint = new GpsPoint();
            dataPoint.setAccuracy((int) origGPS.getAccuracy());
            dataPoint.setBearing((float) EngineUtils.roundTo(origGPS.getBearing(), 2));
            dataPoint.setLatitude(EngineUtils.roundTo(origGPS.getLatitude(), 7));
            dataPoint.setLongitude(EngineUtils.roundTo(origGPS.getLongitude(), 7));
            dataPoint.setTimestamp(origGPS.getTime());
            dataPoint.setSpeed((float) EngineUtils.roundTo(origGPS.getSpeed(), 2));
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "getStartLocationData", " Exception = " + e.getLocalizedMessage());
            return null;
        }
        return dataPoint;
    }

    /**
     * Converts one stored row into an upload point, or returns null for a null row or any parse
     * error. Coordinates are held as a "lat,lon" string, and the timestamp comes from the sensor
     * time, not the system time.
     */
    private GpsPoint buildGpsData(LocationSensorEntity locationEntity) {
        GpsPoint dataPoint = null;
        if (locationEntity != null) {
            try {
                dataPoint = new GpsPoint();
                double latitude;
                double longitude;
                // In developer mode the string is read as-is; otherwise it is decrypted first.
                if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()) {
                    latitude = EngineUtils.roundTo(Double.parseDouble(locationEntity.getCoordinates().split(",")[0]), 7);
                    longitude = EngineUtils.roundTo(Double.parseDouble(locationEntity.getCoordinates().split(",")[1]), 7);
                } else {
                    // stored coordinates are encoded outside developer mode
                    String hashedLocation = CipherFileUtils.INSTANCE.decrypt(locationEntity.getCoordinates(), 12);
                    latitude = EngineUtils.roundTo(Double.parseDouble(hashedLocation.split(",")[0]), 7);
                    longitude = EngineUtils.roundTo(Double.parseDouble(hashedLocation.split(",")[1]), 7);
                }
                dataPoint.setLatitude(latitude);
                dataPoint.setLongitude(longitude);
                dataPoint.setAccuracy((int) locationEntity.getHAccuracy());
                dataPoint.setBearing((float) EngineUtils.roundTo(locationEntity.getBearing(), 2));
                dataPoint.setTimestamp(locationEntity.getSensorTs());
                dataPoint.setSpeed((float) EngineUtils.roundTo(locationEntity.getSpeed(), 2));
            } catch (Exception e) {
                Logger2.logEntry(true, "RTGPS_C", "getGpsData", " Exception = " + e.getLocalizedMessage());
                return null;
            }
        }
        return dataPoint;
    }

    /**
     * Note the units at the call sites: gpsUploadInterval receives cadenceMillis, so it is the
     * slot width in milliseconds, and windowTime is the window length in seconds. Rows are read
     * for startTime to startTime + windowTime*1000 and walked slot by slot. Each slot contributes
     * at most its last row, plus possibly an earlier one when needsPoint is set, each only if it
     * is at least one cadence after lastPointMillis. Returns null on an exception and an empty
     * list when no rows exist.
     */
    private ArrayList<GpsPoint> createGpsWindowData(long startTime, long gpsUploadInterval, long windowTime) {
        ArrayList<GpsPoint> dataPointList = new ArrayList<>();
        try {
            windowRecords = GpsPayloadUtils.getGpsPayload(store.getDatabase(), startTime, (startTime + (windowTime * 1000)));
            long endTime = startTime + gpsUploadInterval;
            if ((windowRecords != null) && (windowRecords.size() > 0)) {
                // The trip-detection point is used once, placed first, and becomes the spacing
                // reference for the rows that follow.
                if (startLocation != null) {
                    GpsPoint tripDectectionPoint = buildStartLocationData(startLocation);
                    if (tripDectectionPoint != null) {
                        dataPointList.add(0, tripDectectionPoint);
                        lastPointMillis = tripDectectionPoint.getTimestamp();
                        startLocation = null;
                    }
                }
                // Slots advance until they pass the newest row's system time.
                long lastLocationTimeStamp = windowRecords.get(windowRecords.size() - 1).getSystemTs();
                int start = 0;
                do {

                    LocationSensorEntity gpsStartPoint = windowRecords.get(start);
                    // Slot membership is tested on system time, but the walk stops on sensor time
                    // at the slot end.
                    if ((gpsStartPoint.getSystemTs() >= startTime) && (gpsStartPoint.getSystemTs() < endTime)) {

                        // the index carries over into the next window
                        while (start != (windowRecords.size() - 1)) {
                            start++;
                            LocationSensorEntity gpsEndPoint = windowRecords.get(start);
                            GpsPoint gpsStartData = buildGpsData(gpsStartPoint);
                            if ((gpsStartData != null) && needsPoint) {
                                if ((gpsStartData.getTimestamp() - lastPointMillis) >= gpsUploadInterval) {
                                    dataPointList.add(gpsStartData);
                                    lastPointMillis = gpsStartData.getTimestamp();
                                    needsPoint = false;
                                }
                            }
                            if (gpsEndPoint.getSensorTs() >= endTime) {
                                break;
                            }
                            gpsStartPoint = gpsEndPoint;
                        }
                        GpsPoint gpsStartData = buildGpsData(gpsStartPoint);
                        if ((gpsStartData != null) && ((gpsStartData.getTimestamp() - lastPointMillis) >= gpsUploadInterval)) {
                            dataPointList.add(gpsStartData);
                            lastPointMillis = gpsStartData.getTimestamp();
                        } else {
                            // The slot gave no usable closing point, so the next slot may add its
                            // earliest qualifying row.
                            needsPoint = true;
                        }
                    }

                    startTime = startTime + gpsUploadInterval;
                    endTime = endTime + gpsUploadInterval;

                } while (startTime <= lastLocationTimeStamp);
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "createGpsWindowData", " Exception = " + e.getLocalizedMessage());
            return null;
        }
        return dataPointList;
    }

    /**
     * Check for valid unuploaded data and remove the invalid ones
     *
     * @param dataPointList
     * @return
     */

    private List<GpsPointBatch> getUnUploadedData(ArrayList<GpsPoint> dataPointList) {

        List<GpsPointBatch> gpsPointBatchList = new ArrayList<>();
        List<GpsPointBatch> unUploadedData = new ArrayList<>();
        if ((unuploadedBatches != null) && (unuploadedBatches.size() > 0)) {
            // This aliases the field, so clearing unUploadedData further down empties
            // unuploadedBatches itself.
            unUploadedData = unuploadedBatches;
        }
        if ((dataPointList != null) && (dataPointList.size() > 0)) {
            List<GpsPoint> points = new ArrayList<>();
            if ((unUploadedData != null) && (unUploadedData.size() > 0)) {
                try {
                    long currentTime = System.currentTimeMillis();
                    // Only the first cached batch is read; cacheUnuploaded replaces the whole
                    // cache.
                    for (int i = 0; i < unUploadedData.get(0).getPoints().size(); i++) {
                        if ((currentTime - unUploadedData.get(0).getPoints().get(i).getTimestamp()) <= (RealtimeGPSConstants.defaultValiditySecs * 1000)) { // skip points older than the validity period
                            long pointTimeMillis = unUploadedData.get(0).getPoints().get(i).getTimestamp();
                            points.add(unUploadedData.get(0).getPoints().get(i));

                        }
                    }
                } catch (Exception e) {
                    Logger2.logEntry(true, "RTGPS_C", "getUnUploadedData", " Exception = " + e.getLocalizedMessage());
                }
            }
            // Cached points come first, so the batch stays in time order.
            points.addAll(dataPointList);
            dataPointList.clear();
            unUploadedData.clear();
            GpsPointBatch gpsPointBatch = new GpsPointBatch();
            gpsPointBatch.setPoints(points);
            gpsPointBatchList.add(gpsPointBatch);
        }

        return gpsPointBatchList;
    }

    /**
     * Start real-time GPS upload
     *
     * @param cadence           - cadence in seconds
     * @param gpsUploadInterval - upload interval in seconds
     * @param tripDetectionLoc  - location sent as the first point of the upload
     * @return true if the upload was started
     */
    public boolean startRealTimeGpsUpload(int cadence, int gpsUploadInterval, Location tripDetectionLoc, long tripStartTime) {
        try {
            if ((cadence > 0) && (gpsUploadInterval > 0) && (gpsUploadInterval >= cadence)) {
                startLocationDataCollection();
                // Reset so the first point of a new trip always passes the spacing check.
                lastPointMillis = 0;
                cadenceMillis = (cadence * 1000);
                nextUploadTime = (tripStartTime + cadenceMillis);
                startLocation = tripDetectionLoc;
                startUploadingGpsData(gpsUploadInterval);
                Logger2.logWithTagAndDetail("RTGPS_C", "startRealTimeGpsUpload", "Real time GPS upload started");
                return true;
            } else {
                Logger2.logWithTagAndDetail("RTGPS_C", "startRealTimeGpsUpload", "Did not start RT upload Cadence is :" + cadence + " , gpsUploadInterval : " + gpsUploadInterval);
                return false;
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "startRealTimeGpsUpload", " Exception = " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Starts location data collection
     */
    private void startLocationDataCollection() {
        try {
            if (!collecting) {
                collecting = true;
                Logger2.logWithTagAndDetail("RTGPS_C", "startLocationDataCollection", "Real time GPS Data collection started");
                collectionRequests.add(new PersistenceRequest(1, 1));
                store.startDataCollection(collectionRequests);
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "startLocationDataCollection", " Exception = " + e.getLocalizedMessage());
        }
    }

    /**
     * Stops location data collection
     */
    private void stopLocationDataCollection() {
        try {
            // Collection is stopped with the same request list it was started with.
            if (collecting && collectionRequests != null && collectionRequests.size() > 0) {
                collecting = false;
                Logger2.logWithTagAndDetail("RTGPS_C", "stopLocationDataCollection", "Real time GPS Data collection stopped");
                store.stopDataCollection(collectionRequests);
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "stopLocationDataCollection", " Exception = " + e.getLocalizedMessage());
        }
    }

    /**
     * Stop real-time GPS upload
     *
     * @param forceUpload - if true, forces upload of data
     * @return true if the upload was stopped without error
     */
    public boolean stopRealTimeGpsUpload(boolean forceUpload) {
        // The window timer is cancelled before flushing, so a scheduled run cannot race the flush
        // over the same window.
        try {
            stopLocationDataCollection();
            if (windowTask != null) {
                windowTask.cancel();
                windowTask = null;
            }
            if (windowTimer != null) {
                windowTimer.cancel();
                windowTimer.purge();
                windowTimer = null;
            }
            if (forceUpload) {
                // The final flush runs on its own thread. It covers the time from the current
                // window start up to now, and clears the window records and cached batches
                // itself once it has read them.
                flushWindow();
            }
            retryScheduled = false;
            retryCount = 0;
            if (retryTask != null) {
                retryTask.cancel();
                retryTask = null;
            }
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer.purge();
                retryTimer = null;
            }
            // With a forced upload the flush thread clears these after reading them, so clearing
            // them here would empty its input.
            if (!forceUpload && windowRecords != null) {
                windowRecords.clear();
            }
            if (!forceUpload && unuploadedBatches != null) {
                unuploadedBatches.clear();
            }
            Logger2.logWithTagAndDetail("RTGPS_C", "stopRealTimeGpsUpload", "Real time GPS upload stopped");
            // Allows a later start to create a new window timer.
            uploadStarted = false;
            return true;
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "stopRealTimeGpsUpload", " Exception = " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Starts the upload scheduler with pre-defined time interval
     */
    private void startUploadingGpsData(long gpsUploadInterval) {
        try {
            // Lets the first slot of each start emit a point.
            needsPoint = true;
            if (!uploadStarted) {
                uploadStarted = true;
                if (windowTimer == null) {
                    windowTimer = new Timer();
                    scheduleUpload(gpsUploadInterval);
                }
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "startUploadingGPSData", " Exception = " + e.getLocalizedMessage());
        }
    }

    /**
     * Uploads the data collected since the start of the current window on a background thread
     */
    private void flushWindow() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    processUnUploadedData(getUnUploadedData(createGpsWindowData(nextUploadTime, cadenceMillis, (System.currentTimeMillis() - nextUploadTime) / 1000)));
                    if (windowRecords != null) {
                        windowRecords.clear();
                    }
                    if (unuploadedBatches != null) {
                        unuploadedBatches.clear();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            Logger2.logEntry(true, "RTGPS_C", "stopLocationDataCollection", " Exception = " + e.getLocalizedMessage());
        }
    }

    /**
     * Schedules the upload, with timer
     *
     * @param gpsUploadInterval - gps window interval to read in db and do upload
     */
    private void scheduleUpload(long gpsUploadInterval) {
        windowTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (windowRecords) {
                    try {
                        List<GpsPointBatch> gpsPointBatchList = getUnUploadedData(
                                createGpsWindowData(nextUploadTime, cadenceMillis, gpsUploadInterval)
                        );
                        int dataPointsSize = processUnUploadedData(gpsPointBatchList);
                        windowRecords.clear();
                        Logger2.logWithTagAndDetail("RTGPS_C", "scheduleUpload", "Timer elapsed :  startOfWindow time = " + EngineUtils.formatTime(nextUploadTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "  RealTimeUnUploadedData data size = " + dataPointsSize);
                        // The next window starts at completion time, so rows stored while this run
                        // was working fall into the next window.
                        nextUploadTime = System.currentTimeMillis();
                        scheduleUpload(gpsUploadInterval);
                    } catch (Exception e) {
                        Logger2.logEntry(true, "RTGPS_C", "scheduleUpload", " Exception = " + e.getLocalizedMessage());
                    }
                }
            }
        };
        windowTimer.schedule(windowTask, gpsUploadInterval * 1000);
    }

    /**
     * Uploads a batch of batches
     *
     * @param batches - List of batches of gps points
     */
    private void uploadBatches(ArrayList<GpsPointBatch> batches) {
        if ((batches != null) && (batches.size() > 0)) {
            if (EngineUtils.isNetworkAvailable(context) && !retryScheduled) {
                new RealtimeGPSUploader().uploadRealTimeGPSData(context, uploadKey, deviceId, batches, uploadCallback);

            } else {
                cacheUnuploaded(batches);
            }
        }
    }

    /**
     * Cache a list of unuploaded batches
     *
     * @param batches - pointBatches
     */
    private void cacheUnuploaded(List<GpsPointBatch> batches) {
        if ((batches != null) && (batches.size() > 0)) {
            this.unuploadedBatches.clear();
            this.unuploadedBatches.addAll(batches);
        }
    }
}
