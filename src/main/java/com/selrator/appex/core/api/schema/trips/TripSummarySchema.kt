/*
 * Top-level trip summary response in which status and data are required when read, while paging
 * may be absent.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripSummarySchema(
    @Json(name = "status")
    val status: TripsStatusSchema,

    @Json(name = "data")
    val data: TripsDataSchema,

    @Json(name = "paging")
    val paging: TripsPagingSchema?

)
