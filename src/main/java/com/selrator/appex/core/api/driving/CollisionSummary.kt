/*
 * Holds one collision result: an optional trip id, a payload string and a confidence value.
 */
package com.selrator.appex.core.api.driving

class CollisionSummary(
    val tripId: String?,
    val payload: String,
    val confidence: Float
) {

    override fun toString(): String =
        "{tripId: $tripId, payload: $payload, confidence: $confidence}"
}
