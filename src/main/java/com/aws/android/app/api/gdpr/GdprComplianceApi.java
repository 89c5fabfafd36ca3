/*
 * Fetches the compliance data as an RxJava Observable through a single eagerly created instance.
 * fetchGdprCompliance resolves the relative path, adds the country and language codes to a
 * parameter map, and asks RetrofitServiceUtils.checkUrl whether the request may go ahead;
 * getService builds the Retrofit service lazily on first use and keeps it in a field. The returned
 * Observable starts the request only when subscribed.
 */
package com.aws.android.app.api.gdpr;

import com.aws.android.lib.data.Path;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.RetrofitServiceUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API to handle all the GDPR related information
 */
public class GdprComplianceApi {
    public static GdprComplianceApi instance = new GdprComplianceApi();

    public GdprComplianceService service;

    public static GdprComplianceApi getInstance() {
        return instance;
    }

    /**
     * Gets the compliance information
     *
     * @return the observable of the network request, or null if the path is not valid.
     */
    public Observable<GdprCompliance> fetchGdprCompliance() {

        String path = Path.getRelativePath("GDPRCompliancePath");

        HashMap<String, String> paramMap = Maps.newHashMap();
        paramMap.put("countrycode", WBUtils.getCountryCode());
        paramMap.put("languagecode", WBUtils.getLanguageCode());

        Optional<HashMap<String, String>> optParams = RetrofitServiceUtils.checkUrl(path, paramMap);
        // When checkUrl yields nothing, the method returns null rather than an empty Observable,
        // so callers must check for null before subscribing.
        if (optParams.isPresent()) {
            HashMap<String, String> params = optParams.get();
            return getService().getGdprCompliance(path);
        }

        return null;
    }

    public GdprComplianceService getService() {
        if (service == null) {
            String baseUrl = Path.getBaseURLRetrofit("GDPRComplianceUrl");

            // Gson decodes the body into GdprCompliance, the RxJava2 adapter lets the service
            // return an Observable, and Http.getAuthClient supplies the HTTP client used for every
            // request.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(Http.getAuthClient())
                    .build();

            service = retrofit.create(GdprComplianceService.class);
        }
        return service;
    }
}
