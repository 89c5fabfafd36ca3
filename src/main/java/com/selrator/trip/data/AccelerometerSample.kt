package com.selrator.trip.data

import com.google.gson.annotations.SerializedName

abstract class AccelerometerSample(
    @field:SerializedName("axisX") val xAxis: Float,
    @field:SerializedName("axisY") val yAxis: Float,
    @field:SerializedName("axisZ") val zAxis: Float,
    @field:SerializedName("sensorTime") val sensorTime: Long,
    @field:SerializedName("systemTimeStamp") val timeReceived: Long
) {
    // The names the engine's Java callers read the axes and the receive time under.
    fun getX(): Float = xAxis
    fun getY(): Float = yAxis
    fun getZ(): Float = zAxis
    fun getTimestamp(): Long = timeReceived
}
