/*
 * Holds the collection part of the HFD configuration, read from the JSON keys gps, ttlDays and
 * maxTripSizeMins. Equality is by value, so two loaded configurations can be compared.
 */
package com.selrator.coreEngine.InternalConfiguration

import com.google.gson.annotations.SerializedName

class HfdCollectionConfiguration (

    @SerializedName("gps")
    val hasGps: Boolean = true,

    @SerializedName("ttlDays")
    val ttlDays: Int = 30,

    @SerializedName("maxTripSizeMins")
    val maxTripSizeMins: Int = 120
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is HfdCollectionConfiguration) && (this.hasGps == other.hasGps && this.ttlDays == other.ttlDays && this.maxTripSizeMins == other.maxTripSizeMins)
    }

    override fun hashCode(): Int {
        // Combines the fields with multiplier 31; for the defaults (true, 30, 120) this gives
        // (1*31+30)*31+120 = 2011.
        var result = if (hasGps) 1 else 0
        result = 31 * result + ttlDays
        result = 31 * result + maxTripSizeMins
        return result
    }

    override fun toString(): String {
        return "HFDCollectionConfiguration(hasGps=$hasGps, ttlDays=$ttlDays, maxTripSizeMins=$maxTripSizeMins)"
    }
}
