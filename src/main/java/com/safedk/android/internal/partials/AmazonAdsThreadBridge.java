/*
 * Sends a thread report for a fixed package key through ThreadBridge.sendThreadReport before each
 * Executor.execute or Thread.start call, then forwards the call unchanged. Nothing here is
 * blocked.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class AmazonAdsThreadBridge {

    public static void executorExecute(final Executor executor, final Runnable runnable) {
        Logger.d("AmazonAdsThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AmazonAdsThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("com.amazon.device.ads");
        // The report is sent before execute, so it is made even if the executor then rejects the
        // runnable.
        executor.execute(runnable);
    }

    public static void threadStart(final Thread thread) {
        Logger.d("AmazonAdsThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AmazonAdsThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.amazon.device.ads");
        thread.start();
    }
}
