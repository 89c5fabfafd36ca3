package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

/**
 * A single GPS sample serialized as JSON; nullable fields let Gson leave absent keys as null, and
 * gpsTS stays public so callers can read it.
 */
data class HFDLocationData(
    @SerializedName("gpsTime") val gpsTS: Long?,
    @SerializedName("elapsedTime") private val elapsedTS: Long?,
    @SerializedName("systemTime") private val systemTS: Long?,
    @SerializedName("latitude") private val latitude: Double?,
    @SerializedName("longitude") private val longitude: Double?,
    @SerializedName("speed") private val speed: Float?,
    @SerializedName("speedAccuracy") private val speedAccuracy: Float?,
    @SerializedName("horizontalAccuracy") private val horizontalAccuracy: Int?,
    @SerializedName("altitude") private val altitude: Float?,
    @SerializedName("bearing") private val bearing: Float?
)
