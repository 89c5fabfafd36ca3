/*
 * Reports a thread start for the "com.mapzen.android" key via ThreadBridge.sendThreadReport, then
 * always starts the thread.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class MapzenThreadBridge {

    public static void threadStart(Thread thread) {
        Logger.d("MapzenThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MapzenThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.mapzen.android");
        thread.start();
    }
}
