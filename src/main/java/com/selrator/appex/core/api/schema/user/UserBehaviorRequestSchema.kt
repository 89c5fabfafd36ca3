/*
 * A user-behavior query. It holds origin and destination locations, departure and arrival day of
 * week and time as integers, a result limit and a demo flag. Every field is nullable, so any
 * subset may be sent.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserBehaviorRequestSchema(
  @Json(name = "origin") public val origin: UserLocationSchema?,
  @Json(name = "departureDayOfWeek") public val departureDayOfWeek: Int?,
  @Json(name = "departureTime") public val departureTime: Int?,
  @Json(name = "destination") public val destination: UserLocationSchema?,
  @Json(name = "arrivalDayOfWeek") public val arrivalDayOfWeek: Int?,
  @Json(name = "arrivalTime") public val arrivalTime: Int?,
  @Json(name = "limit") public val limit: Int?,
  @Json(name = "demo") public val demo: Boolean?,
)
