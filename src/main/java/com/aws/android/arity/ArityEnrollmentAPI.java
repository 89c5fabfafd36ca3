/*
 * Lazily builds one shared Retrofit-backed ArityEnrollmentService against the "BaseArityOptInUrl"
 * base-URL key. Each enrollment request is prefixed with "Bearer " before it is sent.
 */
package com.aws.android.arity;

import androidx.annotation.NonNull;

import com.aws.android.utils.RetrofitServiceUtils;

import retrofit2.Call;

public class ArityEnrollmentAPI {
    public static ArityEnrollmentAPI instance;
    @NonNull
    public final ArityEnrollmentService service;

    public ArityEnrollmentAPI() {
        service = RetrofitServiceUtils.createService(ArityEnrollmentService.class, "BaseArityOptInUrl");
    }

    /**
     * Being synchronized means concurrent first calls through this method create only one
     * instance.
     */
    public static synchronized ArityEnrollmentAPI getInstance() {
        if (instance == null) {
            instance = new ArityEnrollmentAPI();
        }
        return instance;
    }

    public Call<ArityEnrollmentResponse> getEnrollmentToken(@NonNull final String bearerToken, @NonNull final String path) {
        final String authToken = "Bearer " + bearerToken;
        return service.getEnrollmentToken(authToken, path);
    }
}
