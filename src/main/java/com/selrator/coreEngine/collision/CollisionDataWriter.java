/*
 * Persists collision payloads to disk in two ways. writeCollisionPayload runs when collection is
 * enabled and confidence beats the ensemble cut-off: it probes for the first unused numbered file
 * name for the trip and records it as pending, then on a new thread writes under a hidden name and
 * renames to the visible one, returning the next index for the caller to feed back in.
 * writeCollisionData writes a time-named copy through a LogFileWriter on the collision executor.
 * The active writer is kept in tripStore, which is read and changed only under this object's lock.
 */
package com.selrator.coreEngine.collision;

import android.content.Context;

import com.selrator.collision.analysis.TripUtils;
import com.selrator.coreEngine.InternalConfiguration.CollisionConfigManager;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.LogFileWriter;
import com.selrator.coreEngine.http.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager that is responsible for writing collisions to a file
 */

public class CollisionDataWriter {


    private LogFileWriter tripStore;
    private LogFileWriter.WriteListener storeListener;

    /**
     * Returned directly by getPendingFiles, so callers see later additions; names are added on the
     * caller's thread before the background write finishes, so a listed file may not exist yet.
     */
    private List<String> pendingFiles = new ArrayList<String>();

    public static int writeCollisionPayload(final Context context, final CollisionDataWriter dataWriter, int fileIndex, final String payload, final String tripId, final float eventConfidence) {
        try {
            // Both conditions must hold; a confidence exactly equal to the cut-off is rejected
            // because the check is strictly greater.
            if (EngineUtils.isCollectionEnabled(context) && eventConfidence > CollisionConfigManager.getCollisionConfiguration(context).getEnsembleCutOff()) {
                final TripManager tripManager = new TripManager(context, tripId, DataStore.getApplicationPath(context));
                String appendedFileName = DataManager2.getCollisionPrefix(tripId) + fileIndex + ".json";
                // Probes upward from the proposed index until a name is free, e.g. with index 3
                // and files 3 and 4 already present, file 5 is chosen and 6 is returned.
                while ((new File(appendedFileName)).exists()) {
                    fileIndex += 1;
                    appendedFileName = DataManager2.getCollisionPrefix(tripId) + fileIndex + ".json";
                }
                dataWriter.addPendingFile(appendedFileName);

                // The hidden name shares the chosen index, so the rename below lands on exactly
                // the visible name that was added to the pending list.
                String hiddenFileName = DataManager2.getHiddenCollisionPrefix(tripId) + fileIndex + ".json";
                fileIndex++;
                String finalFileName = appendedFileName;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Writing under the hidden name first and renaming afterwards means the
                        // visible name only appears once the write call has returned.
                        boolean isPayloadSaved = tripManager.writeTripDataToFile(payload.toString(), hiddenFileName);

                        File renameToOriginal = new File(hiddenFileName);
                        renameToOriginal.renameTo(new File(finalFileName));

                        String logMsg = "Collision payload saved to file for tripId " + tripId;
                        Logger2.logEntry(true, "C_Model", "writeDataForCollisionHFUpload", logMsg);
                        EngineUtils.handleUserLog(logMsg + "\n", context);

                        if (!isPayloadSaved) {
                            String errorLogMsg = "Exception while writing Collision high frequency payload tripId: " + tripId;
                            Logger2.logEntry(true, "C_Model", "writeDataForCollisionHFUpload", errorLogMsg);
                            EngineUtils.handleUserLog(errorLogMsg + "\n", context);
                        }
                    }
                }).start();

            } else {
                // Only the first matching reason is appended; if none of the three checks matches,
                // the message ends right after the colon.
                String logMsg = "Did not save collision payload for upload as: ";
                StringBuilder logsBuilder = new StringBuilder(logMsg);
                if (!InternalConfigManager.getInternalConfiguration(context).getEnableWebServices()) {
                    logsBuilder.append("WebServices = false");
                } else if (!InternalConfigManager.getInternalConfiguration(context).isEnableCollisionHFUpload()) {
                    logsBuilder.append("HFUpload = false");
                } else if (eventConfidence <= CollisionConfigManager.getCollisionConfiguration(context).getEnsembleCutOff()) {
                    logsBuilder.append("eventConfidence < " + CollisionConfigManager.getCollisionConfiguration(context).getEnsembleCutOff());
                }
                Logger2.logEntry(true, "C_Model", "writeDataForCollisionHFUpload", logsBuilder.toString());
                EngineUtils.handleUserLog(logsBuilder.toString() + "\n", context);
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "C_Model", "prepareEventJSONData", "Exception : " + e.getLocalizedMessage());
        }
        // Unchanged from the input when the gate rejects the payload.
        return fileIndex;
    }

    public List<String> getPendingFiles() {
        return pendingFiles;
    }

    public void addPendingFile(String filePath) {
        pendingFiles.add(filePath);
    }

    /**
     * Given the payload with the proposed time and trip id writes the data to a file
     *
     * @param payload
     * @param tripId
     * @param proposedTime
     */
    public void writeCollisionData(final String payload, final String tripId, long proposedTime) {

        // The file name is fixed on the calling thread, while listener setup, the existence check
        // and the write all run on a new thread; the catch below only sees exceptions raised while
        // starting that thread.
        String fileNameProposal = buildFileName(tripId, proposedTime);

        try {
            final String fileName = fileNameProposal;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A one-element array lets the listener, created before the writer, reach the
                    // writer that is assigned later in the same run.
                    final LogFileWriter[] localStore = new LogFileWriter[1];
                    final LogFileWriter.WriteListener localListener = new LogFileWriter.WriteListener() {
                        @Override
                        public void onWriteComplete(boolean isTaskComplete) {
                            if (localStore[0] != null) {
                                localStore[0].removeListener(this);
                                synchronized (CollisionDataWriter.this) {
                                    // Clears tripStore only if it still holds this run's writer,
                                    // so a completion from an earlier write does not drop a newer
                                    // writer set by a later call.
                                    if (getTripStore() == localStore[0]) {
                                        setTripStore(null);
                                    }
                                }
                            }
                        }
                    };
                    synchronized (CollisionDataWriter.this) {
                        setStoreListener(localListener);
                    }

                    // Log data
                    if (fileName != null && !(new File(fileName)).exists()) {
                        // Reached only when no file with this name exists yet, so two payloads
                        // proposing the same second do not overwrite each other; the second one is
                        // not written.
                        localStore[0] = LogFileWriter.getInstance(fileName, ExecutorRegistry.getCollisionDataExecutor());
                        synchronized (CollisionDataWriter.this) {
                            setTripStore(localStore[0]);
                        }
                        localStore[0].addListener(localListener);
                        localStore[0].write(payload, false);
                    }
                }
            }).start();
        } catch (Exception e) {
            Logger2.logEntry(true, "C_Model", "writeCollisionData", "Exception : " + e.getLocalizedMessage());
        }
    }

    private String buildFileName(String tripId, long proposedTime) {

        // The name comes from DataManager2.getCollisionFile with the time formatted as
        // yyyyMMdd_HHmmss and any colons removed, giving one name per second per trip.
        String prefix = DataManager2.getCollisionFile(tripId, TripUtils.formatTime(proposedTime, "yyyyMMdd_HHmmss").replace(":", ""));

        return prefix;
    }

    private LogFileWriter getTripStore() {
        return tripStore;
    }

    private void setTripStore(LogFileWriter tripStore) {
        this.tripStore = tripStore;
    }

    private LogFileWriter.WriteListener getStoreListener() {
        return storeListener;
    }

    private void setStoreListener(LogFileWriter.WriteListener storeListener) {
        this.storeListener = storeListener;
    }
}
