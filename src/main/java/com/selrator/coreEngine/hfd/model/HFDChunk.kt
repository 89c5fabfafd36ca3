/*
 * One JSON chunk of GPS samples for Gson. Properties map to differently named keys, and only
 * chunkId and gpsTS are public.
 */
package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

data class HFDChunk(
    @SerializedName("chunkId") val chunkId: Int?,
    @SerializedName("chunkType") private val type: Int?,
    @SerializedName("startTzOffset") private val utcOffset: String?,
    @SerializedName("startTs") val gpsTS: Long?,
    @SerializedName("gpsData") private val gpsData: List<HFDLocationData>?
)
