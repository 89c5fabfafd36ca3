package com.selrator.coreEngine.realtimegps.upload;

import android.content.Context;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.networking.manager.NetworkingManager;
import com.selrator.coreEngine.networking.request.RequestTypes;
import com.selrator.coreEngine.networking.request.WebServiceRequest;
import com.selrator.coreEngine.realtimegps.config.RealtimeGPSConfigManager;

import java.util.HashMap;

/**
 * Class to upload data in given byte array to cloud endpoint with specified parameters
 */

public class RealtimeGPSUploadHelper {

    private static final String RTGPS_UH = "RTGPS_UH";

    /**
     * Method used to upload byte (protobuf) array
     *
     * @param dataToUpload Byte array representing protobuf event
     * @param context      : Context
     * @param userId       : User identifier
     * @param deviceId     : Device identifier
     * @param token        : Scope token
     * @param orgId        : Organisation identifier
     * @param listener     : ResponseListener to be invoked when upload completes
     * @return : boolean - true if the request was handed to the networking manager
     */
    public static boolean uploadRealTimeGPSProto(
            byte[] dataToUpload,
            Context context,
            String userId,
            String deviceId,
            String token,
            String orgId,
            NetworkingManager.ResponseListener listener) {
        // Returns false when building or sending fails; true only says that the networking manager
        // accepted the request, not that the upload succeeded.
        try {
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("userId", userId);
            headerMap.put("deviceId", deviceId);
            headerMap.put("orgId", orgId);
            // The scope token is sent as an OAuth-style bearer credential.
            headerMap.put("Authorization", "Bearer " + token);
            HashMap<String, String> headerParameters = new HashMap<>();
            // The body is raw protobuf bytes, not JSON.
            headerParameters.put("Content-Type", "application/protobuf");
            WebServiceRequest.Builder builder;
            // Gets the URL and retry count from the cached configuration, so a configuration
            // applied later is used by the next upload.
            String uploadUrl = RealtimeGPSConfigManager.getRealtimeGPSConfiguration(context).getUploadUrl();
            builder = new WebServiceRequest.Builder(RequestTypes.DataType.REALTIME_GPS,
                    RequestTypes.HttpMethod.POST,
                    headerMap, headerParameters,
                    dataToUpload, uploadUrl);
            // retryCount from the configuration controls how many times the networking layer
            // retries this request.
            builder.setRetryCount(RealtimeGPSConfigManager.getRealtimeGPSConfiguration(context).getRetryCount());
            WebServiceRequest webServiceRequest = builder.build();
            return NetworkingManager.getInstance().sendRequest(context, webServiceRequest, listener);
        } catch (Exception e) {
            Logger2.logEntry(true, RTGPS_UH, "uploadRealTimeGPSProto", "Exception: " + e.getLocalizedMessage());
        }
        return false;
    }
}
