/*
 * Uploads a trip's raw data file, tagged with its trip id, to the base URL from the internal
 * configuration. The trip is cleared from DataStore's un-uploaded list when the file is missing or
 * the server answers 202. On every other outcome it stays listed.
 */
package com.selrator.coreEngine.http;

import android.content.Context;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.HttpRequestExecutor.RequestConfig;
import com.selrator.coreEngine.http.HttpRequestExecutor.Response2;
import com.selrator.coreEngine.upload.model2.ClientDetails;

import java.io.File;

public class RawDataUploader {

    /**
     * Created on the first upload and reused by later calls on this instance.
     */
    private RequestConfig request;

    /**
     * Builds the request with the bearer token plus fixed folder name, SDK version and data type
     * headers.
     */
    private RequestConfig createRequest(Context context, String scopeToken) {
        String baseUrl = InternalConfigManager.getInternalConfiguration(context).getArityBaseUrl();
        RequestConfig request = new RequestConfig(baseUrl, 1);
        request.addHeader("Authorization", "Bearer " + scopeToken);
        request.addHeader("folderName", "EngineTest/Android");
        request.addHeader("mobileSdkVersion", CoreConstants.mobileSdkVersion);
        request.addHeader("dataType", "de-raw-data");
        return request;
    }

    public void uploadRawData(Context context, String tripId, String file) {
        try {
            // With no context, trip id or path, nothing is sent and the stored trip is left as it
            // is.
            if (context == null || EngineUtils.isEmpty(tripId) || EngineUtils.isEmpty(file)) {
                return;
            }

            File rawFile = new File(file);
            // A file that does not exist cannot be sent, so the trip is no longer listed as
            // un-uploaded.
            if (!rawFile.exists()) {
                DataStore.clearUnUploadedTrip(context, tripId);
                return;
            }
            //Get Scope Token
            ClientDetails mClientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
            // A missing client details object or scope token is logged and the method returns,
            // leaving the trip listed.
            if (mClientDetails == null) {
                Logger2.logWithTagAndDetail("R_DUH", "uploadRawData", "DEMClientDetails is NULL. Configuration can't be fetched.");
                return;
            }
            String scopeToken = mClientDetails.getScopeToken();
            if (EngineUtils.isEmpty(scopeToken)) {
                Logger2.logWithTagAndDetail("R_DUH", "uploadRawData", "ScopeToken is Empty or NULL. Configuration can't be fetched.");
                return;
            }

            // The request is created once per instance and then reused for later trips; its token
            // is set from the current scope token on each call.
            if (request == null) {
                request = createRequest(context, scopeToken);
            }

            if (request != null) {
                request.addHeader("Authorization", "Bearer " + scopeToken);
                request.setFilePath(file);
                // The tripId header and the file path are set from this call's arguments.
                request.addHeader("tripId", tripId);
            }
            HttpRequestExecutor executor = new HttpRequestExecutor(context, request);
            Response2 response = executor.executeWithRetry(1);
            // The status code goes to both the user log and the logger before it is checked.
            EngineUtils.handleUserLog("\n" + String.valueOf(response.statusCode), context);
            Logger2.logWithTagAndDetail("R_DUH", "uploadRawData", "Service response code : " + response.statusCode + "\n");
            // Only 202 clears the trip; any other status keeps it listed.
            if (response.statusCode == 202) {
                EngineUtils.handleUserLog("\nraw data uploaded for tripId : " + tripId + "\n", context);
                Logger2.logWithTagAndDetail("R_DUH", "uploadRawData", "raw data uploaded for tripId : " + tripId);
                DataStore.clearUnUploadedTrip(context, tripId);
            } else {
                EngineUtils.handleUserLog("\n raw data not uploaded for tripId : " + tripId + "\n", context);
                Logger2.logWithTagAndDetail("R_DUH", "uploadRawData", "raw data not uploaded for tripId : " + tripId);
            }
        } catch (Exception ex) {
            // An exception is logged and the trip stays listed.
            Logger2.logWithTag("R_DUH", "uploadRawData : Exception : " + ex.getLocalizedMessage());
        }
    }
}
