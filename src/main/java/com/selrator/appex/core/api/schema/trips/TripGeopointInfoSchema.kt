/*
 * Holds a list of GPS trail points; the list itself may be null.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripGeopointInfoSchema(val gpsTrails: List<TripGeopointGpsTrailSchema>?)
