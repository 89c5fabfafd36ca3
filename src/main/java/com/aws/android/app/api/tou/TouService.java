package com.aws.android.app.api.tou;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Legal documents service.
 */
public interface TouService {

    @Headers({"Content-type: application/json; charset=utf-8"})
    @GET("{path}")
    Observable<Response<TouResponse>> getTermsOfUse(@Path(value = "path", encoded = true) String path,
                                                   @Query("countrycode") String countryCode,
                                                   @Query("languagecode") String languageCode);

    @Headers({"Content-type: application/json; charset=utf-8"})
    @POST("{path}")
    Call<String> sendLegalAudit(@Path(value = "path", encoded = true) String path, @Body LegalAudit audit);
}
