/*
 * Logs, reports a thread use under the "com.facebook.drawee" key through ThreadBridge, then hands
 * the command to the given executor; unlike the file bridges, no gate can skip execution.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class FrescoThreadBridge {
    private static final String THREAD_PARTIAL_TAG = "FrescoThread";

    public static void executorExecute(Executor executor, Runnable command) {
        Logger.d(THREAD_PARTIAL_TAG + "|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/FrescoThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("com.facebook.drawee");
        executor.execute(command);
    }
}
