/*
 * Field-injection helpers that store a preference manager and an API client in a BidRequest's
 * fields. Each call overwrites one field, and the two calls do not depend on each other.
 */
package com.galrator.sdk.locationsdk.network.request;

import com.galrator.sdk.locationsdk.database.PrefManager;
import com.galrator.sdk.locationsdk.network.api.ApiClient;

public final class NetworkMembersInjector {
    public static void injectConfig(BidRequest bidRequest, PrefManager config) {
        bidRequest.prefManager = config;
    }

    public static void injectNetworkConfig(BidRequest bidRequest, ApiClient networkConfig) {
        bidRequest.networkUtils = networkConfig;
    }
}
