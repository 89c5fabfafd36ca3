/*
 * Uploads one production log file as a plain-text HTTP request, using credentials from the client
 * details and the endpoint and retry count from the logging configuration. createRequest builds
 * the request and stores the configuration in settings. uploadProdLogs validates its inputs,
 * builds the request on first use and reports success only for HTTP 202.
 */
package com.selrator.coreEngine.http;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.HttpRequestExecutor.RequestConfig;
import com.selrator.coreEngine.http.HttpRequestExecutor.Response2;
import com.selrator.coreEngine.logconfig.LogFileConfiguration;
import com.selrator.coreEngine.logconfig.LoggingConfigManager;
import com.selrator.coreEngine.upload.model2.ClientDetails;

import java.io.File;

public class ProdLogUploadTask {

    /**
     * Built once per instance and reused, so its headers carry the token and ids from the call
     * that created it.
     */
    public RequestConfig request;
    /**
     * Set only by createRequest and read by uploadProdLogs for the retry count.
     */
    public LogFileConfiguration settings;
    /**
     * Reads the logging configuration on every call and keeps it in settings, then builds a
     * request to its upload URL with headers for auth, user, device, organization and SDK version.
     */
    public final RequestConfig createRequest(Context context, String scopeToken, String userId, String deviceId, String organizationName) {
        settings = LoggingConfigManager.instance.getLoggingConfiguration(context).getLogFileConfiguration();
        RequestConfig request = new RequestConfig(settings.getLogFileTransmission().getUploadUrl(), 1);
        request.addHeader("Authorization", "Bearer " + scopeToken);
        request.addHeader("userId", userId);
        request.addHeader("deviceId", deviceId);
        request.addHeader("Content-Type", "text/plain");
        request.addHeader("dataType", "de-log-data");
        request.addHeader("folderName", "Android");
        request.addHeader("orgId", organizationName);
        request.addHeader("mobileSdkVersion", EngineUtils.getVersionWithBuild());
        return request;
    }

    public boolean uploadProdLogs(Context context, String prodLogFileName) {
        boolean isProdFileUploadSuccessful = false;
        try {
            // Each failed precondition logs its reason and returns false without any network call.
            if (null == context || TextUtils.isEmpty(prodLogFileName)) {
                Logger2.logEntry(true, "PLF_UH", "uploadProdLogs", "Cannot upload Prod logs as context is null or prodLogFilePath is empty");
                return false;
            } else if (!new File(prodLogFileName).exists()) {
                Logger2.logEntry(true, "PLF_UH", "uploadProdLogs", "Cannot upload Prod logs as file does not exist");
                return false;
            }
            //Get Scope Token
            ClientDetails mClientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
            if (null == mClientDetails) {
                Logger2.logEntry(true, "PLF_UH", "uploadProdLogs", "DEMClientDetails is NULL cannot upload prod logs");
                return false;
            }
            String scopeToken = mClientDetails.getScopeToken();
            String userId = mClientDetails.getUserId();
            String deviceId = mClientDetails.getDeviceId();
            // The token, user id and device id are all required; the secondary key used as orgId
            // is not checked.
            if (TextUtils.isEmpty(scopeToken) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)){
                Logger2.logEntry(true, "PLF_UH", "uploadProdLogs", "ScopeToken or userId or deviceId is Empty or NULL cannot upload prod logs");
                return false;
            }
            String organizationName = mClientDetails.getSecondaryKey();
            if (request == null) {
                request = createRequest(context, scopeToken, userId, deviceId, organizationName);
            }

            if (request != null) {
                // The file path is set on every call, so a reused request sends the current file.
                request.setFilePath(prodLogFileName);
                HttpRequestExecutor executor = new HttpRequestExecutor(context, request);
                Response2 response = executor.executeWithRetry(settings.getLogFileTransmission().getRetryCount());
                int responseCode = response.statusCode;
                // Only 202 counts as success; any other status, including other 2xx codes, leaves
                // the result false.
                if (responseCode == 202) {
                    EngineUtils.handleUserLog("\nProd log file successfully uploaded \n", context);
                    Logger2.logEntry(true, "PLF_UH", "uploadProdLogs", "Prod log file uploaded");
                    isProdFileUploadSuccessful = true;
                } else {
                    EngineUtils.handleUserLog("\nProd log file not uploaded and the response code is : " + responseCode + "\n", context);
                    Logger2.logEntry(true, "PLF_UH", "uploadProdLogs", "Prod log file not uploaded and the response code is : " + responseCode);
                }
            }
        } catch (Exception ex) {
            // An exception is logged and the result stays false.
            Logger2.logEntry(true, "PLF_UH", "uploadProdLogs", "Exception : " + ex.getLocalizedMessage());
        }
        return isProdFileUploadSuccessful;
    }
}
