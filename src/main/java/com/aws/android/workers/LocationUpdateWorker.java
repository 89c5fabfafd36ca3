/*
 * Runs as a background work request that turns a latitude/longitude pair from its input data into
 * a saved "my location" record. doWork goes on only when the tncAccepted flag in default shared
 * preferences is true. processLocationUpdate then uses needsDetailsUpdate to choose a path. On the
 * full path, a reverse lookup and a nearby-station request build and save a new Location, then
 * events, notification rescheduling, widget sync and the ad location follow. On the lighter path,
 * when the input asks for a data update, only those follow-ups run.
 */
package com.aws.android.workers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.aws.android.ad.AdConfigManager;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.LocationByLatLonPulseRequest;
import com.aws.android.lib.request.WeatherStationPulseRequest;
import com.aws.android.notification.TemperatureService;

public class LocationUpdateWorker extends BaseWorker {
    /**
     * Input-data key for the flag that runs the follow-up events and widget sync even when the
     * location itself is not reloaded; senders and this worker must use the same value.
     */
    public static String updateDataKey = "UPDATE_DATA";
    public static final String TAG = "LocationUpdateWorker";

    public LocationUpdateWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Reports success in every case, including when the terms flag is false or processing throws,
     * so the request is never retried; exceptions are only logged.
     */
    @NonNull
    @Override
    public Result doWork() {
        LogImpl.getLog().d(TAG + " doWork()");
        try {
            Context context = getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean tncAccepted = sp.getBoolean("tncAccepted", false);
            Data data = getInputData();
            if (tncAccepted && data != null) {
                processLocationUpdate(data);
                DebugHelper.log(getApplicationContext(), TAG, "LocationUpdateWorker processLocationUpdate Complete");
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " doWork() Exception " + e.getMessage());
        }
        return Result.success();
    }

    public final void processLocationUpdate(Data data){
        if (LogImpl.getLog().isDebugEnabled()) {
            DebugHelper.log(getApplicationContext(), TAG,"processLocationUpdate");
        }

        // Missing coordinates default to -1, and those values are then compared and used like any
        // other position.
        double lat = data.getDouble("LATITUDE", -1);
        double lon = data.getDouble("LONGITUDE", -1);
        boolean needDataUpdate = data.getBoolean(LocationUpdateWorker.updateDataKey, false);
        LogImpl.getLog().d(TAG + " doWork latitude " + lat + " longitude " + lon + " needDataUpdate " + needDataUpdate);
        // The saved location is the distance baseline and, on the full path, the source of the id,
        // username and map layer copied onto the new record.
        Location location = LocationManager.getInstance().getMyLocation();
        boolean needsUpdate = needsDetailsUpdate(location, lat, lon);

        if (needsUpdate) {
            // With no saved location yet, a placeholder gives the new record the fixed id and the
            // "My Location" username.
            if (location == null) {
                location = new Location();
                location.setId("00000000-1111-0000-1111-000000000000");
                location.setUsername("My Location");
            }

            Location request = new Location();
            request.setCenter(lat, lon);
            LocationByLatLonPulseRequest locreq;
            try {
                // Reverse lookup of the coordinates; on error the method returns before anything
                // is saved or any event is sent.
                locreq = new LocationByLatLonPulseRequest(null, request);
                locreq.execute(DataManager.getInstance().getRequestManager(),null);
                if (locreq.hasError()) {
                    return;
                }
                request = locreq.getLocation();
                request.setId(location.getId());
                request.setUsername(location.getUsername());
                request.setMapLayerIdUserSelected(location.getMapLayerIdUserSelected());
                // request now holds the lookup result, so the identity fields from the old
                // location and the reported coordinates are set on it again before saving.
                request.setCenter(lat, lon);

                WeatherStationPulseRequest pulseRequest = new WeatherStationPulseRequest(null, request);
                pulseRequest.setEnabled(false);
                pulseRequest.execute(DataManager.getInstance().getCommand(), null);
                if (pulseRequest.hasError()) {
                    return;
                }
                // Only the first returned station is copied; with no stations, the location is
                // saved without station fields.
                Location[] locationNearby = pulseRequest.getStations();
                if(locationNearby != null && locationNearby.length > 0){
                    request.setStationId(locationNearby[0].getStationId());
                    request.setLocationName(locationNearby[0].getLocationName());
                    request.setProviderName(locationNearby[0].getProviderName());
                    request.setProviderId(locationNearby[0].getProviderId());
                }

                // Reached only when both requests succeeded; the save comes before the event,
                // broadcast, rescheduling and widget sync below.
                LocationManager.getInstance().saveLocation(request);
                if (LogImpl.getLog().isDebugEnabled()) {
                    DebugHelper.logLocation(DataManager.getInstance().getApp(), TAG + " processLocationUpdate saveLocation ",request);
                }

                DataManager.getInstance().getApp().sendEvent(EventType.LOCATION_FIX_DONE_EVENT);
                DataManager.getInstance().getApp().sendBroadcast(new Intent("com.aws.action.elite.POST_LOCATOR_DATA_UPDATE"));

                //Reschedule the notification job with new location data
                TemperatureService.scheduleJob(DataManager.getInstance().getApp());

                WorkerManager.getInstance(DataManager.getInstance().getApp()).enqueueSyncAllWidgets(null);

                // The ad manager gets the new location only when the ad-location preference allows
                // it; otherwise it is given null.
                if(PreferencesManager.getInstance().isAdLocationEnabled()) {
                    WeatherBugAdManager.getInstance(getApplicationContext()).setLocation(AdConfigManager.convertLocation(request));
                } else {
                    WeatherBugAdManager.getInstance(getApplicationContext()).setLocation(null);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (needDataUpdate) {
            DataManager.getInstance().getApp().sendEvent(EventType.LOCATION_FIX_DONE_EVENT);
            DataManager.getInstance().getApp().sendBroadcast(new Intent("com.aws.action.elite.POST_LOCATOR_DATA_UPDATE"));

            //Reschedule the notification job with new location data
            TemperatureService.scheduleJob(DataManager.getInstance().getApp());

            WorkerManager.getInstance(DataManager.getInstance().getApp()).enqueueSyncAllWidgets(null);
        }
    }

    /**
     * Returns true when there is no saved location, when the saved one has no city, or when the
     * scaled distance is 50 or more; only a nearby location with a non-empty city returns false.
     */
    public static boolean needsDetailsUpdate(Location lastLocation, double lat, double lon)
    {
        boolean needsUpdate = true;
        int miles = 50;
        if (lastLocation != null) {
            float milesApart = LocationManager.calculateDistance((float) lat, (float) lon, (float) lastLocation.getCenterLatitude(), (float) lastLocation.getCenterLongitude());
            // The distance is multiplied by 100 and truncated, so the cut-off is 0.5 of
            // calculateDistance's unit: 0.3 gives 30 and keeps the location, 0.499 gives 49 and
            // keeps it, 0.7 gives 70 and reloads.
            int mle = (int) (milesApart * 100);
            if (mle < miles && lastLocation.getCity() != null && lastLocation.getCity().length() != 0) {
                needsUpdate = false;
            }
            if (needsUpdate) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().f(TAG + " needsDetailsUpdate() Far enough away from last location....reloading data..." + "milesApart " + milesApart);
                    DebugHelper.log(DataManager.getInstance().getApp(), TAG, " needsDetailsUpdate() Far enough away from last location....reloading data..." + "milesApart " + milesApart);
                }
            } else {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().f(TAG + " needsDetailsUpdate() Not far enough away to warrant reloading data. milesApart " + milesApart);
                    DebugHelper.log(DataManager.getInstance().getApp(), TAG, " needsDetailsUpdate() Not far enough away to warrant reloading data. milesApart...milesApart " + milesApart);
                }
            }
        }
        return needsUpdate;
    }

}
