/*
 * Contract for turning domain trip update properties into the schema object sent for trip updates.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.api.schema.trips.TripUpdatePropertiesSchema
import com.selrator.appex.core.api.trips.TripUpdateProperties

interface TripGeneralConverter {
    fun convert(properties: TripUpdateProperties): TripUpdatePropertiesSchema
}
