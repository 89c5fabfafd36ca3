// Stand-in for the Play licensing library's LicenseChecker. The licence server can't be had here,
// so this stand-in always refuses: every check answers "don't allow" with Policy.NOT_LICENSED, on
// the main thread as the library does.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.c(Policy.NOT_LICENSED);
            }
        });
    }

    /** Ends the checker (the library's onDestroy). */
    public synchronized void m() {
        handler.removeCallbacksAndMessages(null);
    }
}
