package com.cyratra.android.global_components.network.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

class HttpPost extends HttpRequest {

    // region Constructor

    public HttpPost(int timeout) {
        super(timeout);
    }

    // endregion

    // region Methods

    /**
     * Writes the given body (if present and not empty) to the output stream of the connection
     *
     * @param urlConnection - The connection to write the body to
     * @param request       - Request object represents the request to handle
     * @throws IOException - If writing to the connection fails
     */
    private void writeBody(HttpURLConnection urlConnection, Request request) throws IOException {
        JSONObject body = request.getBody();
        // A null or key-less body means no output stream is opened, so nothing is written.
        if (body == null || body.length() <= 0) return;
        DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
        // The body is encoded as UTF-8 so non-ASCII text is sent intact.
        outputStream.write(body.toString().getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();
    }

    void execute(String url,
                 JSONObject body,
                 HttpManager.NetworkResponse callback) {

        Request request = new Request(url, body);
        super.execute(request, callback);
    }

    // region Overridden Methods

    @Override
    void prepareConnection(HttpURLConnection urlConnection, Request request) throws IOException {
        // setDoOutput must be true before getOutputStream is called in writeBody.
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        // The body is written last, after the method and flags are set, because opening the output
        // stream starts the connection.
        writeBody(urlConnection, request);
    }

    // endregion

    // endregion

}
