// Stand-in for Taboola's SDK (not served): a report to the SDK's log service, sent as a JSON body.
package com.cyratra.android.global_components.network.requests.kibana;

import org.json.JSONObject;

public abstract class KibanaRequest {
    protected final String sdkVersion;
    protected final String timestamp;

    protected KibanaRequest(String sdkVersion, String timestamp) {
        this.sdkVersion = sdkVersion;
        this.timestamp = timestamp;
    }

    public abstract JSONObject getJsonBody();
}
