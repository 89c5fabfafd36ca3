package com.selrator.appex.core.api.score

import com.selrator.appex.core.api.measurements.DistanceConverter
import java.util.Date

/**
 * Score result. Contains the score and details of the driver
 * i.e. the partial scores for braking, speeding, distracted driving and time of day,
 * distance travelled, trip count etc..
 * Use [Score.score] to get the overall score or [Score.totalDistance] for total distance.
 */
class Score(
    val brakingScore: Int,
    val distractedDrivingScore: Int,
    val earliestActiveTime: Date?,
    val latestActiveTime: Date?,
    val observedDays: Int,
    val score: Int,
    val speedingScore: Int,
    val timeOfCalculation: Date?,
    val timeOfDayScore: Int,
    val totalDistance: DistanceConverter,
    val tripCount: Int,
    val userId: String
) {

    /**
     * Lists every field in constructor order inside braces; nullable dates print as "null". The
     * string is for logging and debugging only, so nothing should parse it.
     */
    override fun toString(): String {
        // Each entry ends with ", " except the last, so a new field must keep that pattern to
        // avoid a stray separator before the closing brace.
        return "{" +
                "brakingScore: $brakingScore, " +
                "distractedDrivingScore: $distractedDrivingScore, " +
                "earliestActiveTime: $earliestActiveTime, " +
                "latestActiveTime: $latestActiveTime, " +
                "observedDays: $observedDays, " +
                "score: $score, " +
                "speedingScore: $speedingScore, " +
                "timeOfCalculation: $timeOfCalculation, " +
                "timeOfDayScore: $timeOfDayScore, " +
                "totalDistance: $totalDistance, " +
                "tripCount: $tripCount, " +
                "userId: $userId" +
                "}"
    }
}
