/*
 * Watches airplane mode changes and reports them to the driving callback: when airplane mode turns
 * on, the trip is stopped with objection 4, and when it turns off, that objection is removed.
 * start registers the broadcast receiver once, guarded by started, and stop unregisters it; both
 * only log when the context is null.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

/**
 * Monitoring for Aeroplane Mode state
 * <br>
 * SAM_MNTR
 */
public class AeroplaneModeMonitor extends MonitorBase {

    private boolean started;

    private BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logEntry(true,"SAM_MNTR", "onReceive","Aeroplane Mode Switched");
            // The state is read again from EngineUtils rather than from the intent, so the branch
            // follows the current setting.
            if(EngineUtils.isAirplaneModeOn(AeroplaneModeMonitor.this.context)) {
                Logger2.logEntry(true,"SAM_MNTR", "onReceive","Stopping Trip. Adding SYSTEM_AEROPLANE_MODE_ON_OBJECTION");
                drivingCallback.stopTrip(2,
                        23, 4);
            }
            else {
                drivingCallback.removeObjection(4);
            }
        }
    };

    public AeroplaneModeMonitor(Context context, DrivingContext drivingCallback) {
        super(context, drivingCallback);
    }

    @Override
    public void start() {
        // The started flag keeps repeated start calls from registering the receiver twice.
        if (!started) {
            if (context != null) {
                Logger2.logEntry(true,"SAM_MNTR", "start","Started");
                IntentFilter airplaneFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                context.registerReceiver(airplaneModeReceiver, airplaneFilter);
                started = true;
            } else {
                Logger2.logEntry(true,"SAM_MNTR", "start","mContext is null");
            }
        }
    }

    @Override
    public void stop() {
        // Without this guard, unregistering a receiver that is not registered would throw
        // IllegalArgumentException.
        if (started) {
            if (airplaneModeReceiver != null && context != null) {
                Logger2.logEntry(true, "SAM_MNTR", "stop", "Stopped");
                context.unregisterReceiver(airplaneModeReceiver);
                airplaneModeReceiver = null;
                started = false;
            } else {
                Logger2.logEntry(true,"SAM_MNTR", "stop","Unable to stop mContext OR SystemAeroplaneModeMonitor is null");
            }

        }
    }
}
