/*
 * Uploads pending collision payload files in the background. uploadCollisionData runs under a
 * shared lock: when no batch is in progress and the network is up, collectPendingFiles picks the
 * file paths and sets the static elapsedTripUpload flag, and both are put into an intent enqueued
 * as work. onHandleWork checks the engine context, the client details, the scope token and the
 * collision folder, then passes the list and flag to uploadFiles. uploadFiles calls uploadFile for
 * each path. uploadFile posts one file with a bearer token and deletes it only on status 202. The
 * static inProgress flag stops new batches while one runs.
 */
package com.selrator.coreEngine.webservices;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.HttpRequestExecutor;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.upload2.UploadModeManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Job intent service that uploads pending collision payload files.
 */
public class CollisionPayloadJobIntentService extends JobIntentService {
    /**
     * Set by onHandleWork while a batch runs and cleared on each of its exits; uploadCollisionData
     * enqueues nothing while it is true.
     */
    public static boolean inProgress;
    /**
     * Written by collectPendingFiles and copied into the intent right after; true means the list
     * holds only files of elapsed trips, so uploadFiles skips the shouldUploadNow check for them.
     */
    private static boolean elapsedTripUpload;
    /**
     * Serializes uploadCollisionData callers so that the flag written by collectPendingFiles is
     * the one read for the same list.
     */
    private static Object lock = new Object();

    /**
     * Helper method that collects the pending collision files and enqueues the upload work
     */
    public static void uploadCollisionData(Context context, String tripID) {
        synchronized (lock) {
            if (context != null && !inProgress) {

                if (EngineUtils.isNetworkAvailable(context)) {
                    // tripID is passed as the trip to exclude, but it is only excluded when
                    // uploads are not allowed right now.
                    ArrayList<String> tripsToUpload = collectPendingFiles(context, tripID);

                    if (tripsToUpload != null && tripsToUpload.size() > 0) {
                        Intent collisionLogIntent = new Intent(context,
                                CollisionPayloadJobIntentService.class);
                        collisionLogIntent.putStringArrayListExtra("tripsToUpload", tripsToUpload);
                        collisionLogIntent.putExtra("elapsedTripUpload", elapsedTripUpload);

                        // Job id 3333 is used for every enqueue of this class, as enqueueWork
                        // requires one fixed id per service class.
                        JobIntentService.enqueueWork(context,
                                CollisionPayloadJobIntentService.class, 3333,
                                collisionLogIntent);
                        Logger2.logEntry(true,"CPJIS",
                                "uploadCollisionData", tripsToUpload.size()
                                +" Collision payload files to uplaod ");
                    } else {
                        Logger2.logEntry(true,"CPJIS",
                                "uploadCollisionData", "No Collision files present to upload");
                    }

                } else {
                    Logger2.logEntry(true,"CPJIS",
                            "uploadCollisionData", "ErrorNetworkOperation");

                    // Without network nothing is collected; an error with code 40001 is published
                    // to listeners instead.
                    DEMError error = new DEMError("ErrorNetworkOperation",40001,"No working internet connection");
                    ErrorManager.getInstance().publishError(error);
                }
            }
        }
    }

    private void uploadFile(File file) {
        if (file.exists()) {

            // This TripManager has no trip id; it is used here only to read the file and, after a
            // successful upload, to delete it.
            TripManager tripManager = new TripManager(this, null, DataStore.getApplicationPath(this));
            String collisionFileEncrypted = tripManager.readDecryptedTripFile(file.getAbsolutePath
                    ());
            if(collisionFileEncrypted != null) {
                String logUploadUrl = CoreConstants.getCollisionUploadUrl(this);
                HttpRequestExecutor.RequestConfig requestConfig = new HttpRequestExecutor.RequestConfig(logUploadUrl, 1, collisionFileEncrypted);
                String token = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails()
                        .getScopeToken();
                requestConfig.addHeader("Authorization", "Bearer " + token);


                HttpRequestExecutor httpRequestExecutor = new HttpRequestExecutor(CollisionPayloadJobIntentService.this, requestConfig);
                // Up to three attempts are made; only 202 counts as success below, so any other
                // status, 200 included, leaves the file pending.
                HttpRequestExecutor.Response2 response2 = httpRequestExecutor.executeWithRetry(3);

                if (response2.statusCode == 202) {
                    EngineUtils.handleUserLog("Collision Payload Upload Success" + file.getName() + "\n", this);
                    Logger2.logEntry(true,"CPJIS", "uploadFile",
                             "Collision payload upload Success " + file.getName());
                    // The file is removed, and its trip taken off the upload list, only after
                    // success, so a failed file is collected again on a later call.
                    tripManager.hideAndDeleteCollisionData(file);
                    UploadModeManager.removeTripFromList(this,DataManager2.getFileNameSuffix(file.getName()));
                } else {
                    Logger2.logEntry(true,"CPJIS", "uploadFile",
                             "Collision payload upload failure for file " +
                                    file.getName() + ", response " + response2.statusCode);
                    EngineUtils.handleUserLog("Collision Payload Upload failure for file " +
                            file.getName() + " , response : " + response2.statusCode + "\n", this);
                }
            }
        }
    }

    private void uploadFiles(ArrayList<String> tripsToUpload, boolean elapsedTripUpload) {
        if (!EngineUtils.isNetworkAvailable(this)) {
            return;
        }

        if (tripsToUpload != null && tripsToUpload.size() > 0) {
            for (String filepath : tripsToUpload) {

                // When the list was built without the elapsed-trip filter, shouldUploadNow is read
                // again for each file; a file skipped here stays on disk.
                if(!elapsedTripUpload && !UploadModeManager.shouldUploadNow(this)) {
                    continue;
                } else {
                    File file = new File(filepath);
                    uploadFile(file);
                }
            }
        }
    }
    private static ArrayList<String> collectPendingFiles(Context context, String
            excludedTripId) {

        ArrayList<String> tripsToUpload = new ArrayList<>();
        // An empty or null array returns an empty list without touching elapsedTripUpload; the
        // caller then enqueues nothing.
        File[] files = TripManager.getPendingTripFiles();

        if (files == null || files.length == 0) {
            return tripsToUpload;
        }

        // If uploads are allowed now, every non-hidden pending file is taken, including one of the
        // excluded trip.
        if(UploadModeManager.shouldUploadNow(context)) {
             for (File file : files) {

                 if(!file.isHidden())
                 {
                     tripsToUpload.add(file.getAbsolutePath());
                 }
             }
             elapsedTripUpload= false;
        }
        else
        {
            // Only files of other trips whose trip has elapsed are collected
            for (File file : files) {
                // Hidden files are never collected in either branch.
                if(!file.isHidden()) {
                    String filenameSuffix = DataManager2.getFileNameSuffix(file.getName());

                    // The file name suffix is compared with the trip id, so a file whose suffix
                    // equals the excluded id is left out even if its trip has elapsed.
                    if (!filenameSuffix.equals(excludedTripId)) {
                        if (UploadModeManager.hasTripElapsed(context, filenameSuffix, file.getAbsolutePath())) {
                            tripsToUpload.add(file.getAbsolutePath());
                        }
                    }
                }

            }
             elapsedTripUpload = true;
        }

        return tripsToUpload;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        try {
            // Work is dropped when the engine has no context.
            if (DEMDrivingEngineManager.getContext() != null)
            {

                // Skips the intent when the flag is already set.
                if (!inProgress) {
                    inProgress = true;

                    if (DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails() == null) {
                        Logger2.logWithTagAndDetail("CPJIS","onHandleIntent",
                                "DEMClientDetails is NULL. Hence,collision Upload request can't be made!!!");
                        inProgress = false;
                        return;
                    }
                    String token = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails()
                            .getScopeToken();

                    if (TextUtils.isEmpty(token)) {
                        Logger2.logEntry(true,"CPJIS",
                                "onHandleIntent",
                                "ScopeToken is Empty or NULL.Hence,collision Upload request can't be made!!!");
                        inProgress = false;
                        return;
                    }

                    // The collision context folder must exist; if it does not, the batch is
                    // dropped and logged as a duplicate request.
                    File encryptedTripFile = new File(DataManager2.getCollisionContextFolder());
                    if (!encryptedTripFile.exists()) {
                        Logger2.logWithTagAndDetail("CPJIS", "onHandleIntent", "Returning from a duplicate request : ");
                        inProgress = false;
                        return;
                    }

                    ArrayList<String> files =intent.getStringArrayListExtra("tripsToUpload");

                    // A missing extra reads as false, so each file is then checked against
                    // shouldUploadNow.
                    uploadFiles(files,intent.getBooleanExtra("elapsedTripUpload",false));
                }

            }
        }catch (Exception ex)
        {
            Logger2.logWithTagAndDetail("CPJIS", "onHandleWork",
                    "Exception: "  + ex.getLocalizedMessage());
        }

        // Clears the flag after normal completion and after a caught exception; the early returns
        // above clear it themselves.
        inProgress = false;
    }


}
