/*
 * Destination area given as a box by its northeast and southwest geopoints.
 */
package com.selrator.appex.core.api.user

import com.selrator.appex.core.api.trips.TripGeopoint

class UserDestination(
		val northeastCorner: TripGeopoint,
		val southwestCorner: TripGeopoint
) {
	/**
	 * Prints both corners comma-separated inside braces.
	 */
	override fun toString(): String = "{"        +
			"northeastCorner: $northeastCorner, " +
			"southwestCorner: $southwestCorner"   +
			"}"
}
