/*
 * Reads and writes TripsStatusSchema as a JSON object with the keys code, version, requestId and
 * errors. fromJson matches each name against a fixed option table and decodes the value with the
 * adapter for its type. It skips unknown keys and builds the schema only after endObject. It
 * throws if any of the four keys is missing or null. toJson writes all four keys in the same
 * order. The nested adapters are obtained once from Moshi at construction.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TripsStatusSchemaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TripsStatusSchema>() {
  /**
   * Positions in this table are the indices that fromJson switches on: code 0, version 1,
   * requestId 2, errors 3. Reordering these names without changing the branches would store values
   * in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "version", "requestId",
      "errors")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  /**
   * version and requestId share this one adapter because both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  /**
   * The element type is built with Types.newParameterizedType, so Moshi resolves
   * List<TripsErrorSchema> rather than a raw List.
   */
  private val listOfTripsErrorSchemaAdapter: JsonAdapter<List<TripsErrorSchema>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TripsErrorSchema::class.java),
      emptySet(), "errors")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TripsStatusSchema").append(')')
  }

  override fun fromJson(reader: JsonReader): TripsStatusSchema {
    var code: Int? = null
    var version: String? = null
    var requestId: String? = null
    var errors: List<TripsErrorSchema>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        2 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "requestId", reader)
        3 -> errors = listOfTripsErrorSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errors",
            "errors", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice in the input, the last value wins, because each branch overwrites its
    // local variable.
    return TripsStatusSchema(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        errors = errors ?: throw Util.missingProperty("errors", "errors", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TripsStatusSchema?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("requestId")
    stringAdapter.toJson(writer, value.requestId)
    writer.name("errors")
    listOfTripsErrorSchemaAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
