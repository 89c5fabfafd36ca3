/*
 * Trip packet summary for Gson, nesting device info and a chunk list. deviceInfo is the only
 * non-nullable property, and only chunks is public.
 */
package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

data class HFDPacketSummary(
    @SerializedName("demVersion") private val sdkVersion: String?,
    @SerializedName("deviceInfo") private val deviceInfo: HFDDeviceInfo,
    @SerializedName("tripId") private val tripId: String?,
    @SerializedName("locale") private val locale: String?,
    @SerializedName("chunks") val chunks: List<HFDChunk>?
)
