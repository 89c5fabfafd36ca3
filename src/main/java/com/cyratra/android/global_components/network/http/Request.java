package com.cyratra.android.global_components.network.http;

import org.json.JSONObject;

/**
 * Holds a URL and an optional JSON body. The body is null for GET requests.
 */
public class Request {

    // region Members

    private String url;
    private JSONObject body;

    // endregion

    // region Constructor

    Request(String url) {
        // With no body given, getBody returns null.
        this(url, null);
    }

    Request(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    // endregion

    // region Getters and Setters

    public String getUrl() {
        return url;
    }

    public JSONObject getBody() {
        return body;
    }

    // endregion

}
