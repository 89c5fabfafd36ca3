/*
 * Optional status and data of one geopoint, with a generated adapter.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripGeopointSchema(
    val status: TripGeopointStatusSchema?,
    val geopointData: TripGeopointDataSchema?,
)
