package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.api.schema.trips.TripSummarySchema
import com.selrator.appex.core.api.trips.TripIntelInfo

/** Converts trip intelligence information. */
interface TripIntelInfoConverter {

    /** Converts a single page of trip summaries to a normalized format. */
    fun convert(schema: TripSummarySchema, pageNumber: Int): TripIntelInfo

    /**
     * Merges several already-fetched pages into one result with no paging data. An empty list
     * gives zero bounds and no trips.
     */
    fun convert(pages: List<TripSummarySchema>): TripIntelInfo
}
