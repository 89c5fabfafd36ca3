/*
 * Holds one score record read from JSON: the overall score, four component scores, the active time
 * range, the calculation time, observed days, trip count and mileage for a user. Only
 * distractedDrivingScore is nullable, and the datetimes stay as unparsed strings.
 */
package com.selrator.appex.core.api.schema.score

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ScoreDataSchema(
    @Json(name = "brakingScore")
    val brakingScore: Int,
    @Json(name = "distractedDrivingScore")
    val distractedDrivingScore: Int?,
    @Json(name = "earliestActiveDatetime")
    val earliestActiveDatetime: String,
    @Json(name = "latestActiveDatetime")
    val latestActiveDatetime: String,
    @Json(name = "observedDays")
    val observedDays: Int,
    @Json(name = "score")
    val score: Int,
    @Json(name = "speedingScore")
    val speedingScore: Int,
    @Json(name = "timeCalculated")
    val timeCalculated: String,
    @Json(name = "timeOfDayScore")
    val timeOfDayScore: Int,
    @Json(name = "totalMiles")
    val totalMiles: Float,
    @Json(name = "tripCount")
    val tripCount: Int,
    @Json(name = "userId")
    val userId: String
)
