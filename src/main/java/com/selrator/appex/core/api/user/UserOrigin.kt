/*
 * Origin area given as a box between two corner geopoints, plus a UserDuration for the dwell time
 * spread there.
 */
package com.selrator.appex.core.api.user

import com.selrator.appex.core.api.trips.TripGeopoint

class UserOrigin (
		val northeastCorner: TripGeopoint,
		val southwestCorner: TripGeopoint,
		val dwellDuration: UserDuration
	) {
	/**
	 * Nests the UserDuration's own braced string as the last field.
	 */
	override fun toString(): String{
		return "{"                                         +
				"northeastCorner: $northeastCorner"        + ", " +
				"southwestCorner: $southwestCorner"        + ", " +
				"dwellDuration: $dwellDuration"            +
				"}"
	}
}
