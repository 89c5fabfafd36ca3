/*
 * Request body for a data-sale opt-out, serialized by a generated Moshi adapter; each property
 * maps to the JSON key of the same name. The date is a string of epoch seconds that defaults to
 * the creation time, and the Builder offers empty-string ids and a Long date that is converted on
 * build.
 */
package com.selrator.appex.registration.networking.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DataSaleOptOutRequest(
    @Json(name = "adId")
    val adId: String,
    @Json(name = "orgId")
    val orgId: String,
    @Json(name = "userId")
    val userId: String,
    @Json(name = "date")
    val date: String = (System.currentTimeMillis() / 1000L).toString()
) {

    class Builder {
        private var adId = ""
        private var orgId = ""
        private var userId = ""
        /**
         * Captured when the Builder is created, not at build(); for example 1700000000123 ms
         * becomes 1700000000.
         */
        private var date = System.currentTimeMillis() / 1000L

        /**
         * Sets the request parameter "adId"
         */
        fun adId(adId: String) = apply { this.adId = adId }

        /**
         * Sets the request parameter "orgId"
         */
        fun orgId(orgId: String) = apply { this.orgId = orgId }

        /**
         * Sets the request parameter "userId"
         */
        fun userId(userId: String) = apply { this.userId = userId }

        /**
         * Sets the request date, in seconds since the epoch
         */
        fun date(date: Long) = apply { this.date = date }

        /**
         * Ids that were never set are sent as empty strings, since nothing here validates them.
         */
        fun build() =
            DataSaleOptOutRequest(
                adId = adId,
                orgId = orgId,
                userId = userId,
                date = date.toString()
            )

    }
}
