package com.selrator.trip.sensor.reading

import com.selrator.trip.sensor.util.GeoMath
import com.selrator.trip.data.GpsPositionRecord
import com.google.gson.annotations.SerializedName

/** Collection of GPS point reading and timestamp */
internal abstract class GpsReading(
    latitude: Double?,
    longitude: Double?,
    @SerializedName("gpsSpeed")
    val speed: Float?,
    @SerializedName("gpsAccuracy")
    val accuracy: Float?,
    @SerializedName("gpsAltitude")
    val altitude: Double?,
    @SerializedName("gpsBearing")
    val bearing: Float?,
    @Transient
    val sensorTime: Long?,
    @SerializedName("gpsTimeReceived")
    var timeReceived: Long?
) : GpsPositionRecord() {

    /**
     * Marked transient so serialization skips it and leaves position fields to the parent record.
     */
    @Transient
    val latitude: Double? = latitude

    /**
     * Kept out of serialization like latitude above.
     */
    @Transient
    val longitude: Double? = longitude

    /** Speed in miles per hour, calculated once at creation.*/
    @Transient
    val speedMph = speed?.let { GeoMath.toMph(it.toDouble()) } ?: 0f

    // The names the engine's Java callers read these values under: the fix time (sensorTime), the
    // time it was received, the bearing and the distance from the previous fix.
    fun getTime(): Long? = sensorTime
    fun getTimeMillis(): Long? = sensorTime
    fun getReceivedTime(): Long? = timeReceived
    fun getElapsedTime(): Long? = timeReceived
    fun getCourse(): Float? = bearing
    fun getDistanceDelta(): Float? = calculatedDistance

}
