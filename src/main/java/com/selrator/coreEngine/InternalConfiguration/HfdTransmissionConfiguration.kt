/*
 * Holds the transmission settings, a payload size limit and a retry count, under the JSON keys
 * maxPayloadSizeMB and retryCount, with equality by value.
 */
package com.selrator.coreEngine.InternalConfiguration

import com.google.gson.annotations.SerializedName

class HfdTransmissionConfiguration( //MB
    @SerializedName("maxPayloadSizeMB")
    val maxPayloadSize: Float = 0.5f,

    @SerializedName("retryCount")
    val retryCount: Int = 3
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Floats are compared with compareTo, so NaN equals NaN and 0.0f differs from -0.0f, which
        // matches Float.hashCode.
        return (other is HfdTransmissionConfiguration) && (this.maxPayloadSize.compareTo(other.maxPayloadSize) == 0 && this.retryCount == other.retryCount)
    }

    override fun hashCode(): Int {
        var result = maxPayloadSize.hashCode()
        result = 31 * result + retryCount
        return result
    }

    override fun toString(): String {
        return "HFDTransmissionConfiguration(maxPayloadSize=$maxPayloadSize, retryCount=$retryCount)"
    }


}
