package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

/**
 * Reports a thread start for "com.cyratra.android" before starting the thread; the thread always
 * starts.
 */
public class TaboolaThreadBridge {
    public static void threadStart(Thread thread) {
        Logger.d("TaboolaThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/TaboolaThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.cyratra.android");
        thread.start();
    }
}
