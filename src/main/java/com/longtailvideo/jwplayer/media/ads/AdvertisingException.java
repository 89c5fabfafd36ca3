/*
 * Defines an unchecked exception for advertising errors whose construction is wrapped in SafeDK
 * logging and timing. Each public constructor logs the call through logExecution inside its
 * this(...) argument and hands off to a private overload. That overload runs messageIfEnabled,
 * which starts the measurement and picks the message. The public constructor then stops the
 * measurement after super has run, so the order is log, start, build, stop.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AdvertisingException extends RuntimeException {
    public AdvertisingException() {
        // Java allows no statement before this(...), so the logging runs inside the argument
        // expression; the StartTimeStats value only selects the private overload and is otherwise
        // unused.
        this(logExecution("Lcom/longtailvideo/jwplayer/media/ads/AdvertisingException;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/longtailvideo/jwplayer/media/ads/AdvertisingException;-><init>()V");
    }

    private AdvertisingException(StartTimeStats stats) {
        // With the SDK enabled the message stays null; with it disabled the message becomes the
        // disabled notice.
        super(messageIfEnabled("Lcom/longtailvideo/jwplayer/media/ads/AdvertisingException;-><init>()V", null));
    }

    public AdvertisingException(String detailMessage) {
        this(detailMessage, logExecution("Lcom/longtailvideo/jwplayer/media/ads/AdvertisingException;-><init>(Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/longtailvideo/jwplayer/media/ads/AdvertisingException;-><init>(Ljava/lang/String;)V");
    }

    private AdvertisingException(String detailMessage, StartTimeStats stats) {
        // A disabled SDK replaces the caller's detailMessage with the disabled notice.
        super(messageIfEnabled("Lcom/longtailvideo/jwplayer/media/ads/AdvertisingException;-><init>(Ljava/lang/String;)V", detailMessage));
    }

    // Logs the constructor call and returns the stats instance used to stop the measurement afterwards
    private static StartTimeStats logExecution(String signature) {
        Logger.d("JWPlayer|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    // Starts the measurement; yields the disabled notice instead of the message when the SDK is off
    private static String messageIfEnabled(String signature, String detailMessage) {
        Logger.d("JWPlayer|SafeDK: Execution> " + signature);
        if (!DexBridge.startMeasureIfSDKEnabled("com.longtailvideo.jwplayer|" + signature)) {
            return "SafeDK: SDK com.longtailvideo.jwplayer has been disabled";
        }
        return detailMessage;
    }
}
