/*
 * Stops drive detection when a location event's speed exceeds the configured maximum permitted
 * speed, answering with the aeroplane-trigger action.
 */
package com.selrator.coreEngine.drivestop;

import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.detection.DriveDetectionController;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

public class SpeedLimitStopDetector extends StopDetector<LocationEvent2> {

    public SpeedLimitStopDetector(Context context) {
        super(context);
    }

    @Override
    public boolean shouldStopDriveDetection(LocationEvent2 object) {

        float speed = object.getSpeed();
        // Strictly greater: a speed equal to the maximum does not trigger here, and
        // DriveStartDetector also rejects it because its upper bound is exclusive.
        if (speed > DEMConfiguration.getConfiguration().getMaximumPermittedSpeed()) {
            Logger2.logEntry(true, "ASP", "shouldStopDriveDetection",
                    "Drive Speed above MaximumPermittedSpeed : " + speed);
            return true;
        }
        return false;
    }

    @Override
    public Intent getIntent() {
        return new Intent(DriveDetectionController.aeroplaneTriggerAction);
    }

}
