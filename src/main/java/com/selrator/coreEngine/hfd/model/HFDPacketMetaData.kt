/*
 * Packet metadata serialized by Gson. The orgId key is held in the property secondaryKey, and all
 * five properties are private and nullable.
 */
package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

data class HFDPacketMetaData(
    @SerializedName("orgId") private val secondaryKey: String?,
    @SerializedName("userId") private val userId: String?,
    @SerializedName("message_timestamp") private val messageTS: Long?,
    @SerializedName("message_type_id") private val messageId: String?,
    @SerializedName("deviceId") private val deviceId: String?
)
