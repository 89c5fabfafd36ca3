/*
 * Holds one pressure sensor value with its sensor and receive times, serialized by Gson under
 * fixed names.
 */
package com.selrator.trip.sensor.reading

import com.google.gson.annotations.SerializedName

/** Reading from the [android.hardware.Sensor.TYPE_PRESSURE] sensor on the device. */
internal abstract class PressureReading(
    @SerializedName("sensorTime")
    val sensorTime: Long,
    @SerializedName("pressure")
    val pressure: Float,
    @SerializedName("systemTimeStamp")
    val receivedTime: Long
) {
    /**
     * Returns the receive time, not sensorTime.
     */
    fun getTimestamp(): Long = receivedTime
    fun getValue(): Float = pressure
}
