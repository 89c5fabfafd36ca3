package com.selrator.trip.sensor.reading

import com.selrator.trip.data.AccelerometerSample
import kotlin.math.sqrt

/**
 * Three-axis sensor reading that keeps the magnitude of its vector.
 *
 * @param xAxis Value on the x-axis.
 * @param yAxis Value on the y-axis.
 * @param zAxis Value on the z-axis.
 * @param sensorTime Raw timestamp from the sensor event.
 * @param timeReceived Time at which the reading was received.
 */
internal abstract class AccelerometerReading(
    xAxis: Float,
    yAxis: Float,
    zAxis: Float,
    sensorTime: Long,
    timeReceived: Long

) : AccelerometerSample(
    xAxis = xAxis,
    yAxis = yAxis,
    zAxis = zAxis,
    sensorTime = sensorTime,
    timeReceived = timeReceived

) {
    /**
     * Magnitude of the vector.
     *
     * v = √(x² + y² + z²)
     */
    @Transient
    val magnitude: Float? = computeMagnitude()

    /**
     * Runs during construction, so it reads the axis values the parent class has already set; for
     * example 3, 4, 0 gives 5.
     */
    private fun computeMagnitude(): Float {
        return sqrt(
            xAxis * xAxis + yAxis * yAxis + zAxis * zAxis
        )
    }
}
