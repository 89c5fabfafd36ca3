/*
 * Wraps a list of trips with its optional time window and paging, and builds a summary from those
 * trips on first access.
 */
package com.selrator.appex.core.api.trips

class TripIntelInfo(
    val since: Long?,
    val until: Long?,
    val trips: List<TripInfo>,
    val paging: TripPaging?
) {

    val requestSummary: TripInfoRequestSummary by lazy {
        TripInfoRequestSummary(trips)
    }

    override fun toString(): String {
        return "{paging: $paging, summary: $requestSummary, since: $since, until: $until, trips: \n$trips}"
    }
}
