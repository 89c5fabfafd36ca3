/*
 * Passes AsyncTask launches made under com.appnexus through ThreadBridge.sendThreadReport, then
 * runs them unchanged and without any gate.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class AppNexusThreadBridge {

    /**
     * The report is sent before execute, so it still happens if execute throws because the task is
     * already running or finished.
     */
    @SuppressWarnings("unchecked")
    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask task, Object... args) {
        Logger.d("AppNexusThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AppNexusThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport("com.appnexus");
        return task.execute(args);
    }

    /**
     * Same as asyncTaskExecute, but runs the task on the given Executor rather than AsyncTask's
     * default one.
     */
    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask task, Executor exec, Object... args) {
        Logger.d("AppNexusThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AppNexusThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport("com.appnexus");
        return task.executeOnExecutor(exec, args);
    }
}
