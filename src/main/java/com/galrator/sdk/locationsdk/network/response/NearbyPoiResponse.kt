/*
 * Gson response body holding a nullable list of PoiModel. Equality and hash go by that list alone,
 * so lists with equal items in the same order match, and a null list hashes to 0.
 */
package com.galrator.sdk.locationsdk.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.galrator.sdk.locationsdk.models.PoiModel

class NearbyPoiResponse(
    @SerializedName("poiInfo")
    @Expose
    val poiInfo: List<PoiModel>?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NearbyPoiResponse) return false

        return poiInfo == other.poiInfo
    }

    override fun hashCode(): Int {
        return poiInfo?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "NearbyPoiResponse(poiInfo=$poiInfo)"
    }
}
