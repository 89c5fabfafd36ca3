/*
 * Holds the fields of an exception report and turns them into a JSON request body. The constructor
 * stores package name, exception, device id and stack trace, and hands SDK version and timestamp
 * up to KibanaRequest. getJsonBody copies all six values into a new JSONObject on each call.
 */
package com.cyratra.android.global_components.network.requests.kibana;

import com.cyratra.android.utils.JSONUtils;
import com.cyratra.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalExceptionReport extends KibanaRequest {

    // region Consts

    private static final String LOG_TAG = GlobalExceptionReport.class.getSimpleName();

    // endregion

    // region Members

    private final String packageName;
    private final String exception;
    private final String deviceId;
    private final String stackTrace;

    // endregion

    // region Constructor

    public GlobalExceptionReport(String packageName, String exception,
                                 String sdkVersion, String timestamp,
                                 String deviceId, String stackTrace) {
        super(sdkVersion, timestamp);

        this.packageName = packageName;
        this.exception = exception;
        this.deviceId = deviceId;
        this.stackTrace = stackTrace;
    }

    // endregion

    // region Methods

    @Override
    public JSONObject getJsonBody() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("packageName", packageName);
            // exception, deviceId and stackTrace go through JSONUtils.toJsonValue, while the other
            // three are put as plain strings; a null value given to put removes that key rather
            // than storing it.
            jsonObject.put("exception", JSONUtils.toJsonValue(exception));
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("deviceId", JSONUtils.toJsonValue(deviceId));
            jsonObject.put("stackTrace", JSONUtils.toJsonValue(stackTrace));
        } catch (JSONException e) {
            Logger.log(LOG_TAG, "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
        }

        // Also reached after a JSONException, in which case the keys after the failing put are
        // missing from the returned object.
        return jsonObject;
    }

    // endregion

}
