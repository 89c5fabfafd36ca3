package com.selrator.trip.sensor.reading

import com.selrator.trip.data.AccelerometerSample
import kotlin.math.sqrt

/**
 * Three-axis vector sensor reading.
 *
 * @param xAxis Value on the x-axis.
 * @param yAxis Value on the y-axis.
 * @param zAxis Value on the z-axis.
 * @param sensorTime Raw timestamp from the sensor event.
 * @param timeReceived Time at which the reading was received.
 */
internal abstract class VectorReading(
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
    private val magnitude: Float? = computeMagnitude()

    /**
     * Runs during construction from the parent's axis values; for example 1, 2, 2 gives 3.
     */
    private fun computeMagnitude(): Float {
        return sqrt(
            xAxis * xAxis + yAxis * yAxis + zAxis * zAxis
        )
    }
}
