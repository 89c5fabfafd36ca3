/*
 * Base for the monitors: holds the context and driving callback that subclasses use, and requires
 * each subclass to define start and stop.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.Context;

import com.selrator.coreEngine.driving.DrivingContext;

public abstract class MonitorBase {


    public final Context context;
    public final DrivingContext drivingCallback;

    public MonitorBase(Context context, DrivingContext drivingCallback) {
        this.context =  context ;
        this.drivingCallback = drivingCallback;
    }

    public abstract void start();
    public abstract void stop();
}
