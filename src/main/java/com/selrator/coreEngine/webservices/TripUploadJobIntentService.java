/*
 * Uploads one trip summary as JSON and can start a bulk upload afterwards. enqueueTripUpload
 * checks the network and enqueues the trip id and a bulk-upload flag. Without network it publishes
 * an error instead. onCreate creates a result receiver bound to the main looper. onHandleWork
 * needs the engine context, client details, a scope token and the trip's encrypted file. It
 * serializes the summary, posts it with identity and bearer headers, and on status 200, 201 or 202
 * sends the bulk-upload flag to the receiver. The receiver uploads unsubmitted trips when that
 * flag is true.
 */
package com.selrator.coreEngine.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.upload.model2.ClientDetails;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.TripUploadService;
import com.selrator.json.JsonUtils.AnnotationExclusionStrategy;
import com.selrator.json.JsonUtils.Exposed;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

/**
 * Job intent service that uploads the summary of a trip using {@link TripUploadService}
 */
public class TripUploadJobIntentService extends JobIntentService {
    /**
     * Set at the start of onHandleWork and cleared on its missing-file return and after an upload
     * attempt; nothing in this class reads it.
     */
    public static boolean inProgress;
    /**
     * Created in onCreate, so it exists before any onHandleWork call.
     */
    public UploadResultReceiver resultReceiver;

    /**
     * Helper method that creates the intent and enqueues the trip upload work
     *
     * @param tripId
     * @param triggerBulkUpload If true, a bulk upload is triggered after a successful upload
     */
    public static void enqueueTripUpload(Context context, String tripId, boolean triggerBulkUpload) {
        if (context != null) {

            // Without network nothing is enqueued, and an error with code 40001 is published
            // instead.
            if (EngineUtils.isNetworkAvailable(context)) {
                Logger2.logEntry(true,"TUJIS",
                        "tripUploadService", "Starting Trip Upload IntentService TripID= " + tripId);

                Intent tripUploadIntent = new Intent(context, TripUploadJobIntentService.class);
                tripUploadIntent.putExtra("TriggerBulkUpload",
                        triggerBulkUpload);
                tripUploadIntent.putExtra("TripId", tripId);

                // Job id 2222 is used for every enqueue of this class, as enqueueWork requires one
                // fixed id per service class.
                JobIntentService.enqueueWork(context,
                        TripUploadJobIntentService.class, 2222, tripUploadIntent);
            } else {
                Logger2.logEntry(true,"TUJIS",
                        "tripUploadService", "ErrorNetworkOperation");

                DEMError error = new DEMError("ErrorNetworkOperation",40001,"No working internet connection");
                ErrorManager.getInstance().publishError(error);

            }
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so onReceiveResult, and any bulk upload it starts, runs on the
        // main thread and not on the work thread.
        resultReceiver = new UploadResultReceiver(new Handler(Looper.getMainLooper()), this);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        try {
            if (DEMDrivingEngineManager.getContext() != null)
            {
                inProgress = true;
                // HTML escaping is off, so characters such as < or = stay literal in the JSON;
                // which fields are written is decided by the exclusion strategy built on Exposed.
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .setExclusionStrategies(new AnnotationExclusionStrategy(null, Exposed.class))
                        .create();

                String tripId = intent.getStringExtra("TripId");

                ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();

                // Without client details or a scope token there are no headers to build, so the
                // work ends here without an upload.
                if (clientDetails == null) {
                    Logger2.logWithTagAndDetail("TUJIS","onHandleIntent",
                            "DEMClientDetails is NULL. Hence, Upload request can't be made!!!");
                    return;
                }
                String token = clientDetails.getScopeToken();

                if (TextUtils.isEmpty(token)) {
                    Logger2.logEntry(true,"TUJIS",
                            "onHandleIntent",
                            "ScopeToken is Empty or NULL.Hence, Upload request can't be made!!!");
                    return;
                }

                // The trip's encrypted file must exist; if it is gone, the request is treated as a
                // duplicate and dropped.
                File encryptedTripFile = new File(DataManager2.getEncryptedFile(tripId));
                if (!encryptedTripFile.exists()) {
                    Logger2.logWithTagAndDetail("TUJIS", "onHandleIntent", "Returning from a duplicate request : " + tripId);
                    inProgress = false;
                    return;
                }

                TripManager tripManager = new TripManager(this, tripId, DataStore.getApplicationPath(this));

                // The summary is read through a TripManager bound to this trip id and serialized
                // with the Gson built above.
                String jsonString = gson.toJson(tripManager.fetchTripSummary());
                Logger2.logWithTag("TUJIS", "onHandleWork : final trip summary for " +
                        "upload : " + jsonString);

                String url = CoreConstants.getTripUploadUrl(this);
                int method = 1;
                TripUploadService.ServiceRequest requestConfig = new
                        TripUploadService.ServiceRequest(url, method, jsonString);

                requestConfig.addHeader("userId", clientDetails
                        .getUserId());
                requestConfig.addHeader("deviceId", clientDetails
                        .getDeviceId());
                requestConfig.addHeader("scope", "mobile");

                requestConfig.addHeader("Authorization", "Bearer " + token);

                TripUploadService tripUploadService = new TripUploadService(this, requestConfig, tripId);
                // Retries happen inside TripUploadService; only the final response is examined
                // here.
                TripUploadService.ServiceResponse response = tripUploadService.uploadWithRetries();

                Logger2.logEntry(true,"TUJIS", "onHandleIntent",
                         " Trip Upload : ID :"
                        + tripId + ", Status : " + response.statusCode);
                Logger2.logWithTagAndDetail("TUJIS", "onHandleIntent", "TRIP UPLOAD " +
                        " successful ?" + response.isSuccess() + " Response " + response.message + " \n " +
                        "Status " + response.statusCode);

                // Only statuses 200, 201 and 202 count as success; any other status sends nothing,
                // so a bulk upload is never triggered after a failure.
                if (response.statusCode == 200 || response.statusCode == 202
                        || response.statusCode == 201) {
                    Bundle extras = new Bundle();
                    // The bulk-upload flag given at enqueue time is forwarded; an intent without
                    // it reads as false.
                    extras.putBoolean("TriggerBulkUpload", intent.getBooleanExtra
                            ("TriggerBulkUpload", false));
                    resultReceiver.send(response.statusCode, extras);
                }

                // Reached after any status, success or failure.
                inProgress = false;
            }
        }catch (Exception ex)
        {
            // Exceptions are only logged; nothing is sent to the receiver.
            Logger2.logEntry(true,"TUJIS", "onHandleIntent",
                    "Exception: "  + ex.getLocalizedMessage());
        }
    }
}
