/*
 * Holds a reduced score record: the overall score, active time range, calculation time, mileage,
 * trip count and user, with no component scores or observed days.
 */
package com.selrator.appex.core.api.schema.score

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SimpleScoreDataSchema(
    @Json(name = "earliestActiveDatetime")
    val earliestActiveDatetime: String,
    @Json(name = "latestActiveDatetime")
    val latestActiveDatetime: String,
    @Json(name = "score")
    val score: Int,
    @Json(name = "timeCalculated")
    val timeCalculated: String,
    @Json(name = "totalMiles")
    val totalMiles: Float,
    @Json(name = "tripCount")
    val tripCount: Int,
    @Json(name = "userId")
    val userId: String
)
