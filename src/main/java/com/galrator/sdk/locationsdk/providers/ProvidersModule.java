/*
 * Holds no members, no state and provides no objects.
 */
package com.galrator.sdk.locationsdk.providers;

public final class ProvidersModule {
}
