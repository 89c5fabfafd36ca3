/*
 * Builds a URL-only Request, whose body is null, and passes it to the shared HttpRequest
 * execution. It supplies the GET-specific connection setup: the request method and a JSON Accept
 * header.
 */
package com.cyratra.android.global_components.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;

class HttpGet extends HttpRequest {

    // region Constructor

    public HttpGet(int timeout) {
        super(timeout);
    }

    // endregion

    // region Methods

    void execute(String url, HttpManager.NetworkResponse callback) {
        Request request = new Request(url);
        super.execute(request, callback);
    }

    // region Overridden Methods

    @Override
    void prepareConnection(HttpURLConnection urlConnection, Request request) throws IOException {
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Accept", "application/json");
    }

    // endregion

    // endregion

}
