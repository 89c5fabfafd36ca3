package com.selrator.coreEngine.sensors;

import android.content.Context;

import com.selrator.sensor.listener.ISensorProvider;

/**
 * Sensor manager base class.
 */
public abstract class BaseSensorManager<T> {

    /**
     * Subclasses read both fields directly. The provider is fixed when the manager is created.
     */
    public Context context;
    public ISensorProvider sensorProvider;

    /**
     * Constructor.
     *
     * @param context        Application context.
     * @param sensorProvider Sensor Provider
     */
    public BaseSensorManager(Context context, ISensorProvider sensorProvider) {
        this.context = context;
        this.sensorProvider = sensorProvider;
    }
}
