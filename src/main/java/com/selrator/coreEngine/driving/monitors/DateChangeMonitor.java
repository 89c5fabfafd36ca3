/*
 * Holds a receiver for date changes that only logs: it writes one entry on every broadcast and a
 * second one when EngineStorage.isEnabled() returns true. It does not stop trips or add
 * objections. start does nothing, and stop unregisters the receiver only while started is true.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.storage.EngineStorage;

/**
 * Monitoring Date State
 * <br>
 * TSDK_MNTR
 */
public class DateChangeMonitor extends MonitorBase {

    private boolean started;

    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logEntry(true, "TSDK_MNTR", "onReceive", "Date Time Changed");
            // Only logging happens here; the trip state and the driving callback are left
            // unchanged.
            if(EngineStorage.isEnabled()) {
                Logger2.logEntry(true, "TSDK_MNTR", "onReceive", "Engine has expired");
            }
        }
    };

    public DateChangeMonitor(Context context, DrivingContext drivingCallback) {
        super(context, drivingCallback);
    }

    @Override
    public void start() {

    }


    @Override
    public void stop() {
        if (started) {
            if (dateChangeReceiver != null) {
                Logger2.logEntry(true,"TSDK_MNTR", "stop", "Stopped");
                IntentFilter dateChangeFilter = new IntentFilter();
                dateChangeFilter.addAction(Intent.ACTION_DATE_CHANGED);
                context.unregisterReceiver(dateChangeReceiver);
                // Clearing the field after unregistering means a later stop that finds started
                // still true takes the else branch and only logs.
                dateChangeReceiver = null;
                started = false;
            } else {
                Logger2.logEntry(true,"TSDK_MNTR", "stop", "Unable to unregisterReceiver dateChangeBroadcastReceiver is null");
            }
        }
    }
}
