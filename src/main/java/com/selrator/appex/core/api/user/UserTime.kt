/*
 * Time window as earliest, median and latest integer values, printed inside braces.
 */
package com.selrator.appex.core.api.user

class UserTime (
		val earliest: Int,
		val median: Int,
		val latest: Int
		) {
	override fun toString() = "{"       +
			"earliest: $earliest, "     +
			"median: $median, "         +
			"latest: $latest"           +
			"}"
}
