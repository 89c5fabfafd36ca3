/*
 * Serializable result of one request attempt, built by the static create factory from the
 * originating request plus HTTP data. It takes the request's data type and extras, stamps the
 * current time in milliseconds, and wraps a flag and message saying whether the attempt finished
 * without an exception.
 */
package com.selrator.coreEngine.networking.request;

import com.selrator.coreEngine.networking.request.RequestTypes.DataType;

import java.io.Serializable;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class WebServiceResponse implements Serializable {
    private WebServiceResponse(DataType dataType, int responseCode, String responseMessage, String responseBody, HashMap<String, Object> extras, long timestamp, ResponseStatus status) {
        this.dataType = dataType;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseBody = responseBody;
        this.extras = extras;
        this.timestamp = timestamp;
        this.status = status;
        // Only 200 and 202 count as success; 201 or 204, for example, give false even though the
        // client stops retrying on them.
        success = this.responseCode == HttpsURLConnection.HTTP_ACCEPTED || this.responseCode == HttpsURLConnection.HTTP_OK;
    }

    private final DataType dataType;
    private final int responseCode;
    private final String responseMessage;
    private final String responseBody;
    private final HashMap<String, Object> extras;
    private final long timestamp;
    private final ResponseStatus status;
    private final boolean success;

    public static WebServiceResponse create(WebServiceRequest request, int responseCode, String responseMessage, String responseBody, boolean resultStatus, String message) {
        // The client passes false here only from its exception path, together with response code
        // -1.
        ResponseStatus status = new ResponseStatus(resultStatus, message);
        return new WebServiceResponse(request.getDataType(), responseCode, responseMessage, responseBody, request.getExtras(), System.currentTimeMillis(), status);
    }

    /**
     * Separates transport outcome from HTTP outcome: an attempt answered with 500 still carries
     * true here.
     */
    public static class ResponseStatus implements Serializable {
        private final boolean success;
        private final String message;

        private ResponseStatus(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }
}
