package com.aws.android.app.api.tou;

import com.aws.android.lib.data.Path;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.util.WBUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * API for the legal documents: fetches the current terms of use and privacy policy, and sends the
 * audit of an acceptance.
 */
public class TouApi {
    public static TouApi instance = new TouApi();

    public TouService service;

    public static TouApi getInstance() {
        return instance;
    }

    /**
     * The current documents for this country and language. An HTTP error comes back as a response
     * that holds the error message and status code.
     */
    public Observable<TouResponse> getTermsOfUse() {
        return getService().getTermsOfUse(Path.getRelativePath("TermsOfUsePath"), WBUtils.getCountryCode(),
                WBUtils.getLanguageCode()).map(TouApi::toTouResponse);
    }

    static TouResponse toTouResponse(Response<TouResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        TouResponse error = new TouResponse();
        error.statusCode = response.code();
        error.errorMessage = response.message() == null || response.message().isEmpty()
                ? String.valueOf(response.code()) : response.message();
        return error;
    }

    public Call<String> sendLegalAudit(LegalAudit audit) {
        return getService().sendLegalAudit(Path.getRelativePath("LegalAuditPath"), audit);
    }

    public TouService getService() {
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Path.getBaseURLRetrofit("TermsOfUseUrl"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(Http.getAuthClient())
                    .build();
            service = retrofit.create(TouService.class);
        }
        return service;
    }
}
