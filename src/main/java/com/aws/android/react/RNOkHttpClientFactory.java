package com.aws.android.react;

import com.facebook.react.modules.network.OkHttpClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Makes the HTTP client of React Native's network module.
 */
public class RNOkHttpClientFactory implements OkHttpClientFactory {

    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .build();
    }
}
