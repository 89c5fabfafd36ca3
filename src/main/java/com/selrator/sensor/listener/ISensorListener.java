package com.selrator.sensor.listener;

import com.selrator.sensor.beans.SensorError;

/***
 * Callback interface for sensor consumers. This interface provides
 * two callbacks and user application will implement both the callbacks to receive the
 * sensor data or sensor error.
 */
public interface ISensorListener<T> {
    /***
     * Callback notified on successful sensor update
     */
    void onSensorUpdate( T sensorData );

    /***
     * Callback notified on sensor initialization error
     * @param error object containing detailed sensor error.
     */
    void onSensorError ( SensorError error );

}
