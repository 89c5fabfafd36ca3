/*
 * Wraps a user-behavior response: an integer status and a required data payload.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserBehaviorSchema(
  @Json(name = "status") public val status: Int,
  @Json(name = "data") public val `data`: UserBehaviorSchemaData,
)
