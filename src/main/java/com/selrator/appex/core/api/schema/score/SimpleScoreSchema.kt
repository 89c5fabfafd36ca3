/*
 * Wraps a single SimpleScoreDataSchema under the JSON key "data", serialized through
 * SimpleScoreSchemaJsonAdapter.
 */
package com.selrator.appex.core.api.schema.score

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class SimpleScoreSchema(
    @Json(name = "data")
    public val `data`: SimpleScoreDataSchema
)
