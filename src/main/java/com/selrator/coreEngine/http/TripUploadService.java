/*
 * Sends one prepared HTTPS request for a trip upload and retries it on failure. uploadWithRetries
 * loops over executeRequest, which opens an HttpsURLConnection with a shared socket factory and
 * hostname verifier, applies the method, headers and timeouts, writes the body and turns the
 * outcome into a ServiceResponse. Only status 202 counts as success; on it, executeRequest
 * notifies the engine listener and calls hideUploadedTrip and removeTripFromList for the trip.
 * Errors are posted through a main-looper Handler to ErrorManager, so they are published after the
 * call that raised them returns.
 */
package com.selrator.coreEngine.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMUploadedTripInfo;
import com.selrator.coreEngine.common.network.HttpMethods;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.networking.webservices.SecureConnectionHelper;
import com.selrator.coreEngine.upload2.UploadModeManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class TripUploadService {

    /**
     * A plain mutable holder for one call. method is an index mapped by setRequestMethod. 0 opens
     * no output stream; any other value enables output with chunked streaming.
     */
    public static class ServiceRequest {
        public int method;
        public String url;
        public String body;
        /**
         * Used for both the connect and read timeouts: 60 * 1000 = 60000 ms.
         */
        public int timeoutMillis = 60 * 1000;
        /**
         * When non-empty, these replace the default Content-Type of application/json. headers are
         * applied after them, so a key found in both ends up with the value from headers.
         */
        public HashMap<String, String> extraHeaders;
        public HashMap<String, String> headers;

        public ServiceRequest(String url, int method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }

        /**
         * The map is created on first use, and a repeated name overwrites the earlier value.
         */
        public void addHeader(String name, String value) {
            if (headers == null)
                headers = new HashMap<String, String>();

            headers.put(name, value);
        }
    }

    public static class ServiceResponse {

        public int statusCode;
        public String message;

        public ServiceResponse(int statusCode, String message) {
            this.statusCode = statusCode;
            this.message = message;
        }

        /**
         * Every other code counts as failure, including 200, 201 and the internal code 1 used for
         * offline and exception cases.
         */
        public boolean isSuccess() {
            return statusCode == 202;
        }
    }

    /**
     * Created once when the class is loaded and shared by all instances.
     */
    private static final SSLSocketFactory sslSocketFactory =
            SecureConnectionHelper.getSocketFactory();
    private static final SecureConnectionHelper.HostVerifier hostnameVerifier =
            new SecureConnectionHelper.HostVerifier();

    private final ServiceRequest request;
    /**
     * Counts failed attempts within one uploadWithRetries call. Because it is instance state, that
     * method is synchronized so concurrent calls on one instance do not interleave.
     */
    private int retryCount = 0;
    private Context context = null;
    /**
     * Bound to the main looper, so error publishing runs on the UI thread whichever thread does
     * the upload.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String tripId;

    public TripUploadService(Context context, ServiceRequest request, String tripId) {
        this.context = context;
        this.request = request;
        this.tripId = tripId;
    }

    /**
     * Makes up to five attempts with no delay between them. No network returns code 1 at once, 202
     * returns the response, and 401 publishes a token error and returns without retrying. Any
     * other outcome, including exceptions mapped to code 1, is a failure. For example, 500, 500,
     * 202 logs Retry :1 and Retry :2 and then returns success on the third attempt, while five
     * failures publish error 40002 with the last status and message and return that last response.
     */
    public synchronized ServiceResponse uploadWithRetries() {

        ServiceResponse response = null;
        DEMError error = null;

        while (retryCount < 5) {
            if (!EngineUtils.isNetworkAvailable(context)) {
                error = new DEMError("ErrorNetworkOperation",
                        40001, "No working internet connection");
                notifyError(error);

                // The reset lets a later call on this instance start again with five attempts.
                retryCount = 0;
                response = createResponse(1, "No working internet connection");
                return response;
            } else {
                response = executeRequest();
                if (response.isSuccess()) {
                    return response;
                } else {
                    if (response.statusCode == 401) {
                        notifyInvalidToken(response.statusCode, response.message);
                        return response;
                    } else {
                        retryCount++;
                        if (retryCount != 5)
                            Logger2.logEntry(true, "TUWS_H", "executeServiceRequest",
                                    "Retry :" + String.valueOf(retryCount));
                        else {
                            error = new DEMError("ErrorNetworkOperation",
                                    40002,
                                    "Service fails and server is throwing error. Couldn't upload trip after maximum tries,Service response : "
                                            + response.message);
                            error.addAdditionalInfo("ServerErrorCode",
                                    response.statusCode);
                            error.addAdditionalInfo("ServerErrorDescription", response.message);

                            notifyError(error);

                            Logger2.logEntry(true, "TUWS_H", "executeServiceRequest",
                                    "Service fails and server is throwing error. Couldn't upload trip after maximum tries set at:5");
                        }
                    }
                }
            }
        }

        // Reached only after the fifth failure; the reset lets the instance be reused.
        retryCount = 0;
        return response;
    }

    /**
     * Performs a single attempt. Any exception during setup, writing or reading becomes code 1
     * with a generic message, and the connection, once opened, is disconnected in finally.
     */
    private ServiceResponse executeRequest() {

        ServiceResponse response = null;

        if (!EngineUtils.isNetworkAvailable(context)) {
            response = createResponse(1, "No working internet connection");

            DEMError error = new DEMError("ErrorNetworkOperation",
                    40001, "No working internet connection");
            notifyError(error);
        } else {
            HttpsURLConnection connection = null;

            try {
                // toUrl returns null for a malformed URL, so openConnection then throws and the
                // catch below yields code 1.
                connection = (HttpsURLConnection) toUrl(request.url).openConnection();
                connection.setSSLSocketFactory(sslSocketFactory);
                connection.setHostnameVerifier(hostnameVerifier);
                setRequestMethod(request, connection);
                applyContentHeaders(request, connection);
                applyHeaders(request, connection);

                // Asks the server to close the connection after this exchange, while disconnect in
                // finally ends it on the client side.
                connection.setRequestProperty("connection", "close");
                connection.setUseCaches(false);
                connection.setDoInput(true);

                if (request.method != 0) {
                    // A chunk length of 0 makes HttpURLConnection use its default chunk size, and
                    // the body is streamed without a Content-Length.
                    connection.setDoOutput(true);
                    // send the body in chunks instead of buffering it whole
                    connection.setChunkedStreamingMode(0);
                }

                connection.setConnectTimeout(request.timeoutMillis);
                connection.setReadTimeout(request.timeoutMillis);

                // Writing the body already opens the connection, which makes the later connect() a
                // no-op in that case; an empty or null body skips writing.
                if (request.body != null && request.body.length() > 0)
                    writeBody(connection);

                connection.connect();


                final int responseCode = connection.getResponseCode();
                Logger2.logEntry(true, "TUWS_H",
                        "executeServiceRequestInternal responseCode", String.valueOf(responseCode));
                // The notification and local clean-up happen before the body is read, so an
                // exception while reading still turns the result into code 1 after they have run.
                if (responseCode == 202) {
                    response = createResponse(202, "");

                    if(response.isSuccess()) {
                        notifyTripUploaded();
                        EngineUtils.hideUploadedTrip(tripId);
                        UploadModeManager.removeTripFromList(context, tripId);
                        Logger2.logWithTagAndDetail("TUWS_H", "executeServiceRequestInternal", "Trip Upload Success Deleting"
                                + "tripID :" + tripId + " And from the un-uploaded list");
                        EngineUtils.handleUserLog("Trip uploaded\n" + "tripID :" + tripId, context);
                    }else{
                        Logger2.logWithTagAndDetail("TUWS_H", "executeServiceRequestInternal", "Trip Upload failed"
                                + "tripID :" + tripId);
                        EngineUtils.handleUserLog("Trip uploaded failed\n", context);
                    }
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined with carriage returns, so a body of lines a and b becomes
                    // "a\rb\r". An empty body leaves the message as the empty string.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append('\r');
                    }
                    reader.close();
                    String responseString = sb.toString();
                    if (!TextUtils.isEmpty(responseString)) {
                        response = createResponse(202, responseString);
                    }
                } else {
                    // Non-202 codes keep the server status, and a null reason phrase is replaced
                    // with a generic text, so message is never null on this path.
                    String errorMessage = connection.getResponseMessage();
                    if (errorMessage == null) {
                        errorMessage = "Service fails and server is throwing some error";
                    }
                    response = createResponse(responseCode, errorMessage);
                }

            } catch (Exception ex) {
                response = createResponse(1, "Service fails and server is throwing some error");
                Logger2.logEntry(true, "TUWS_H", "executeServiceRequestInternal", "IOException :" + ex.getLocalizedMessage());
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
        }

        return response;

    }


    private ServiceResponse createResponse(int statusCode, String message) {
        return new ServiceResponse(statusCode, message);
    }

    /**
     * Logs the error and returns null when the string is not a valid URL.
     */
    private static synchronized URL toUrl(final String url) {
        URL Url = null;
        try {
            Url = new URL(url);
        } catch (final Exception ex) {
            Logger2.logEntry(true, "TUWS_H", "getServiceUri", "Exception :" + ex.getLocalizedMessage());
        }
        return Url;
    }

    /**
     * Values 0 to 3 select the matching entry of HttpMethods.NAMES; any other value falls back to
     * entry 0.
     */
    private void setRequestMethod(ServiceRequest request, HttpsURLConnection connection) throws ProtocolException {
        String method = HttpMethods.NAMES[0];
        switch (request.method) {
            case 0:
                method = HttpMethods.NAMES[0];
                break;
            case 1:
                method = HttpMethods.NAMES[1];
                break;
            case 2:
                method = HttpMethods.NAMES[2];
                break;
            case 3:
                method = HttpMethods.NAMES[3];
                break;
        }
        connection.setRequestMethod(method);
    }

    /**
     * Caller content headers fully replace the default, so if extraHeaders is non-empty but has no
     * Content-Type, this method sets none.
     */
    private void applyContentHeaders(ServiceRequest request, HttpsURLConnection connection) {
        HashMap<String, String> headers = request.extraHeaders;
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());

            // extraHeaders are kept, so a retry of the same request sends the same content headers.
        } else
            connection.setRequestProperty("Content-Type", "application/json");
    }

    private void applyHeaders(ServiceRequest request, HttpsURLConnection connection) {
        HashMap<String, String> headers = request.headers;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * Encodes the body as UTF-8. Closing the stream ends the request body, and the response is
     * then read through getResponseCode.
     */
    private void writeBody(HttpsURLConnection connection) throws IOException {
        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        wr.write(request.body.getBytes("UTF-8"));
        wr.flush();
        wr.close();
    }

    /**
     * Does nothing when the engine manager or its listener is absent. The upload time is the
     * wall-clock milliseconds at the moment of notification.
     */
    private void notifyTripUploaded() {
        if (DEMDrivingEngineManager.getInstance()!=null && DEMDrivingEngineManager.getInstance().getDrivingEngineNotifierListener() != null) {
            DEMUploadedTripInfo uploadedTripInfo = new DEMUploadedTripInfo();
            uploadedTripInfo.setTripId(tripId);
            uploadedTripInfo.setUploadTS(System.currentTimeMillis());
            DEMDrivingEngineManager.getInstance().getDrivingEngineNotifierListener().onTripUploaded(uploadedTripInfo);
            Logger2.logEntry(true, "TUWS_H", "notifyTripUpload", "Trip upload notification sent successfully");
        }
    }

    /**
     * Uses the same code 40002 as the exhausted-retries error, and attaches the HTTP status and
     * message as additional info.
     */
    private void notifyInvalidToken(int errorCode, String message) {
        DEMError error = new DEMError("ErrorNetworkOperation",
                40002,
                "Invalid / Expired token.");
        error.addAdditionalInfo("ServerErrorCode", errorCode);
        error.addAdditionalInfo("ServerErrorDescription", message);
        notifyError(error);
    }

    /**
     * Posting makes publishing asynchronous, so this method returns before ErrorManager sees the
     * error.
     */
    private void notifyError(final DEMError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    ErrorManager.getInstance().publishError(error);
                }
            }
        });
    }


}
