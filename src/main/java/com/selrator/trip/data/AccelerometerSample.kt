package com.selrator.trip.data

import com.google.gson.annotations.SerializedName

abstract class AccelerometerSample(
    @field:SerializedName("axisX") val xAxis: Float,
    @field:SerializedName("axisY") val yAxis: Float,
    @field:SerializedName("axisZ") val zAxis: Float,
    @field:SerializedName("sensorTime") val sensorTime: Long,
    @field:SerializedName("systemTimeStamp") val timeReceived: Long
)
