/*
 * Contract for building a TripIntelDetail from a trip id and its details schema. It also turns one
 * geopoint schema into a list of TripGeopoint.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.api.schema.trips.TripDetailsSchema
import com.selrator.appex.core.api.schema.trips.TripGeopointSchema
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail

interface TripIntelDetailConverter {

    fun convert(tripId: String, schema: TripDetailsSchema): TripIntelDetail

    fun convert(gpsEndpoints: TripGeopointSchema): List<TripGeopoint>
}
