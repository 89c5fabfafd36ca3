/*
 * Drives GPS location updates for subclasses that decide where each update is delivered. connect
 * wraps the subclass's PendingIntent in a LocationFetcher, then posts to the main thread a
 * permission check that starts updates when it passes. disconnect posts the matching stop, and
 * because both go through the same main-looper Handler, they run in the order they were called.
 * Failures in setup or permissions are reported through the subclass's onError instead of being
 * thrown.
 */
package com.selrator.sensor.location;

import static com.selrator.coreEngine.http.Logger2.logWithTag;
import static com.selrator.coreEngine.http.Logger2.logWithTagAndDetail;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selrator.sensor.beans.SensorError;

/**
 * Base helper class for location updates.
 * There are two sub-class implementations.
 *      1. BroadcastLocationHelper (serves to an SDK Client broadcast-receiver)
 *      2. LocationUpdatesHelper (serves to an SDK Client ISensorListener<Location>)
 */
public abstract class BaseLocationHelper {

    public final Context context;
    /**
     * Created on each connect and used later by the posted start and stop tasks.
     */
    private LocationFetcher locationFetcher;
    private Handler handler;
    private long interval;
    private float minDistance;

    public BaseLocationHelper(@NonNull Context ctx,
                              long interval,
                              float minDistance) {
        this.context = ctx.getApplicationContext();
        // Bound to the main looper, so location requests and removals run on the main thread
        // whatever thread calls connect or disconnect.
        handler = new Handler(Looper.getMainLooper());
        this.interval = interval;
        this.minDistance = minDistance;
    }

    //region internal implementation requirements

    //error event for internal consumers
    public abstract void onError(SensorError error);

    //to be defined as an action to deliver locations
    public abstract PendingIntent createPendingIntent();

    //endregion

    public void connect() {
        logWithTag("LOC_MGR_B",
                "onConnect - register for Location updates via ISensorListener");
        try {
            // A failure building the intent, such as a null receiver, is logged and reported to
            // onError; locationFetcher then stays null.
            locationFetcher = new LocationFetcher(context, createPendingIntent(), interval, minDistance);
            checkPermissionsAndStart();
        } catch (Exception exception) {
            logWithTagAndDetail("LOC_MGR_B",
                    "onConnect - Exception", exception.getLocalizedMessage());
            // Reported with code 220300. The permission check runs later on the handler, so
            // failures inside it are not caught here.
            onError(new SensorError("ErrorInvalidInputParams", 220300, exception.getLocalizedMessage()));
        }
    }

    public void disconnect() {
        logWithTag("LOC_MGR_B",
                "unregisterFromLocationUpdates - Unregister from Location updates");
        stopFetching();
    }

    private void checkPermissionsAndStart() {
        // Start listening for changes
        handler.post(new Runnable() {
            @Override
            public void run() {
                // From Android 10 (above API 28) background location is required as well, so all
                // three permissions are checked; older versions need fine and coarse only. Any one
                // missing reports 220100 and skips starting.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
                    ) {
                        onError(new SensorError("ErrorObtainingPermission",
                                220100, "Location permission is needed 'always' to operate"));
                        return;
                    }
                } else if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    onError(new SensorError("ErrorObtainingPermission",
                            220100, "Location Permission denied"));
                    return;
                }
                // Reached only after the permission check above, which the fetcher's
                // @RequiresPermission annotation expects of its callers.
                locationFetcher.startUpdates();
            }
        });
    }

    private void stopFetching() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs after any start still queued on the same handler, so a quick connect then
                // disconnect still ends with updates removed.
                locationFetcher.stopUpdates();
            }
        });
    }

}
