package com.aws.android.lib.em;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aws.android.lib.data.ad.AdFreeStateResponse;
import com.aws.android.lib.device.AndroidContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.common.base.Optional;

/**
 * Keeps the last ad-free state that the server reported, as JSON in the preferences. Nothing is
 * cached until the server has answered, so the app starts with ads (unpaid).
 */
public class AdFreeStateRequest {

    private static final String KEY = "KEY_AD_FREE_STATE_RESPONSE";

    private AdFreeStateResponse response;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
    }

    public void storeResponse(AdFreeStateResponse response) {
        this.response = response;
        persistResponse();
    }

    /** Writes this request's response; without one the cached state is cleared. */
    public void persistResponse() {
        try {
            if (response == null) {
                prefs().edit().remove(KEY).apply();
            } else {
                prefs().edit().putString(KEY, new ObjectMapper().writeValueAsString(response)).apply();
            }
        } catch (Exception e) {
            prefs().edit().remove(KEY).apply();
        }
    }

    public Optional<AdFreeStateResponse> getCachedResponse() {
        String json = prefs().getString(KEY, null);
        if (json == null) return Optional.absent();
        try {
            // read as the server's answer is read (RetrofitServiceUtils): the getters' values written beside the fields are skipped
            return Optional.of(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(json, AdFreeStateResponse.class));
        } catch (Exception e) {
            return Optional.absent();
        }
    }
}
