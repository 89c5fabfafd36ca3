/*
 * Fetches the alert data tied to the signed-in access token. getData(Command) reads the endpoint
 * from the command, appends a compact flag and signs the URL. It then does an authenticated GET
 * with the entity-manager access token and maps the JSON reply onto
 * GetAlertsByAccessTokenResponse. No part of the parsed response is kept in a field, and getData()
 * returns an empty array.
 */
package com.aws.android.lib.request.pas;

import android.text.TextUtils;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.pas.GetAlertsByAccessTokenResponse;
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

/**
 * Requests the alerts bound to the current access token.
 */
public class GetAlertsByAccessTokenRequest extends CacheRequest {
    private static final String TAG = GetAlertsByAccessTokenRequest.class.getSimpleName();
    private final String KEY_URL_PARAMETER_COMPACT = "compact";

    public GetAlertsByAccessTokenRequest(RequestListener requestListener) {
        super(requestListener);
    }

    @Override
    public boolean checkCache(Cache cache) {
        // Returns false, so no cached copy is ever reported for this request.
        return false;
    }

    @Override
    public void cacheData(Cache cache) {

    }

    @Override
    public void getData(Command cmd) throws Exception {
        // The stored URL must already end with a query separator such as '?' or '&', because
        // 'compact=false' is appended with none; e.g. a value ending in 'alerts?' becomes
        // 'alerts?compact=false'.
        String urlstring = cmd.get("PASGetAlertsRequest");
        StringBuilder sb = new StringBuilder(urlstring);
        sb.append(KEY_URL_PARAMETER_COMPACT);
        sb.append("=");
        sb.append(false);

        URL url = new URL(sb.toString());

        URL authUrl = UrlUtils.signUrl("GET", "", url);
        if(LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().debug(TAG + "-authUrl:" + authUrl.toString());
        }

        // The signed URL is sent together with the access token that EntityManager holds for the
        // application context.
        String data = Http.getAsStringAuth(authUrl.toString(),20000,
                EntityManager.getEmAccessToken(AndroidContext.getContext()),this);
        if(LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().debug(TAG + "-data:" + data);
        }

        ObjectMapper objectMapper = new ObjectMapper();
        // IGNORE UNKNOWN PROPERTIES
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // convert JSON string to Object
        GetAlertsByAccessTokenResponse getAlertsByAccessTokenResponse = objectMapper.readValue(data,
                GetAlertsByAccessTokenResponse.class);

        // A reply counts as successful only with code 200 and an error message that is null or
        // empty; malformed JSON makes readValue throw, and that exception leaves getData through
        // its throws clause.
        if(getAlertsByAccessTokenResponse.getCode() == 200 &&
                TextUtils.isEmpty(getAlertsByAccessTokenResponse.getErrorMessage())) {
            getAlertsByAccessTokenResponse.getLocations();
        }
    }

    @Override
    public Data[] getData() {
        return new Data[0];
    }
}
