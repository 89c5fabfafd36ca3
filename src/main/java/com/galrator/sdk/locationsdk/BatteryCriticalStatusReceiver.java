package com.galrator.sdk.locationsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrator.sdk.locationsdk.dispatcher.Dispatcher;
import com.galrator.sdk.locationsdk.dispatcher.Signal;
import com.galrator.sdk.locationsdk.utils.Logger;

/**
 * This receiver listens to the change on device's battery level. If the battery level is low,
 * we post signals to the dispatcher to disable location updates and the data points to save
 * device's battery. If the battery level is back to good condition, we post the signal to
 * enable location updates again.
 */

public class BatteryCriticalStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Low battery posts to both the location-disable and data-points topics. Okay battery
        // posts only to the location-enable topic. Each signal carries this class's simple name,
        // and other actions are ignored.
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            Logger.info("GTBatteryMonitor", "battery level is low, stopping location update to save power");
            Dispatcher.getInstance().post(this, "com.gt.sdk.topic.locationDisable", Signal.SIGNAL_ONE.withValue(getClass().getSimpleName()));
            Dispatcher.getInstance().post(this, "com.gt.sdk.topic.dataPoints", Signal.SIGNAL_ONE.withValue(getClass().getSimpleName()));
        } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            Logger.info("GTBatteryMonitor", "battery level is back to good condition, restart location update");
            Dispatcher.getInstance().post(this, "com.gt.sdk.topic.locationEnable", Signal.SIGNAL_ONE.withValue(getClass().getSimpleName()));
        }
    }

}
