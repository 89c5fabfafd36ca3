/*
 * Performs HTTPS calls for a WebServiceRequest and logs every attempt to the networking history
 * table. executeWithRetries loops over executeOnce, which opens a connection with the custom
 * socket factory and hostname verifier, applies method, headers and params, writes a POST body,
 * reads the reply, and decides through the retryCount field whether another attempt is worthwhile.
 * execute wraps that loop and reports the final response to a WebServiceHelper. The retryCount,
 * networkType and roaming fields carry state between these methods, and the retry loop is
 * synchronized on the client.
 */
package com.selrator.coreEngine.networking.webservices;

import android.content.Context;

import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.networking.request.RequestTypes;
import com.selrator.coreEngine.networking.request.WebServiceRequest;
import com.selrator.coreEngine.networking.request.WebServiceResponse;
import com.selrator.coreEngine.networking.util.NetworkUtils;
import com.selrator.coreEngine.persistence.model.SDKDatabase;
import com.selrator.coreEngine.persistence.model.networkhistory.entity.NetworkingHistoryEntity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class WebServiceClient {

    /**
     * Attempts remaining: set from the request, counted down by the retry loop, and forced to 0 by
     * executeOnce when a reply should not be retried.
     */
    private int retryCount = 0;

    /**
     * Used for both the connect timeout and the read timeout of every attempt.
     */
    private final int timeoutMillis = 3000;
    /**
     * Updated per attempt from live connectivity; when neither mobile data nor Wi-Fi is detected
     * the previous value, initially ANY, is kept and recorded.
     */
    private int networkType = RequestTypes.NetworkType2.ANY.getCode();
    private boolean roaming = false;

    private void configureMethod(HttpsURLConnection connection, WebServiceRequest request) throws ProtocolException {
        switch (request.getHttpMethod()) {
            case POST:
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A chunk length of 0 selects the default chunk size, so the body streams without
                // a Content-Length.
                connection.setChunkedStreamingMode(0);
                break;
            case GET:
                connection.setRequestMethod("GET");
                break;
            default:
                throw new ProtocolException("Wrong Request Type");
        }
    }

    private void applyHeaders(HttpsURLConnection connection, WebServiceRequest request) throws ProtocolException {
        if (request.getHeaders() == null) {
            // This ends in executeOnce's catch, which turns it into a response with code -1.
            throw new ProtocolException("Missing HTTP Headers");
        }

        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private void applyContentType(HttpsURLConnection connection, WebServiceRequest request) {
        // When params exist they are sent as request properties instead, and no Content-Type is
        // set here.
        if (request.getParams() == null || request.getParams().isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/json");
        } else {
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private void writeBody(HttpsURLConnection connection, WebServiceRequest request) throws IOException {
        DataOutputStream wr;
        wr = new DataOutputStream(connection.getOutputStream());
        wr.write(request.getBody());
        wr.flush();
        wr.close();
    }

    /**
     * Writes one history row for an attempt, then prunes rows older than thirty days; it returns
     * false instead of throwing so a storage failure does not disturb the response.
     */
    private boolean recordNetworkingEvent(WebServiceRequest mRequest, Context mContext, WebServiceResponse response, int networkType, boolean roaming) {
        try {
            if (mContext != null) {
                NetworkingHistoryEntity networkingHistoryEntity;
                Date currentDate = new Date();
                // Payload size is stored in whole thousands of bytes by integer division, so a
                // 2,500-byte body records 2, and time in epoch seconds; retryCount is its value at
                // the end of the attempt, which is 0 after a reply that ends the loop.
                networkingHistoryEntity = new NetworkingHistoryEntity(mRequest.getDataType().getCode(), CipherFileUtils.INSTANCE.encrypt(mRequest.getEndpoint(), Integer.valueOf(13)),
                        mRequest.getBody().length / 1000, networkType, retryCount,
                        roaming, currentDate.getTime() / 1000, response.isSuccess());
                SDKDatabase database = SDKDatabase.Companion.getDatabase(mContext);
                database.getNetworkingHistoryDao().insert(networkingHistoryEntity);
                Logger2.logEntry(true, "NHUC", "InsertNetworkingRecord", "Network Record : RT- " + mRequest.getDataType().getCode() + ", EP- " +
                        mRequest.getEndpoint() + ", PS- " + mRequest.getBody().length / 1000
                        + ", NT- " + networkType + ", RC- " + retryCount + ", PL- " + roaming +
                        ", RET- " + currentDate.getTime() / 1000 + ", RS- " + response.isSuccess());
                // Must stay after the insert and the log line, because the cut-off helper shifts
                // currentDate back thirty days in place.
                database.getNetworkingHistoryDao().deleteOlderThan(NetworkUtils.getEpochSecondsThirtyDaysAgo(currentDate));
                return true;
            } else {
                Logger2.logEntry(true, "NHUC", "insertNetworkingRecord", "NW Record insertion failed : Null Context");
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, "NHUC", "insertNetworkingRecord", "Exception : " + ex.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Makes one HTTPS attempt and returns a response for a reply (the server's code) or for a
     * caught exception (code -1 with the exception message).
     */
    private WebServiceResponse executeOnce(WebServiceRequest request, Context context) {
        WebServiceResponse response = null;
        HostnameVerifier hostnameVerifier = new SecureConnectionHelper.HostVerifier();
        HttpsURLConnection urlConnection = null;
        try {
            URL urlToRequest = new URL((request.getEndpoint()));
            urlConnection = (HttpsURLConnection) urlToRequest.openConnection();

            urlConnection.setRequestProperty("connection", "close"); // disable keep alive

            urlConnection.setSSLSocketFactory(SecureConnectionHelper.getSocketFactory());
            urlConnection.setHostnameVerifier(hostnameVerifier);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(timeoutMillis);
            urlConnection.setReadTimeout(timeoutMillis);

            configureMethod(urlConnection, request);

            applyHeaders(urlConnection, request);
            applyContentType(urlConnection, request);
            // Mobile data is checked first; at most one check can be true since both read the
            // active network.
            if (NetworkUtils.isMobileDataConnected(context)) {
                networkType = RequestTypes.NetworkType2.MOBILEDATA.getCode();
            } else if (NetworkUtils.isWifiConnected(context)) {
                networkType = RequestTypes.NetworkType2.WIFI.getCode();
            }

            if (EngineUtils.isChargerConnected(context)) {
                roaming = true;
            }

            urlConnection.connect();

            // The body is written only when output is enabled (POST), before reading the response code.
            if (urlConnection.getDoOutput()) {
                writeBody(urlConnection, request);
            }
            // Reading the code sends the request and waits for the reply, so the body must already
            // be written.
            int responseCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();
            String responseData = "";
            Logger2.logEntry(true, "NHUC", "executeServiceRequest", "HTTP Code: " + responseCode + ", HTTP Message: " + responseMessage);
            // Any 2xx ends the retry loop, but the body is read only for 200 and 202; other 2xx
            // codes keep an empty body.
            if (responseCode >= HttpsURLConnection.HTTP_OK && responseCode < HttpsURLConnection.HTTP_MULT_CHOICE) {
                if (responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                        // Lines are rejoined with a carriage return after each, so a reply of a,
                        // newline, b becomes a\rb\r.
                        result.append('\r');
                    }
                    reader.close();
                    responseData = result.toString();
                    Logger2.logEntry(true, "NHUC", "executeServiceRequest", "HTTP_ACCEPTED: Server Response data: " + responseData);
                }
                retryCount = 0;
            } else if (responseCode == HttpsURLConnection.HTTP_BAD_REQUEST || responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpsURLConnection.HTTP_ENTITY_TOO_LARGE) {
                // these errors won't succeed on a retry
                retryCount = 0;
            }
            // Codes outside these cases, such as 500 or 503, leave retryCount untouched so the
            // loop tries again.
            response = WebServiceResponse.create(request, responseCode, responseMessage, responseData, true, "");
        } catch (Exception e) {
            Logger2.logEntry(true, "NHUC", "executeServiceRequest", "Exception : " + e.getLocalizedMessage());
            response = WebServiceResponse.create(request, -1, "", "", false, e.getLocalizedMessage());
        } finally {
            // Runs for success and failure alike, before the connection is released.
            recordNetworkingEvent(request, context, response, networkType, roaming);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Starts retryCount at the request's count and decrements it after each attempt. With a count
     * of 3 and a server answering 500 each time, attempts run at 3, 2 and 1 and the third response
     * is returned; a 200 on the first attempt sets the count to 0, the decrement gives -1 and the
     * loop stops after one call.
     */
    public synchronized WebServiceResponse executeWithRetries(WebServiceRequest request, Context context) {
        WebServiceResponse webServiceResponse = null;
        retryCount = request.getRetryCount();
        do {
            if (retryCount < request.getRetryCount()) {
                Logger2.logWithTagAndDetail("NHUC", "executeRequest", "retrying to upload : mRetryCount = " + retryCount);
            }
            webServiceResponse = executeOnce(request, context);
        } while (--retryCount > 0);
        return webServiceResponse;
    }

    /**
     * Runs the whole retry loop on the calling thread, then notifies the helper and, for a 401,
     * has it broadcast as well.
     */
    public void execute(WebServiceRequest request, final WebServiceHelper listener, Context context) {
        WebServiceResponse response = executeWithRetries(request, context);
        listener.deliverResponse(response);
        if (response.getResponseCode() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
            listener.broadcastHttp401(response.getResponseCode(), response.getResponseMessage());
        }
    }
}
