/*
 * Signals that a drive has begun when a location event passes the accuracy filter and reports a
 * speed inside the configured start window. The triggering location is kept so getIntent can
 * attach it to the drive-trigger action; returning true here means a drive start, not a stop.
 */
package com.selrator.coreEngine.drivestop;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.detection.DriveDetectionController;
import com.selrator.coreEngine.driving.filters.AccuracyLocationFilter;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

public class DriveStartDetector extends StopDetector<LocationEvent2> {
    private AccuracyLocationFilter tripFilter = new AccuracyLocationFilter();
    private Location lastLocation;
    public DriveStartDetector(Context context) {
        super(context);
    }

    @Override
    public boolean shouldStopDriveDetection(LocationEvent2 location) {
        if (tripFilter.shouldFilter(location)) {
            return false;
        }
        float speed = location.getSpeed();
        // The lower bound is inclusive and the upper exclusive: with a minimum of 5 and a maximum
        // of 70, speed 5 triggers and 70 does not.
        if (speed >= ConfigurationValidator.getCurrentConfiguration().getMinSpeedToBeginTrip() && speed < DEMConfiguration.getConfiguration().getMaximumPermittedSpeed()) {
            EngineUtils.saveDeviceLocale(context, location);
            Logger2.logWithTagAndDetail("DDP", "shouldStopDriveDetectionInternal", "Drive Detected!! - Speed : " + speed);
            lastLocation = location.getLocation();
            return true;
        }
        return false;
    }

    @Override
    public Intent getIntent() {
        // lastLocation stays null until some event has triggered, so the extra is null if this is
        // called earlier.
        return new Intent(DriveDetectionController.driveTriggerAction).putExtra("location", lastLocation);
    }
}
