package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

/**
 * One chunk of GPS samples; nullable fields let Gson leave absent JSON keys as null.
 */
data class HFDChunk(
    @SerializedName("chunkId") val chunkId: Int?,
    @SerializedName("chunkType") private val chunkType: Int?,
    @SerializedName("startTzOffset") private val startTzOffset: String?,
    @SerializedName("startTs") private val startTs: Long?,
    @SerializedName("gpsData") private val hfdLocationData: List<HFDLocationData>?
)
