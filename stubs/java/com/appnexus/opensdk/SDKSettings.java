// Stand-in for the AppNexus SDK (not served): global settings.
package com.appnexus.opensdk;

import java.util.HashMap;
import java.util.Map;

public final class SDKSettings {
    private static final Map<String, String> MEDIATION_CLASSES = new HashMap<>();
    private static boolean locationEnabledForCreative = true;

    private SDKSettings() {
    }

    public static void registerExternalMediationClass(String name, String className) {
        MEDIATION_CLASSES.put(name, className);
    }

    public static String getExternalMediationClass(String name) {
        return MEDIATION_CLASSES.get(name);
    }

    public static void setLocationEnabledForCreative(boolean enabled) {
        locationEnabledForCreative = enabled;
    }

    public static boolean isLocationEnabledForCreative() {
        return locationEnabledForCreative;
    }
}
