package com.cyratra.android.global_components.network.handlers;

import androidx.annotation.Keep;

import com.cyratra.android.global_components.network.http.HttpManager;

import org.json.JSONObject;

@Keep
public class GenericHandler {

    private static final String TAG = GenericHandler.class.getSimpleName();

    // region Members

    private HttpManager mHttpManager;

    // endregion

    /**
     * Sends a GET request to the specified URL
     *
     * @param url -> The URL to send the request to
     */
    public void get(String url) {
        mHttpManager.get(url, null);
    }

    public void get(String url, HttpManager.NetworkResponse callback) {
        mHttpManager.get(url, callback);
    }

    public void post(String url, JSONObject body) {
        mHttpManager.post(url, body, null);
    }

    /**
     * The callback receives the outcome of the POST. The overloads without a callback pass null to
     * HttpManager.
     */
    public void post(String url, JSONObject body, HttpManager.NetworkResponse callback) {
        mHttpManager.post(url, body, callback);
    }

    /**
     * This must be called before any get or post, because every request method dereferences
     * mHttpManager.
     */
    public void setProtocolManager(HttpManager httpManager) {
        this.mHttpManager = httpManager;
    }

}
