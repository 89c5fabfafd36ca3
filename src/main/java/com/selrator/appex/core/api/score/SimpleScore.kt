/*
 * Holds a reduced set of one driver's score results: the overall score, total distance, trip
 * count, user id and three nullable timestamps. Every value is fixed at construction, and toString
 * joins them all into one brace-wrapped line.
 */
package com.selrator.appex.core.api.score

import com.selrator.appex.core.api.measurements.DistanceConverter
import java.util.Date

/**
 * Simple score
 */
class SimpleScore(
     val score: Int,
     val totalDistance: DistanceConverter,
     val tripCount: Int,
     val userId: String,
     val earliestActiveTime: Date?,
     val latestActiveTime: Date?,
     val timeOfCalculation: Date?
){
    /**
     * String templates print any null date as "null"; fields are separated by ", " and the last
     * one runs straight into the closing brace.
     */
    override fun toString(): String {
        return "{" +
                "score: $score, " +
                "totalDistance: $totalDistance, " +
                "tripCount: $tripCount, " +
                "userId: $userId, " +
                "earliestActiveTime: $earliestActiveTime, " +
                "latestActiveTime: $latestActiveTime, " +
                "timeOfCalculation: $timeOfCalculation" +
                "}"
    }
}
