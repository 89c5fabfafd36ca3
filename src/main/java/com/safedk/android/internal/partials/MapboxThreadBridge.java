/*
 * Wraps AsyncTask.execute and Thread.start for the Mapbox package, sending ThreadBridge a report
 * tagged with that package before each task or thread starts; neither wrapper blocks the call.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

public class MapboxThreadBridge {

	public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask at, Object... params) {
    	Logger.d("MapboxThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MapboxThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
    	 
        ThreadBridge.sendThreadReport("com.mapbox.mapboxsdk");
        
        return at.execute(params);
    }

    public static void threadStart(Thread thread) {
    	Logger.d("MapboxThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MapboxThreadBridge;->threadStart(Ljava/lang/Thread;)V");
    	
    	// The report precedes start, so it is sent even when start throws for a thread that has
    	// already been started.
    	ThreadBridge.sendThreadReport("com.mapbox.mapboxsdk");
        
        thread.start();
    }    
    
}
