/*
 * Spread of a duration as minimum, median and maximum integers.
 */
package com.selrator.appex.core.api.user

class UserDuration(
		val minimum: Int,
		val median: Int,
		val maximum: Int
	) {
	override fun toString() = "{" +
			"minimum: $minimum, " +
			"median: $median, " +
			"maximum: $maximum" +
			"}"
}
