// Stand-in for the AerServ ad SDK (ad networks are not rebuilt here): remembers the app id it was
// started with; it fetches and shows no ads.
package com.aerserv.sdk;

import android.content.Context;

public final class AerServSdk {
    private static String appId;

    private AerServSdk() {
    }

    public static synchronized void init(Context context, String applicationId) {
        appId = applicationId;
    }
}
