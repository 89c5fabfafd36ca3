// Stand-in for SafeDK's DexBridge (SafeDK's runtime is not served): every SDK is enabled, empty objects are null.
package com.safedk.android.internal;

import android.content.ContentProvider;

import com.safedk.android.analytics.StartTimeStats;

public final class DexBridge {
    private DexBridge() {
    }

    public static boolean isSDKEnabled(String sdk) {
        return true;
    }

    /** The value handed back in place of a call of a disabled SDK. */
    public static Object generateEmptyObject(String typeSignature) {
        switch (typeSignature) {
            case "Ljava/lang/String;":
                return "";
            case "[B":
                return new byte[0];
            default:
                return null;
        }
    }

    /** Key "sdk|signature": opens a measure under the signature when the SDK is enabled. */
    public static boolean startMeasureIfSDKEnabled(String key) {
        int bar = key.indexOf('|');
        String sdk = bar < 0 ? key : key.substring(0, bar);
        if (!isSDKEnabled(sdk)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdk, key.substring(bar + 1));
        return true;
    }

    public static void providerOnCreateBefore(ContentProvider provider) {
    }
}
