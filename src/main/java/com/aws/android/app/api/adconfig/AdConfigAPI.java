/*
 * Builds the Retrofit request that asks for the ad-free state, using a service created once per
 * AdConfigAPI instance from the "BaseURLAds" base URL key. fetchAdFreeState resolves the relative
 * path, lets RetrofitServiceUtils.checkUrl decide whether a request can be built, and returns the
 * call without running it; the caller must execute or enqueue it.
 */
package com.aws.android.app.api.adconfig;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.ad.AdFreeStateResponse;
import com.aws.android.utils.RetrofitServiceUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.HashMap;

import retrofit2.Call;

public final class AdConfigAPI {
    @NonNull
    public final AdConfigService service = RetrofitServiceUtils.createService(AdConfigService.class, "BaseURLAds");

    /**
     * Call the getAdFreeState
     *
     * @param accessToken the token to be send in the authorization header
     * @return Retrofit call
     */
    public Optional<Call<AdFreeStateResponse>> fetchAdFreeState(@NonNull String accessToken) {

        String path = Path.getRelativePath("PathGetAdFreeState");

        HashMap<String, String> paramMap = Maps.newHashMap();
        Optional<HashMap<String, String>> optParams = RetrofitServiceUtils.checkUrl(path, paramMap);

        // An absent result means no call is built; the caller gets Optional.absent() rather than
        // an exception.
        if (!optParams.isPresent()) {
            return Optional.absent();
        }

        return Optional.of(service.getAdFreeState(path, "Bearer " + accessToken));
    }
}
