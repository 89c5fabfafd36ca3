/*
 * Gson model of the ad config service reply: a status code, an id, an error message and a result
 * wrapping the AdsConfig that AdConfigRequest reads.
 */
package com.aws.android.ad;

import androidx.annotation.Nullable;

import com.aws.android.ad.config.AdConfig;
import com.aws.android.lib.data.Data;
import com.google.gson.annotations.SerializedName;

public class AdConfigResponse extends Data {

    @SerializedName("code")
    public int responseCode;
    @SerializedName("id")
    @Nullable
    public String responseId;
    @SerializedName("errorMessage")
    @Nullable
    public String errorMessage;
    @SerializedName("result")
    @Nullable
    public ResponseData result;


    @Override
    public Data copy() {
        return null;
    }

    @Override
    public int hashCode() {
        // Built from the class name alone, so every instance returns the same hash code whatever
        // its fields hold.
        return AdConfigResponse.class.getSimpleName().hashCode();
    }

    public static final class ResponseData {
        @SerializedName("adsConfig")
        @Nullable
        public AdConfig.AdsConfig adsConfig;
    }
}
