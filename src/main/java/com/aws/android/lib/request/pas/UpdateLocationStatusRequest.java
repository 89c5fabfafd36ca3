/*
 * Sends a list of location statuses to the server and records whether the server accepted them.
 * getData(Command) reads the endpoint from the command, appends a compact flag and signs the URL.
 * It serializes locationStatusList to JSON with Jackson, posts it with the stored access token,
 * and reads the reply as UpdateLocationStatusResponse. Callers read
 * isSuccessfullyUpdatedLocationStatus after the request has run; the cache hooks do nothing and
 * getData() returns an empty array.
 */
package com.aws.android.lib.request.pas;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.pas.LocationStatus;
import com.aws.android.lib.data.pas.UpdateLocationStatusResponse;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.List;

/**
 * Posts the given location statuses to the server.
 */
public class UpdateLocationStatusRequest extends CacheRequest {
    private static final String TAG = UpdateLocationStatusRequest.class.getSimpleName();
    private final String KEY_URL_PARAMETER_COMPACT = "compact";
    /**
     * Set once by the constructor and written as a JSON array of LocationStatus objects on each
     * run.
     */
    private List<LocationStatus> locationStatusList;
    /**
     * Starts false and is only ever set to true, on an accepted reply; nothing in this class sets
     * it back to false.
     */
    private boolean successfullyUpdatedLocationStatus;

    public UpdateLocationStatusRequest(@NonNull RequestListener requestListener,
                                       @NonNull List<LocationStatus> locationStatusList) {
        super(requestListener);
        this.locationStatusList = locationStatusList;
    }

    @Override
    public boolean checkCache(Cache cache) {
        return false;
    }

    @Override
    public void cacheData(Cache cache) {

    }

    @Override
    public void getData(Command cmd) throws Exception {
        // As with the other request, the stored URL must end with '?' or '&', since
        // 'compact=false' is appended directly.
        String urlstring = cmd.get("PASUpdateLocationStatusRequest");
        StringBuilder sb = new StringBuilder(urlstring);
        sb.append(KEY_URL_PARAMETER_COMPACT);
        sb.append("=");
        sb.append(false);

        URL url = new URL(sb.toString());

        URL authUrl = UrlUtils.signUrl("GET", "", url);
        if(LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().debug(TAG + "-authUrl:" + authUrl.toString());
        }

        ObjectMapper objectMapper = new ObjectMapper();
        // IGNORE UNKNOWN PROPERTIES
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // The same mapper, with unknown properties ignored, writes the request body and reads the
        // reply; an empty list is posted as '[]'.
        String postData = objectMapper.writeValueAsString(locationStatusList);
        String data = Http.postDataOAuth(authUrl.toString(),postData,"application/json",
                EntityManager.getEmAccessToken(AndroidContext.getContext()));
        if(LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().debug(TAG + "-data:" + data);
        }

        // convert JSON string to Object
        UpdateLocationStatusResponse updateLocationStatusResponse = objectMapper.readValue(data,
                UpdateLocationStatusResponse.class);

        // Code 200 with a null or empty error message marks success; any other reply leaves the
        // flag as it was.
        if(updateLocationStatusResponse.getCode() == 200 &&
                TextUtils.isEmpty(updateLocationStatusResponse.getErrorMessage())) {
            successfullyUpdatedLocationStatus = true;
        }
    }

    @Override
    public Data[] getData() {
        return new Data[0];
    }

    public List<LocationStatus> getLocationStatusList() {
        return locationStatusList;
    }

    public boolean isSuccessfullyUpdatedLocationStatus() {
        return successfullyUpdatedLocationStatus;
    }
}
