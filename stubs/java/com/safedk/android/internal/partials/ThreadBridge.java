// Stand-in for SafeDK's thread bridge (SafeDK's runtime is not served): logs which SDK starts a thread.
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public final class ThreadBridge {
    private ThreadBridge() {
    }

    public static void sendThreadReport(String sdk) {
        Logger.d("SafeDKThread", sdk + " started a thread");
    }
}
