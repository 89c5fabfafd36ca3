/*
 * Base for monitors driven by location updates. It registers one listener with the shared
 * DataReceiver in callback mode and passes each update through an AccuracyLocationFilter; only
 * updates that pass reach the subclass's onLocation. start first replays the trip's latest sensor
 * data through the same path and then registers, and stop unregisters.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.Context;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.driving.filters.AccuracyLocationFilter;
import com.selrator.coreEngine.driving.filters.LocationFilter;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.LocationDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

public abstract class LocationMonitorBase extends MonitorBase{

    /**
     * Field initializers run after the MonitorBase constructor, so context is already set when
     * getInstance is called here.
     */
    private DataReceiver locationDataManager = DataReceiver.getInstance(context);

    private LocationDataManager.LocationUpdateListener locationListener = new LocationDataManager.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(LocationEvent2 locationEvent2) {
            if (!tripStateStore.shouldFilter(locationEvent2))
                onLocation(locationEvent2);
        }
    };

    private LocationFilter tripStateStore = new AccuracyLocationFilter();

    public LocationMonitorBase(Context context, DrivingContext drivingCallback) {
        super(context, drivingCallback);

    }

    @Override
    public void start() {
        // Replaying the latest known location lets the subclass react at once instead of waiting
        // for the next update.
        LocationEvent2 locationEvent2 = drivingCallback.getTripSensorData();
        if (locationEvent2 != null) {
            locationListener.onLocationUpdate(locationEvent2);
        }
        locationDataManager.registerLocationListener(locationListener, LocationUpdateMode.CALLBACK);
    }

    public abstract void onLocation(LocationEvent2 locationEvent);

    @Override
    public void stop() {
        locationDataManager.unregisterLocationListener(locationListener,LocationUpdateMode.CALLBACK);
    }
}
