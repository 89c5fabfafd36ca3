// Stand-in for Taboola's SDK (not served): the integration verifier's log.
package com.cyratra.android.integration_verifier.utility;

import android.util.Log;

public final class IVLogger {
    private IVLogger() {
    }

    public static void a(String message) {
        Log.w("TaboolaIV", message);
    }
}
