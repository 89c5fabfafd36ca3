/*
 * Finishes or discards trips left unprocessed. processAllUnprocessedTrips reads the interrupted
 * trip files and processes them on a new thread. processUnprocessedTrip handles one trip id on the
 * caller's thread. Both store the data exchange listener in a static field, then call
 * startProcessing. Unless the data layer flag is set, startProcessing does nothing while engine
 * mode is 1. Otherwise it passes one trip, or at most two from a list, to processTrip. processTrip
 * finishes a valid trip and starts creating its log files; an invalid trip is deleted only when
 * both termination values are -1.
 */
package com.selrator.coreEngine.webservices;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigData;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.TripFiles;
import com.selrator.coreEngine.http.TripLogUploader;

import java.util.ArrayList;

public class TripProcessor {

    public Context context;

    public TripProcessor(Context context) {

        this.context = context;
    }

    /**
     * Static, so it is shared by all instances; each public entry point overwrites it before
     * processing, and processTrip hands it to every TripManager it creates.
     */
    private static IDrivingEngineDataExchange dataExchange;

    /**
     * Returns true for a valid trip and false for an invalid one, whether or not the invalid trip
     * was deleted.
     */
    private boolean processTrip(String tripId, String applicationPath) {
        boolean retVal = true;

        TripManager tripManager = new TripManager(context, tripId, applicationPath);
        tripManager.setDataExchangeListener(dataExchange);
        DEMTripInfo dbTripData = tripManager.getOrCreateTripData();

        boolean isValidTrip = TripManager.isValidTrip(dbTripData);

        if (isValidTrip) {

            tripManager.finishTrip(true, true);

            InternalConfigData internalConfigData = InternalConfigManager.getInternalConfiguration(context);

            // Trip data is deleted when web services or trip summary upload is disabled; log files
            // are still created afterwards from the dbTripData already loaded.
            if (!internalConfigData.getEnableWebServices() || !internalConfigData.isEnableTripSummaryUpload()) {
                tripManager.deleteTrip(tripId, false);
            }

            TripLogUploader tripLogUploader = new TripLogUploader(context, dbTripData);

            tripLogUploader.createLogFilesAsync();

        } else {

            // Only an invalid trip whose termination id and type are both -1 is deleted; other
            // invalid trips are kept on disk.
            if (dbTripData.getTerminationId() == -1 && dbTripData.getTerminationType() == -1) {
                //Delete the Invalid TripData
                Logger2.logWithTagAndDetail("IT_P", "processTrip",
                        "Trip with Trip ID : " + tripId + " is invalid. Hence deleting it!!");
                tripManager.deleteTrip(tripId, true);
            }
            retVal = false;
        }

        return retVal;
    }

    private boolean startProcessing(String tripIDToProcess, String applicationPath, ArrayList<String> unProcessedTripIdList, boolean fromDataLayerAPI) {
        boolean status = false;
        Logger2.logEntry(true,"IT_P", "startProcessing", "Processing unhandled trips");
        try {
            if (DEMDrivingEngineManager.getContext() != null)
            {
                // Engine mode 1 means a trip is in progress
                if (!fromDataLayerAPI && DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                    // fromDataLayerAPI set to true bypasses this check, so processing can run
                    // while a trip is in progress.
                    Logger2.logEntry(true,"IT_P", "startProcessing", "Trip In progress : so skipped the Intent call");
                    return false;
                }

                // A non-empty trip id takes precedence; the list is used only when the id is null
                // or empty.
                if(!TextUtils.isEmpty(tripIDToProcess))
                {
                    status = processTrip(tripIDToProcess, applicationPath);
                    Logger2.logWithTagAndDetail("IT_P", "startProcessing", "Status : " + status);
                }
                else if(unProcessedTripIdList != null) {
                    ArrayList<String> tripIDList = new ArrayList<>();
                    Logger2.logEntry(true,"IT_P", "startProcessing", "Processing unhandled trips list " + unProcessedTripIdList.size());


                    // For a list [a, b, c] only a and b are processed, and the returned status is
                    // the result for b alone.
                    if (unProcessedTripIdList.size() > 0) {
                        // At most two trips are processed per call
                        for (String tripID1 : unProcessedTripIdList) {
                            tripIDList.add(tripID1);

                            if (tripIDList.size() == 2) {
                                break;
                            }
                        }

                        for (String tripID : tripIDList) {
                            status = processTrip(tripID, applicationPath);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception makes the result false, even if a trip was already processed.
            Logger2.logEntry(true,"IT_P", "startProcessing", "Exception: "  + ex.getLocalizedMessage());
            status = false;
        }

        return status;
    }

    /**
     * The last argument is passed as fromDataLayerAPI, so true allows processing during a trip.
     */
    public static boolean startProcessingWith(TripProcessor tripProcessor, String tripID, String path, ArrayList<String> unprocessedTrips, boolean processRequiredTripAlone) {
        return tripProcessor.startProcessing(tripID, path, unprocessedTrips, processRequiredTripAlone);
    }

    public void processAllUnprocessedTrips(IDrivingEngineDataExchange dataExchange) {
        try {
            // The mode is checked once here on the calling thread, and again inside
            // startProcessing on the worker thread.
            if (DEMDrivingEngineManager.getInstance().getEngineMode() != 1) {
                TripProcessor.dataExchange = dataExchange;
                String applicationPath = DataStore.getApplicationPath(context);
                ArrayList<String> sampsunprocessTrips = TripFiles.getInterruptedTripFiles(applicationPath);

                if (sampsunprocessTrips == null || sampsunprocessTrips.isEmpty())
                    return;

                Logger2.logEntry(true,"IT_P", "processAllUnprocessedTripsAsync", "Starting Bulk Processing Async!!!");

                // Runs on a plain new thread, so this method returns at once and the result of
                // startProcessing is discarded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startProcessingWith(TripProcessor.this, null, applicationPath, sampsunprocessTrips, false);
                    }
                }).start();
            } else {
                Logger2.logEntry(true,"IT_P", "processAllUnprocessedTripsAsync", "Trip In progress : so skipped the Intent call");
            }
        } catch (Exception e) {
            Logger2.logEntry(true,"IT_P", "processAllUnprocessedTripsAsync", "Exception :"  + e.getLocalizedMessage());
        }
    }

    /**
     * Runs on the caller's thread with no list, so it returns processTrip's result for tripID, or
     * false when skipped, empty or failed.
     */
    public boolean processUnprocessedTrip(String tripID, IDrivingEngineDataExchange dataExchange, boolean fromDataLayerAPI) {
        boolean status = false;
        try {
            Logger2.logEntry(true,"IT_P", "processUnprocessedTrip", "Starting processing!!!");
            TripProcessor.dataExchange = dataExchange;

            String applicationPath = DataStore.getApplicationPath(context);
            status = startProcessing(tripID, applicationPath, null, fromDataLayerAPI);
        } catch (Exception ex) {
            Logger2.logEntry(true,"IT_P", "processUnprocessedTrip", "Exception :"  + ex.getLocalizedMessage());
        }
        return status;
    }
}
