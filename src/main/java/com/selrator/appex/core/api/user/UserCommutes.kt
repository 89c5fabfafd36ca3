/*
 * Pairs a list of commutes with a UserCommutesRequest query, and toString prints both inside
 * braces.
 */
package com.selrator.appex.core.api.user

class UserCommutes(
		val commutes: List<UserCommute>,
		val query: UserCommutesRequest
) {
	override fun toString(): String = "{"                 +
			"commutes: ${commutes}, "                     +
			"query: $query"                               +
			"}"
}
