/*
 * Assigns the given preference manager to a TriggerRequest's field, replacing any earlier value.
 */
package com.galrator.sdk.locationsdk.network.request;

import com.galrator.sdk.locationsdk.database.PrefManager;

public final class ServiceMembersInjector {
    public static void injectSettings(TriggerRequest triggerRequest, PrefManager settings) {
        triggerRequest.prefManager = settings;
    }
}
