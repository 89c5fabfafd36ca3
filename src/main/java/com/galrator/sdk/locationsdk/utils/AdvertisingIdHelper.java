/*
 * Reads the device's advertising ID and limit-ad-tracking flag through Google Play services. When
 * the lookup fails, fixed fallback values are returned instead of an exception.
 */
package com.galrator.sdk.locationsdk.utils;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdHelper {
    /**
     * Each call makes a blocking Play services lookup, so it must run off the main thread, as the
     * annotation marks.
     */
    @WorkerThread
    public static String getAdvertisingId(Context context) {
        try {
            Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adInfo.getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            return "0";
        }
    }

    @WorkerThread
    public static boolean isLimitAdTrackingEnabled2(Context context) {
        try {
            Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adInfo.isLimitAdTrackingEnabled();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            // A failed lookup reports tracking as limited, so callers treat it the same as a user
            // who has opted out.
            return true;
        }
    }
}
