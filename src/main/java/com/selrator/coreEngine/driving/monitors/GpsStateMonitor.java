/*
 * Reacts to location mode changes by adjusting the trip through the driving callback. When the
 * mode is off, the trip is stopped with objection 1. Any other mode first removes objection 1.
 * Battery-saving mode then either stops the trip with objection 64 when the engine mode is 1, or
 * only adds objection 64; every other mode removes objection 64. start registers the receiver for
 * LocationManager.MODE_CHANGED_ACTION and stop unregisters it, and both are guarded by started.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

/**
 * Monitoring GPS State
 */
public class GpsStateMonitor extends MonitorBase {

    private boolean started;
    private BroadcastReceiver gpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The mode is read from EngineUtils each time, so the intent's contents are not used.
            if(EngineUtils.getLocationMode(GpsStateMonitor.this.context) == Settings.Secure.LOCATION_MODE_OFF) {
                Logger2.logEntry(true,"GS_MNTR","onChange", "Stopping Trip. Adding GPS_DISABLED_OBJECTION");
                drivingCallback.stopTrip(1,
                        1, 1);
            } else {
                Logger2.logEntry(true,"GS_MNTR","onReceive","Remove Objection Called...");
                // Objection 1 is removed before the battery check, so moving from off to battery
                // saving clears that objection and then applies objection 64.
                drivingCallback.removeObjection(1);
                if(EngineUtils.getLocationMode(GpsStateMonitor.this.context) == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                    // Example: battery saving with engine mode 1 ends the trip; with any other
                    // engine mode the trip continues and only carries objection 64.
                    if(drivingCallback.getEngineMode() == 1) {
                        Logger2.logEntry(true,"GS_MNTR","onChange", "Stopping Trip. Adding GPS_BATTERY_SAVER_MODE_OBJECTION");
                        drivingCallback.stopTrip(1,
                                16, 64);
                    }
                    else {
                        Logger2.logEntry(true,"GS_MNTR","onChange", "Adding battery saver mode objection ");
                        drivingCallback.addObjection(64);
                    }
                }
                else {
                    Logger2.logEntry(true,"GS_MNTR","onReceive","Remove GPS_BATTERY_SAVER_MODE_OBJECTION...");
                    drivingCallback.removeObjection(64);
                }
            }

        }
    };

    public GpsStateMonitor(Context context, DrivingContext drivingCallback) {
        super(context, drivingCallback);
    }

    @Override
    public void start() {
        // The started flag keeps repeated start calls from registering the same receiver twice.
        if (!started) {

            if (context != null) {
                Logger2.logEntry(true,"GS_MNTR", "start", "Started");
                context.registerReceiver(gpsStateReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
                started = true;
            }else{
                Logger2.logWithTagAndDetail("GS_MNTR", "start", "Unable to registerReceiver as context is null" );
            }

        }
    }



    @Override
    public void stop() {
        if(started){
            if(gpsStateReceiver != null && context != null){
                Logger2.logEntry(true,"GS_MNTR", "stop", "Stopped");
                context.unregisterReceiver(gpsStateReceiver);
                // The receiver is kept, so a later start registers it again.
                started = false;
            }
            else{
                Logger2.logEntry(true,"GS_MNTR", "stop","Unable to unregisterReceiver as context is null");
            }
        }
    }
}
