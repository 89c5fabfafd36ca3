/*
 * Entry point for HTTP calls. Each get or post builds a fresh HttpGet or HttpPost with a timeout
 * value of 10000, executes it, and passes the NetworkResponse callback through unchanged.
 */
package com.cyratra.android.global_components.network.http;

import org.json.JSONObject;

public class HttpManager {
    
    // region Methods
    
    public void get(String url, NetworkResponse callback) {
        HttpGet httpGet = new HttpGet(10000);
        httpGet.execute(url, callback);
    }

    public void post(String url, JSONObject body, NetworkResponse callback) {
        HttpPost httpPost = new HttpPost(10000);
        httpPost.execute(url, body, callback);
    }

    // endregion

    // region Interfaces
    
    public interface NetworkResponse {

        void onSuccess(String data);

        void onFailure(String errorMessage);

    }

    // endregion
    
}
