package com.aws.android.utils;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Path;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.security.UrlUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Helpers for creating service instances for RetroFit
 */
public final class RetrofitServiceUtils {

    /**
     * Checks whether a GET request for a service end point can be prepared with the given
     * arguments. If yes, the arguments are returned in a box, else the box will be absent
     *
     * @param endPoint  the url-friendly name of the end point
     * @param arguments arguments for the URL
     * @return the arguments, or absent if preparing the request failed
     */
    @NonNull
    public static Optional<HashMap<String, String>> checkUrl(@NonNull String endPoint,
                                                             @NonNull HashMap<String, String> arguments) {
        // Runs the same request preparation without sending anything. Any exception marks the
        // arguments unusable.
        try {
            String method = "GET";
            String path = "/" + endPoint;
            UrlUtils.addAuthenticationParameters(method, path, "", arguments, true);
        } catch (Exception e) {
            return Optional.absent();
        }

        return Optional.of(arguments);

    }

    /**
     * Creates the service for a RetroFit instance.
     * FAIL_ON_UNKNOWN_PROPERTIES is disabled. A service method may return a Call or an RxJava
     * Observable (the observations' services do).
     *
     * @param serviceClass the interface class
     * @param endPoint     the url-friendly name of the service end point
     * @param <T>          type of service
     * @return a service instance
     */
    public static <T> T createService(@NonNull Class<T> serviceClass, @NonNull String endPoint) {
        // Each call builds a fresh ObjectMapper and Retrofit instance on the authenticated HTTP
        // client. Unknown JSON fields are ignored so new server fields do not break parsing.
        String endPointUrl = Path.getBaseURLRetrofit(endPoint);

        ObjectMapper objectMapper = new ObjectMapper();
        // make sure to ignore unknown properties
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return new Retrofit.Builder()
                .baseUrl(endPointUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(Http.getAuthClient())
                .build()
                .create(serviceClass);
    }
}
