package com.selrator.sensor.receiver;

import android.content.BroadcastReceiver;

import com.selrator.sensor.beans.SensorError;

/**
 * The SensorErrorReceiver class extends Android's BroadcastReceiver
 * with an error callback.
 */

public abstract class SensorErrorReceiver extends BroadcastReceiver {
    /**
     * Any error raised while registering for sensor updates is received here.
     * For example in case of Motion-Activity detection GMS error,
     * this function will be called to notify the user application.
     */
    public abstract void onError( SensorError error );

}
