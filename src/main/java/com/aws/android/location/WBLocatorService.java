/*
 * Drives device location for the app. One shared instance creates a fused location client,
 * registers either a single-fix foreground request or a background request built from preferences,
 * and asks for the last known location at the same time. The last-location result goes to
 * lastLocationListener, which either schedules a location update job with the coordinates or posts
 * LOCATION_FIX_FAILED_EVENT. Both start paths require the My Location state to be 0 and a location
 * permission.
 */
package com.aws.android.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.work.Data;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.utils.PermissionUtil;
import com.aws.android.workers.LocationUpdateWorker;
import com.aws.android.workers.WorkerManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Owns the fused location client and starts or stops location updates, always delivering them to
 * the same broadcast PendingIntent so that stop() can cancel what start3() or
 * startBackgroundLocationUpdates() registered.
 */
public class WBLocatorService {
    /**
     * Set lazily by requestLastLocation and replaced with a new client on every start3 or
     * startBackgroundLocationUpdates call; stop() does nothing while it is still null.
     */
    public FusedLocationProviderClient fusedLocationClient;

    /**
     * Shared instance handed out by getInstance; it keeps the Context from its first creation for
     * its whole life.
     */
    public static WBLocatorService instance;
    public static final Object lock = new Object();
    public Context context;

    /**
     * Creates the instance on first call while holding lock, so concurrent first calls build only
     * one; the context passed on any later call is ignored.
     */
    public static WBLocatorService getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new WBLocatorService(context);
            }
            return instance;
        }
    }

    /**
     * Only stores the context; no client or request exists until a start method or
     * requestLastLocation runs.
     */
    public WBLocatorService(Context context) {
        this.context = context;
    }

    // For Background Request
    public final LocationRequest createBackgroundLocationRequest() {
        // Background settings are read from preferences on each call, so a changed preference
        // takes effect on the next startBackgroundLocationUpdates.
        PreferencesManager p = PreferencesManager.getInstance();
        // This stored value is passed to setInterval, the desired update interval, not to
        // setFastestInterval.
        long bgIntervalMillis = p.getBgLocationUpdateFastestIntervalMillis();
        float bgDistanceMeters = p.getBgLocationUpdateDisplacement();
        int bgCriteriaLevelPriority = p.getBgLocationUpdatePriority();

        LogImpl.getLog().d("WBLocatorService LOCUPDATE createBackgroundLocationRequest " + bgIntervalMillis + " " + bgCriteriaLevelPriority + " " + bgDistanceMeters);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(bgIntervalMillis);
        // The stored int goes straight to setPriority, so it must hold one of the LocationRequest
        // priority constants.
        locationRequest.setPriority(bgCriteriaLevelPriority);
        locationRequest.setSmallestDisplacement(bgDistanceMeters);
        return locationRequest;
    }

    /**
     * Creates the location request used for foreground location updates.
     */
    public final LocationRequest createLocationRequest() {
        // Values: updates no more often than every 60 s with a desired interval of 15 min, high
        // accuracy, a 500 m minimum move, a 300 ms batching wait, and expiry 180 s after the
        // request is made. Because setNumUpdates(1) is set, the first delivered fix ends the
        // request, so start3 yields at most one update per call.
        LocationRequest locationRequest = new LocationRequest();
        // In milliseconds
        locationRequest.setFastestInterval(60000);
        locationRequest.setNumUpdates(1);
        locationRequest.setMaxWaitTime(300);
        locationRequest.setInterval(900000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // In meters
        locationRequest.setSmallestDisplacement(500);
        // In milliseconds
        locationRequest.setExpirationDuration(180000);
        return locationRequest;
    }

    /**
     * Requests for the last/up-to-date  location of the device & updates it's corresponding map location listener.
     *
     * @param lastLocationListener {@link OnCompleteListener<Location>}, or null to use the default listener
     */
    @SuppressLint("MissingPermission")
    public void requestLastLocation(OnCompleteListener<Location> lastLocationListener) {
        // Does nothing when permission is missing, so no listener runs and no failure event is
        // posted. The first-run location prompt asks before any start has created the client.
        if (PermissionUtil.getInstance().hasLocationPermission(context)) {
            // Created here only when no start method has run yet, so a last-location request works
            // without registering updates.
            if (fusedLocationClient == null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            }
            // A null argument falls back to the shared lastLocationListener field; the task
            // completes asynchronously, after this method has returned.
            if (lastLocationListener != null) {
                fusedLocationClient.getLastLocation().addOnCompleteListener(lastLocationListener);
            } else {
                fusedLocationClient.getLastLocation().addOnCompleteListener(this.lastLocationListener);
            }
        }
    }

    /**
     * Listener for the device's last/most-up-to-date  location.
     */
    public OnCompleteListener<Location> lastLocationListener = new OnCompleteListener<Location>() {
        // Handles the last-location result. Every outcome other than a non-null location with My
        // Location state 0 posts LOCATION_FIX_FAILED_EVENT: state not 0, task failure, or a
        // successful task with a null result. The state is checked when the result arrives, not
        // when the request was made, so turning My Location off in between still fails the fix.
        @Override
        public void onComplete(@NonNull Task<Location> locationTask) {

            LogImpl.getLog().d("WBLocatorService LOCUPDATE onGetLastLocationCompleteListener onComplete ");

            // 0 means My Location is enabled
            if (LocationManager.getInstance().getMyLocationEnabledState() != 0) {
                // My Location Not Enabled, failing location fix.
                LogImpl.getLog().d("WBLocatorService LOCUPDATE onGetLastLocationCompleteListener onComplete My Location Not Enabled");
                DataManager.getInstance().getApplication().sendEvent(EventType.LOCATION_FIX_FAILED_EVENT);
            } else {

                if (locationTask.isSuccessful()) {
                    LogImpl.getLog().d("WBLocatorService LOCUPDATE onGetLastLocationCompleteListener onComplete Task Successful");
                    if (locationTask.getResult() != null) {

                        Location gpslocation = locationTask.getResult();

                        // process location
                        if (gpslocation != null) {

                            double lat = gpslocation.getLatitude();
                            double lon = gpslocation.getLongitude();

                            LogImpl.getLog().d("WBLocatorService LOCUPDATE onGetLastLocationCompleteListener onComplete() with Results Latitude: " + lat + " Longitude: " + lon);
                            if (LogImpl.getLog().isDebugEnabled()) {
                                DebugHelper.logDebug(context, "onGetLastLocationCompleteListener onComplete()", " Latitude: " + lat + " Longitude: " + lon);
                            }

                            // With WorkManager the coordinates travel as input Data under LATITUDE
                            // and LONGITUDE, with updateDataKey set to true; otherwise the legacy
                            // job is scheduled directly.
                            if (DeviceInfo.useWorkManager()) {
                                Data.Builder builder = new Data.Builder();
                                builder.putDouble("LATITUDE", lat);
                                builder.putDouble("LONGITUDE", lon);
                                builder.putBoolean(LocationUpdateWorker.updateDataKey, true);

                                Data data = builder.build();
                                // schedule the location update job
                                WorkerManager.getInstance(context).enqueueLocationUpdate(data);
                            } else {
                                // Old Way
                                com.aws.android.lib.data.Location loc = new com.aws.android.lib.data.Location();
                                loc.setId("00000000-1111-0000-1111-000000000000");
                                loc.setCenter(lat, lon);
                                // The legacy job gets the coordinates as strings from
                                // Double.toString, e.g. 40.75 and -73.99 become "40.75" and
                                // "-73.99".
                                BackgroundDataUpdate.scheduleLocationUpdateJob(context, Double.toString(lat), Double.toString(lon));
                            }

                        } else {
                            if (LogImpl.getLog().isDebugEnabled()) {
                                LogImpl.getLog().d("WBLocatorService LOCUPDATE onGetLastLocationCompleteListener onComplete() location == null");
                                DebugHelper.logDebug(context, "onGetLastLocationCompleteListener onComplete() ", " location == null ");
                            }
                            // location null,  failing location fix.
                            DataManager.getInstance().getApplication().sendEvent(EventType.LOCATION_FIX_FAILED_EVENT);
                        }
                    } else {
                        LogImpl.getLog().d("WBLocatorService LOCUPDATE onGetLastLocationCompleteListener onComplete() Task Successful with No Results");
                        if (LogImpl.getLog().isDebugEnabled()) {
                            DebugHelper.logDebug(context, "onGetLastLocationCompleteListener onComplete()", "Task Successful with No Results");
                        }
                        // Task Successful with No Results, failing location fix.
                        DataManager.getInstance().getApplication().sendEvent(EventType.LOCATION_FIX_FAILED_EVENT);
                    }
                } else {
                    LogImpl.getLog().d("WBLocatorService LOCUPDATE onGetLastLocationCompleteListener onComplete() Task Not Successful");
                    if (LogImpl.getLog().isDebugEnabled()) {
                        DebugHelper.logDebug(context, "onGetLastLocationCompleteListener onComplete()", "Task Not Successful");
                    }
                    // Task Not Successful, failing location fix.
                    DataManager.getInstance().getApplication().sendEvent(EventType.LOCATION_FIX_FAILED_EVENT);
                }
            }
        }
    };


    /**
     * Method to return a pending intent that sources from the
     * {@link LocationUpdatesBroadcastReceiver} broadcast receiver.
     *
     * @return pending intent for location updates
     */
    public final PendingIntent createLocationPendingIntent() {
        // Broadcast intent to LocationUpdatesBroadcastReceiver with a fixed action and request
        // code 0. PendingIntents with the same component, action and request code match, so every
        // call yields the same PendingIntent, and FLAG_UPDATE_CURRENT reuses the existing one.
        Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("com.aws.android.action.PROCESS_UPDATES");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Starts foreground updates. The checks run in this order: My Location state must be 0,
     * location services must be available (otherwise LOCATION_FIX_FAILED_EVENT is posted), then a
     * foreground location permission is required. Only the availability check posts an event.
     * Returns true only after updates are registered and a last-location request has been made.
     */
    @SuppressLint("MissingPermission")
    public boolean start3() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("WBLocatorService LOCUPDATE start()");
            DebugHelper.logDebug(context, "WBLocatorService LOCUPDATE", "start");
        }

        // 0 means My Location is enabled
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {

            if (!LocationProvider.isLocationAvailable(context)) {
                // If no location services
                DataManager.getInstance().getApplication().sendEvent(EventType.LOCATION_FIX_FAILED_EVENT);
                return false;
            }

            // The client is created before the permission check, so even when this method returns
            // false for a missing permission, a later stop() still reaches removeLocationUpdates.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            if (!PermissionUtil.getInstance().hasLocationPermission(context)) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("WBLocatorService LOCUPDATE did not start()");
                }
                return false;
            }

            // Registering again with the same PendingIntent replaces any earlier request on it,
            // including a background one from startBackgroundLocationUpdates.
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), createLocationPendingIntent());

            // request a last location fix
            requestLastLocation(lastLocationListener);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Starts background updates with settings from preferences. Unlike start3, it requires the
     * background location permission, skips the location-availability check and posts no failure
     * event on any false return. The last-location request is issued before updates are
     * registered.
     */
    @SuppressLint("MissingPermission")
    public boolean startBackgroundLocationUpdates() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("WBLocatorService LOCUPDATE startBackgroundLocationUpdates()");
            DebugHelper.logDebug(context, "WBLocatorService LOCUPDATE", "startBackgroundLocationUpdates");
        }


        // 0 means My Location is enabled
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            if (PermissionUtil.getInstance().hasBackgroundLocationPermission(context)) {
                requestLastLocation(lastLocationListener);

                // Shares the PendingIntent with start3, so this replaces a foreground request
                // still active on it, and both feed the same receiver.
                fusedLocationClient.requestLocationUpdates(createBackgroundLocationRequest(), createLocationPendingIntent());
                return true;
            } else {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("WBLocatorService LOCUPDATE did not startBackgroundLocationUpdates()");
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Removes whichever request, foreground or background, is registered on the shared
     * PendingIntent; does nothing if no client has been created.
     */
    public void stop() {
        if (LogImpl.getLog().isDebugEnabled()) {
            DebugHelper.logDebug(context, "WBLocatorService LOCUPDATE", "stop");
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(createLocationPendingIntent());
        }
    }
}
