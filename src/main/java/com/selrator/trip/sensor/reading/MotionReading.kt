package com.selrator.trip.sensor.reading

import com.selrator.trip.data.AccelerometerSample

/**
 * Three-axis motion sensor reading.
 *
 * @param xAxis Value on the x-axis.
 * @param yAxis Value on the y-axis.
 * @param zAxis Value on the z-axis.
 * @param sensorTime Raw timestamp from the sensor event.
 * @param timeReceived Time at which the reading was received.
 */
internal abstract class MotionReading(
    xAxis: Float,
    yAxis: Float,
    zAxis: Float,
    sensorTime: Long,
    timeReceived: Long
): AccelerometerSample(
    xAxis = xAxis,
    yAxis = yAxis,
    zAxis = zAxis,
    sensorTime = sensorTime,
    timeReceived = timeReceived
) {
    // A motion (gravity) reading's axes as its Java callers name them.
    fun getGravityX(): Float = xAxis
    fun getGravityY(): Float = yAxis
    fun getGravityZ(): Float = zAxis
}
