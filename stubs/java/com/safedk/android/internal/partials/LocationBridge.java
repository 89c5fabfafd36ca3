// Stand-in for SafeDK's location bridge (SafeDK's runtime is not served): location is allowed; accesses are logged.
package com.safedk.android.internal.partials;

import android.content.Intent;

import com.safedk.android.utils.Logger;

public final class LocationBridge {
    private LocationBridge() {
    }

    public static boolean isLocationEnabled(String sdk) {
        return true;
    }

    public static void monitorLocationAccess(String sdk, String provider, String method) {
        Logger.d("SafeDKLocation", sdk + " " + method + " " + provider);
    }

    public static void monitorLocationAccess(String sdk, Intent intent, String method) {
        Logger.d("SafeDKLocation", sdk + " " + method + " " + intent);
    }
}
