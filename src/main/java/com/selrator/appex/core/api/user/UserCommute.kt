/*
 * Read-only record of one commute pattern: a likelihood, an origin and a destination area, the day
 * and time spread for departure and for arrival, and a last-update timestamp in milliseconds.
 */
package com.selrator.appex.core.api.user

class UserCommute(
		val likelihood: Double,
		val origin: UserOrigin,
		val departureDayOfWeek: UserDayOfWeek,
		val departureTimeOfDay: UserTime,
		val destination: UserDestination,
		val arrivalDayOfWeek: UserDayOfWeek,
		val arrivalTimeOfDay: UserTime,
		val lastUpdateTimeMs: Long
) {
	/**
	 * Lists the fields tab-separated inside braces, and each nested value uses its own toString.
	 */
	override fun toString(): String =
			"{"                                     +
					"likelihood: $likelihood\t"             +
					"origin: $origin\t" +
					"departureDayOfWeek: $departureDayOfWeek\t" +
					"departureTimeOfDay: $departureTimeOfDay\t" +
					"destination: $destination\t" +
					"arrivalDayOfWeek: $arrivalDayOfWeek\t" +
					"arrivalTimeOfDay: $arrivalTimeOfDay\t" +
					"lastUpdateTimeMs: $lastUpdateTimeMs"   +
					"}"
}
