/*
 * Sends a thread report for one package key, then hands the command to the executor; the report is
 * not gated, so the command is always submitted.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class UniversalImageLoaderThreadBridge {
    public static void executorExecute(Executor executor, Runnable command) {
        Logger.d("UniversalImageLoaderThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/UniversalImageLoaderThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("com.nostra13.universalimageloader");
        executor.execute(command);
    }
}
