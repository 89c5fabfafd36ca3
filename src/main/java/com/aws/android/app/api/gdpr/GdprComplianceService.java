package com.aws.android.app.api.gdpr;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * GDPR Service
 */
public interface GdprComplianceService {

    /**
     * @return Called to get the GDPR data
     */
    @Headers({
            "Content-type: application/json; charset=utf-8",
            "needsAuthentication: true",
            "needsAppInstanceId: false"
    })
    @GET("{path}")
    Observable<GdprCompliance> getGdprCompliance(@Path(value = "path", encoded = true) String path);
}
