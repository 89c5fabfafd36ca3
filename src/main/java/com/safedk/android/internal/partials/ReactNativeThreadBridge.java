/*
 * Wraps thread starts and AsyncTask and Executor submissions made for "com.facebook.react". Unlike
 * the file and location wrappers, nothing is blocked: each method first calls
 * ThreadBridge.sendThreadReport with that string and then makes the real call. The report
 * therefore goes out even if the call itself then throws. Return values pass back unchanged.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

/**
 * React Native - Modifications to original SafeDK Thread bridge.
 */
public class ReactNativeThreadBridge {

    /**
     * The task is taken as a raw AsyncTask, and execute throws IllegalStateException if it is
     * running or finished, after the report is already sent.
     */
    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask instance, Object... objects) {

        Logger.d("ReactNativeThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ReactNativeThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport("com.facebook.react");
        return instance.execute(objects);
    }

    /**
     * The static AsyncTask.execute queues the runnable on AsyncTask's default serial executor, not
     * on a new thread.
     */
    public static void asyncTaskExecute(Runnable runnable) {

        Logger.d("ReactNativeThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ReactNativeThreadBridge;->asyncTaskExecute(Ljava/lang/Runnable;)V");

        ThreadBridge.sendThreadReport("com.facebook.react");
        AsyncTask.execute(runnable);
    }

    /**
     * The caller chooses the executor here, so tasks may run in parallel, unlike execute.
     */
    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask instance, Executor executor, Object... objects) {

        Logger.d("ReactNativeThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ReactNativeThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport("com.facebook.react");
        return instance.executeOnExecutor(executor, objects);
    }

    /**
     * Whether the runnable runs at once, later or on the calling thread depends on the Executor
     * passed in.
     */
    public static void executorExecute(Executor instance, Runnable runnable) {

        Logger.d("ReactNativeThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ReactNativeThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");

        ThreadBridge.sendThreadReport("com.facebook.react");
        instance.execute(runnable);
    }

    /**
     * Starting a thread twice throws IllegalThreadStateException, and the report for the second
     * attempt is still sent.
     */
    public static void threadStart(Thread instance) {

        Logger.d("ReactNativeThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ReactNativeThreadBridge;->threadStart(Ljava/lang/Thread;)V");

        ThreadBridge.sendThreadReport("com.facebook.react");
        instance.start();
    }

}
