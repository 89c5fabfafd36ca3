/*
 * Reads and writes UserBehaviorSchemaData as a JSON object with the required keys commutes and
 * query. The query value is parsed by the UserBehaviorRequestSchema adapter from Moshi. Its inner
 * fields may all be null, but the query object itself must be present and non-null. Unknown keys
 * are skipped, and a missing or null commutes or query throws.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserBehaviorSchemaDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserBehaviorSchemaData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commutes", "query")

  private val listOfUserCommuteSchemaAdapter: JsonAdapter<List<UserCommuteSchema>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserCommuteSchema::class.java),
      emptySet(), "commutes")

  /**
   * If this adapter returns null for the query value, the check in fromJson rejects it rather than
   * storing it.
   */
  private val userBehaviorRequestSchemaAdapter: JsonAdapter<UserBehaviorRequestSchema> =
      moshi.adapter(UserBehaviorRequestSchema::class.java, emptySet(), "query")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserBehaviorSchemaData").append(')')
  }

  override fun fromJson(reader: JsonReader): UserBehaviorSchemaData {
    var commutes: List<UserCommuteSchema>? = null
    var query: UserBehaviorRequestSchema? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty JSON array is accepted and gives an empty list. Only a null or missing commutes
        // fails.
        0 -> commutes = listOfUserCommuteSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commutes",
            "commutes", reader)
        1 -> query = userBehaviorRequestSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query",
            "query", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserBehaviorSchemaData(
        commutes = commutes ?: throw Util.missingProperty("commutes", "commutes", reader),
        query = query ?: throw Util.missingProperty("query", "query", reader)
    )
  }

  /**
   * Both fields are non-null Kotlin types, so once value passes the null check, neither nested
   * adapter is handed a null.
   */
  override fun toJson(writer: JsonWriter, value: UserBehaviorSchemaData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commutes")
    listOfUserCommuteSchemaAdapter.toJson(writer, value.commutes)
    writer.name("query")
    userBehaviorRequestSchemaAdapter.toJson(writer, value.query)
    writer.endObject()
  }
}
