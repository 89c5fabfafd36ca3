/*
 * Sends one HTTPS request described by a RequestConfig and wraps the outcome in a Response2 that
 * holds a status code and a message. executeWithRetry is the public entry point. It checks
 * connectivity, calls executeRequest, and repeats until it gets a 200 or 202 reply, gets a 401 or
 * 413 reply, or reaches the attempt limit. executeRequest sets the method, headers, socket factory
 * and timeouts, then connects, writes an optional file and an optional string body, and reads the
 * reply. The socket factory and hostname verifier are static, so every instance shares them.
 */
package com.selrator.coreEngine.http;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.common.network.HttpMethods;
import com.selrator.coreEngine.networking.webservices.SecureConnectionHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequestExecutor {

    /**
     * Built once when the class loads and then set on every connection that executeRequest opens.
     */
    private static final SSLSocketFactory sslSocketFactory = SecureConnectionHelper.getSocketFactory();
    private static final SecureConnectionHelper.HostVerifier hostnameVerifier = new SecureConnectionHelper.HostVerifier();
    /**
     * Used only to ask whether a network is available before an attempt.
     */
    private Context context = null;
    private RequestConfig config;

    public HttpRequestExecutor(Context context, RequestConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Makes a single attempt. Any exception inside the try block becomes a status 1 response, and
     * having no network also gives status 1, while executeWithRetry reports the same case as 999.
     */
    private Response2 executeRequest() {

        Response2 responseModel = null;

        if (!EngineUtils.isNetworkAvailable(context)) {
            responseModel =
                    createResponse(
                            1,
                            "No working internet connection");
            return responseModel;
        }

        if (this.config != null) {
            Logger2.logWithTagAndDetail(
                    "WS_H",
                    "executeServiceRequestInternal",
                    "Service Request URL :" + this.config.url);
        }

        HttpsURLConnection urlConnection = null;
        try {

            // A malformed URL makes toUrl return null, so openConnection throws and the catch
            // below turns that into status 1.
            final URL serviceUrl = toUrl(this.config.url);
            urlConnection = (HttpsURLConnection) serviceUrl.openConnection();

            // Request properties must be set before connect(), because a connected URLConnection
            // rejects them. applyHeaders runs after applyPostHeaders, so a caller header with the
            // same name, such as Content-Type, replaces the earlier value.
            applyMethod(this.config, urlConnection);
            applyPostHeaders(this.config, urlConnection);
            applyHeaders(this.config, urlConnection);

            urlConnection.setRequestProperty("connection", "close");

            urlConnection.setSSLSocketFactory(sslSocketFactory);
            urlConnection.setHostnameVerifier(hostnameVerifier);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);

            if (this.config.method != 0) {
                // Requests other than GET stream a request body.
                urlConnection.setDoOutput(true);
                // A chunk length of 0 lets the connection choose its default chunk size, so the
                // body length need not be known beforehand.
                urlConnection.setChunkedStreamingMode(0);
            }

            urlConnection.setConnectTimeout(this.config.timeoutMillis);
            urlConnection.setReadTimeout(this.config.timeoutMillis);
            urlConnection.connect();

            // File bytes go out first, and any string body follows them on the same output stream.
            if (this.config.getFilePath() != null && this.config.getFilePath().length() > 0) {
                writeFileBody(urlConnection, this.config.getFilePath());
            }
            if (this.config.body != null && this.config.body.length() > 0) {
                writeBody(urlConnection);
            }

            // getResponseCode finishes sending and blocks until the status line arrives or the
            // read timeout expires.
            final int responseCode = urlConnection.getResponseCode();

            Logger2.logEntry(
                    true, "WS_H", "executeServiceRequestInternal", "ResponseCode: " + responseCode);

            // Only 200 and 202 count as success. Other 2xx codes such as 204 take the error branch
            // with the server's reason phrase.
            if ((responseCode == 202) || (responseCode == 200)) {
                InputStream resultInputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(resultInputStream));
                String line;
                StringBuilder result = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Each line ends with a carriage return, so a body "a\nb" becomes "a\rb\r".
                    result.append(line).append('\r');
                }
                reader.close();

                final String responseResult = result.toString();

                Logger2.logWithTagAndDetail(
                        "WS_H",
                        "executeServiceRequestInternal",
                        " Response result : \n" + responseResult);

                // An empty body creates no response, so responseModel stays null and that null is
                // what this method returns.
                if (!TextUtils.isEmpty(responseResult)) {
                    responseModel = createResponse(responseCode, responseResult);
                } else {
                    Logger2.logWithTagAndDetail(
                            "WS_H",
                            "executeServiceRequestInternal",
                            "Response Result is null or blank :" + responseResult);
                }
            } else {
                // getResponseMessage can be null when the reply has no reason phrase, and the
                // fixed text is used instead.
                final String errorMsg = urlConnection.getResponseMessage();
                responseModel =
                        createResponse(
                                responseCode,
                                errorMsg == null ? "Service fails and server is throwing some error" : errorMsg);
            }
        } catch (Exception e) {
            responseModel =
                    createResponse(
                            1,
                            "Service fails and server is throwing some error");

            Logger2.logEntry(true, "WS_H", "executeServiceRequestInternal", "Exception : " + e.getLocalizedMessage());
        } finally {
            if (urlConnection != null) {
                // Runs after success, an error status and an exception alike, but not after the
                // early no-network return, which opens no connection.
                urlConnection.disconnect();
            }
        }

        return responseModel;
    }

    private Response2 createResponse(final int statusCode, final String message) {
        return new Response2(statusCode, message);
    }

    /**
     * Returns null instead of throwing when the string is not a valid URL. The failure is only
     * logged.
     */
    private static synchronized URL toUrl(final String serviceUrl) {
        URL serviceURL = null;
        try {
            serviceURL = new URL(serviceUrl);
        } catch (Exception e) {
            Logger2.logEntry(true, "WS_H", "getServiceUri", "Exception :" + e.getLocalizedMessage());
        }
        return serviceURL;
    }

    /**
     * A null headers map means no caller headers. Each entry replaces any value already set under
     * the same name.
     */
    private void applyHeaders(
            RequestConfig executionConfig, final HttpsURLConnection urlConnection) {
        if (executionConfig.headers != null) {
            for (Map.Entry<String, String> header : executionConfig.headers.entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * The body is sent as UTF-8 bytes.
     */
    private void writeBody(final HttpsURLConnection urlConnection) throws IOException {

        // Closing the stream ends the request body, which must happen before getResponseCode reads
        // the reply.
        DataOutputStream request = new DataOutputStream(urlConnection.getOutputStream());
        request.write(this.config.body.getBytes("UTF-8"));
        request.flush();
        request.close();
    }

    /**
     * Copies the file in 1024-byte chunks. A missing file or a read error is logged rather than
     * thrown, so the request still goes ahead with whatever bytes were already written.
     */
    private void writeFileBody(final HttpsURLConnection urlConnection, String fileName) {
        FileInputStream fileInputStream = null;
        DataOutputStream dos = null;

        try {

            dos = new DataOutputStream(urlConnection.getOutputStream());

            if (fileName != null && fileName.length() > 0) {
                fileInputStream = new FileInputStream(fileName);
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                // read returns -1 at end of file, which stops the loop.
                while (bytesRead > 0) {
                    dos.write(buffer, 0, bytesRead);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
            }

        } catch (FileNotFoundException fe) {
            Logger2.logEntry(
                    true,
                    "WS_H",
                    "sendRequestWithLogData",
                    "FileNotFoundException :" + fe.getLocalizedMessage());
        } catch (IOException e) {
            Logger2.logEntry(
                    true, "WS_H", "sendRequestWithLogData", "IOException :" + e.getLocalizedMessage());
        } finally {
            // close the streams
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger2.logEntry(
                            true, "WS_H", "sendRequestWithLogData", "IOException :" + e.getLocalizedMessage());
                }
            }

            if (dos != null) {
                try {
                    dos.flush();
                    // The string body, if any, is written after the file to the same stream.
                    if (this.config.body == null || this.config.body.length() == 0) {
                        dos.close();
                    }
                } catch (IOException e) {
                    Logger2.logEntry(
                            true, "WS_H", "sendRequestWithLogData", "IOException :" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * With no postHeaders, Content-Type defaults to application/json. A non-empty map replaces
     * that default entirely rather than adding to it.
     */
    private void applyPostHeaders(
            final RequestConfig executionConfig, final HttpsURLConnection urlConnection) {
        if (executionConfig.postHeaders != null && !executionConfig.postHeaders.isEmpty()) {
            for (Map.Entry<String, String> header : executionConfig.postHeaders.entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            // postHeaders are kept, so a retry with the same config sends the same content headers.
        } else {
            urlConnection.setRequestProperty(
                    "Content-Type", "application/json");
        }
    }

    private void applyMethod(RequestConfig config, HttpsURLConnection urlConnection)
            throws ProtocolException {
        // Method codes 0-3 index the method name table; unknown codes fall back to the first entry.
        final String method;
        switch (config.method) {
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
            default:
                method = HttpMethods.NAMES[0];
        }
        // If the connection does not accept the name, this throws ProtocolException, which
        // executeRequest turns into status 1.
        urlConnection.setRequestMethod(method);
    }

    /**
     * Makes at most retryCount attempts. With retryCount 3 and three 500 replies, retryCnt goes 1,
     * 2, 3, "Retry" is logged twice, the loop breaks, and the last 500 reply is returned. With 0
     * or less, no request is made and null is returned.
     */
    public synchronized Response2 executeWithRetry(final int retryCount) {

        Response2 response = null;
        int retryCnt = 0;
        while (retryCnt < retryCount) {

            if (EngineUtils.isNetworkAvailable(context)) {
                response = executeRequest();
            } else {
                // Losing the network between attempts stops retrying at once with status 999.
                return createResponse(
                        999,
                        "No working internet connection");
            }

            if (response.isSuccess()) {
                return response;
            } else {
                // 401 and 413 end the loop immediately, since repeating an identical request is
                // not expected to succeed.
                if (Response2.isNonRetryable(response)) {
                    return response;
                }
                retryCnt++;
                if (retryCnt == retryCount) {
                    Logger2.logEntry(true, "WS_H", "executeServiceRequest", "Failed after maximum retries, set at:" + retryCount);
                    break;
                } else {
                    Logger2.logEntry(true, "WS_H", "executeServiceRequest", "Retry :" + retryCnt);
                }
            }
        }
        return response;
    }

    /**
     * Mutable request description that the executor reads directly. The same instance is reused on
     * every retry, so each attempt sends identical data.
     */
    public static class RequestConfig {

        /**
         * Applied to both the connect timeout and the read timeout.
         */
        public int timeoutMillis = 60000;
        public String body;
        /**
         * 0 means a request with no output stream. Any other value enables a chunked, streamed
         * body.
         */
        public int method;
        public String url;
        public HashMap<String, String> headers;
        public HashMap<String, String> postHeaders;
        private String filePath;

        public RequestConfig(String url) {
            // Uses method 0 and an empty body, so no body is written. The two-argument constructor
            // instead leaves body null, which also skips writing.
            this(url, 0, "");
        }

        public RequestConfig(String url, int method) {
            this.url = url;
            this.method = method;
        }

        public RequestConfig(String url, int method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Creates the map on first use. Adding an existing name overwrites its value.
         */
        public void addHeader(String addHeader, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(addHeader, value);
        }
    }

    /**
     * Outcome of one attempt: either the HTTP status with the body or reason phrase, or an
     * internal code (1 or 999) with a fixed message.
     */
    public static class Response2 {
        public int statusCode;
        public String message;

        public Response2(int statusCode, String safeMsg) {
            this.statusCode = statusCode;
            this.message = safeMsg;
        }

        public static boolean isNonRetryable(Response2 response) {
            return response.isRejectedStatus();
        }

        private boolean isRejectedStatus() {
            return statusCode == 401 || statusCode == 413;
        }

        /**
         * Must match the codes executeRequest treats as success, or a body read on 200/202 would
         * be retried.
         */
        public boolean isSuccess() {
            return statusCode == 202 || statusCode == 200;
        }
    }
}
