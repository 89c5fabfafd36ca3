/*
 * A RuntimeException that, when the SDK is enabled, keeps the caller's message and passes it to
 * IVLogger.a as it is built; when disabled, the message is replaced by a fixed disabled notice and
 * nothing is passed on.
 */
package com.cyratra.android.integration_verifier.utility;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class IVLoggedException extends RuntimeException {

    public IVLoggedException(String exceptionMessage) {
        // Arguments are evaluated left to right before the private constructor's super call: the
        // trace is logged first, then startMeasureIfSDKEnabled starts timing and reports whether
        // the SDK is enabled.
        this(exceptionMessage, beginConstruction(),
                DexBridge.startMeasureIfSDKEnabled("com.cyratra.android|Lcom/cyratra/android/integration_verifier/utility/IVLoggedException;-><init>(Ljava/lang/String;)V"));
    }

    private IVLoggedException(String exceptionMessage, StartTimeStats stats, boolean sdkEnabled) {
        super(sdkEnabled ? exceptionMessage : "SafeDK: SDK com.cyratra.android has been disabled");
        if (sdkEnabled) {
            IVLogger.a(exceptionMessage);
        }
        // Runs in both branches, ending the measurement opened in the public constructor.
        stats.stopMeasure("Lcom/cyratra/android/integration_verifier/utility/IVLoggedException;-><init>(Ljava/lang/String;)V");
    }

    // Logs the SafeDK execution trace before the superclass constructor runs.
    private static StartTimeStats beginConstruction() {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/integration_verifier/utility/IVLoggedException;-><init>(Ljava/lang/String;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/integration_verifier/utility/IVLoggedException;-><init>(Ljava/lang/String;)V");
        return instance;
    }
}
