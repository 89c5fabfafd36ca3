/*
 * Describes a point of interest by its coordinates, radius, brand and address parts, read from and
 * written to the listed JSON keys.
 */
package com.galrator.sdk.locationsdk.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy use the raw _radius rather than getRadius(). Because
 * id is a var, changing it changes the hash of an instance already stored in a hash set.
 */
data class PoiModel(
        @Expose
        @SerializedName("poiId")
        var id: String,
        @Expose
        @SerializedName("latitude")
        val latitude: Double,
        @Expose
        @SerializedName("longitude")
        val longitude: Double,
        @Expose
        @SerializedName("radius")
        private val _radius: Float,
        @Expose
        @SerializedName("brandId")
        val brandId: Int,
        @Expose
        @SerializedName("country")
        val country: String?,
        @Expose
        @SerializedName("state")
        val state: String?,
        @Expose
        @SerializedName("city")
        val city: String?,
        @Expose
        @SerializedName("zip")
        val zip: String?
) {
    fun getRadius(): Float {
        // Puts a floor of 20 on the radius: a stored 12.5 gives 20.0, while 35.0 comes back
        // unchanged.
        return if (_radius < 20.0f) {
            20.0f
        } else {
            _radius
        }
    }
}
