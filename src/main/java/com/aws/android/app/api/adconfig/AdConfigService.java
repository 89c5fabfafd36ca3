package com.aws.android.app.api.adconfig;

import com.aws.android.lib.data.ad.AdFreeStateResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Ad config Service
 */
public interface AdConfigService {

    /**
     * @param path  the relative path of the request
     * @param token the value of the authorization header
     * @return Called to get the Ad free state
     */
    @Headers({
            "Content-type: application/json; charset=utf-8",
            "needsAuthentication: true",
            "needsAppInstanceId: false"
    })
    @GET("{path}")
    Call<AdFreeStateResponse> getAdFreeState(@Path(value = "path", encoded = true) String path, @Header("Authorization") String token);
}
