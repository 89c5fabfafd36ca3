/*
 * Status block of a trips response: a numeric code, version and request id strings, and a list of
 * errors. All four fields are non-null.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class TripsStatusSchema(
  @Json(name = "code") public val code: Int,
  @Json(name = "version") public val version: String,
  @Json(name = "requestId") public val requestId: String,
  @Json(name = "errors") public val errors: List<TripsErrorSchema>,
)
