/*
 * Builds a request body that adds a fixed response filter object on top of the BidRequest base,
 * which receives the context and a location snapshot that may be null.
 */
package com.galrator.sdk.locationsdk.network.request

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.galrator.sdk.locationsdk.models.LocationSnapshot

class ResponseFilterRequest(
        context: Context,
        location: LocationSnapshot?
) : BidRequest(context,location) {
    @Expose
    @SerializedName("responseFilter")
    private val responseFilter = ResponseFilter()

    /**
     * Generated data class equality would cover only tenantIds, so equals and hashCode are
     * overridden to also cover numPOIs and poiType, which sit in the body with fixed values.
     */
    data class ResponseFilter(
        @Expose
        @SerializedName("tenantIds")
        private val tenantIds: String = "0,1"
    ) {
        @Expose
        @SerializedName("numPOIs")
        private val numPOIs: Int = 99

        @Expose
        @SerializedName("poiType")
        private val poiType: Int = 2

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResponseFilter) return false
            return numPOIs == other.numPOIs && poiType == other.poiType && tenantIds == other.tenantIds
        }

        override fun hashCode(): Int {
            var result = numPOIs
            result = result * 31 + poiType
            result = result * 31 + tenantIds.hashCode()
            return result
        }

        override fun toString(): String {
            return "ResponseFilter(numPOIs=" + numPOIs + ", poiType=" + poiType + ", tenantIds=" + tenantIds + ")"
        }
    }
}
