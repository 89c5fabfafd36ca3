package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.selrator.coreEngine.http.Logger2;

/**
 * Registered by DrivingEngineImpl for PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED; logs when the
 * device enters or leaves idle (doze) mode, which holds back alarms and location updates.
 */
public class DeviceIdleMonitor extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            Logger2.logEntry(true, "DIM", "onReceive", "Device idle mode : " + powerManager.isDeviceIdleMode());
        }
    }
}
