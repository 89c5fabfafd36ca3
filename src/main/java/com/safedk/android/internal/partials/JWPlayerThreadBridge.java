/*
 * Wraps AsyncTask.execute for the JW Player package, sending ThreadBridge a thread report tagged
 * with that package before the task starts; there is no permission check.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

public class JWPlayerThreadBridge {

	public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask at, Object... params) {
    	Logger.d("JWPlayerThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/JWPlayerThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
    	 
        // The report is sent before execute, so it is still sent if execute throws for a task that
        // is already running or finished.
        ThreadBridge.sendThreadReport("com.longtailvideo.jwplayer");
        
        return at.execute(params);
    }

}
