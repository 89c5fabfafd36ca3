/*
 * Retrofit GET whose whole relative URL comes from the path argument. encoded = true keeps slashes
 * in that path unescaped. Fixed content-type and flag headers go with the Authorization value.
 */
package com.aws.android.arity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ArityEnrollmentService {
    @Headers({
            "Content-type: application/json; charset=utf-8",
            "needsAuthentication: true",
            "needsAppInstanceId: false"
    })
    @GET("{basepath}")
    Call<ArityEnrollmentResponse> getEnrollmentToken(@Header("Authorization") String token, @Path(value = "basepath", encoded = true) String path);
}
