/*
 * Enumerates three request kinds: trigger, data points and nearby POI.
 */
package com.galrator.sdk.locationsdk.network.api;

public enum RequestType {
    TRIGGER,
    DATA_POINTS,
    NEARBY_POI;

    RequestType() {
    }
}
