/*
 * Holds a trip's identifier, its payload text and a confidence value, and formats them as a braced
 * text.
 */
package com.selrator.appex.core.api.driving

/**
 * Contains the payload of the TripSummary
 */
class TripSummary(
    val tripId: String?,
    val payload: String,
    val confidence: Float
) {
    /**
     * A null tripId appears as the word null in the output.
     */
    override fun toString(): String {
        return "{" +
                "tripId: $tripId" +
                ", payload: $payload" +
                ", confidence: $confidence" +
                "}"
    }
}
