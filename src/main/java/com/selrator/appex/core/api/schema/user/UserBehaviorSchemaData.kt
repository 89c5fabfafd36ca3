/*
 * Data payload of a user-behavior response: a list of commutes plus the query, held as a
 * UserBehaviorRequestSchema. Both are required.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserBehaviorSchemaData(
  @Json(name = "commutes") public val commutes: List<UserCommuteSchema>,
  @Json(name = "query") public val query: UserBehaviorRequestSchema,
)
