/*
 * Groups the collection and transmission settings under the JSON keys collection and transmission.
 * HfdConfigManager parses, caches and stores objects of this type, and returns a default-built one
 * when nothing usable is stored. Equality and hashing delegate to the two parts.
 */
package com.selrator.coreEngine.InternalConfiguration

import com.google.gson.annotations.SerializedName

class HfdConfiguration(
    @SerializedName("collection")
    val hfdCollectionConfiguration: HfdCollectionConfiguration = HfdCollectionConfiguration(),

    @SerializedName("transmission")
    val hfdTransmission: HfdTransmissionConfiguration = HfdTransmissionConfiguration()
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is HfdConfiguration) && (this.hfdCollectionConfiguration == other.hfdCollectionConfiguration && this.hfdTransmission== other.hfdTransmission)
    }

    override fun hashCode(): Int {
        // Uses the same 31-based combining as the parts, so equal configurations hash alike.
        var result = hfdCollectionConfiguration.hashCode()
        result = 31 * result + hfdTransmission.hashCode()
        return result
    }

    /**
     * Produces indented, multi-line text of all five values; the payload size is labelled
     * maxPayloadSizeMB, matching its JSON key.
     */
    override fun toString(): String {
        return "collection = { \n" +
                "                        gps = ${hfdCollectionConfiguration.hasGps}; \n" +
                "                        maxTripSizeMins = ${hfdCollectionConfiguration.maxTripSizeMins};\n" +
                "                        ttlDays = ${hfdCollectionConfiguration.ttlDays};\n" +
                "                        };\n" +
                "                transmission = {\n" +
                "                        maxPayloadSizeMB = ${hfdTransmission.maxPayloadSize};\n" +
                "                        retryCount = ${hfdTransmission.retryCount};\n" +
                "                        }\n" +
                "                        "
    }


}
