/*
 * Reports each thread or AsyncTask launch for a fixed package key through
 * ThreadBridge.sendThreadReport and then starts the work unchanged. None of these methods is
 * gated, so the report always comes before the real call.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class AerServThreadBridge {

    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask asyncTask, Object... params) {
        Logger.d("AerServThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AerServThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport("com.aerserv.sdk");
        // The report is sent even if execute then throws, for example because the task has already
        // been started.
        return asyncTask.execute(params);
    }

    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor
            (AsyncTask asyncTask, Executor exec, Object... params) {
        Logger.d("AerServThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AerServThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport("com.aerserv.sdk");
        return asyncTask.executeOnExecutor(exec, params);
    }

    public static void threadStart(Thread thread) {
        Logger.d("AerServThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AerServThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.aerserv.sdk");
        thread.start();
    }
}
