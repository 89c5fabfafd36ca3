/*
 * Top-level Gson payload pairing packet metadata with the summary. Only payloadSummary is public.
 */
package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

data class HFDTripInfoWrapper(
    @SerializedName("packetMetaData") private val clientDetails: HFDPacketMetaData?,
    @SerializedName("packetSummary") val payloadSummary: HFDPacketSummary?
)
