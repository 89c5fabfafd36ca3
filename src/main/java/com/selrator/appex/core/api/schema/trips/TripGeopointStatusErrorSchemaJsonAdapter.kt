/*
 * Maps a JSON object with optional string keys code and message to TripGeopointStatusErrorSchema
 * and back. One string adapter reads and writes both fields, unknown keys are skipped, and absent
 * keys leave nulls.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TripGeopointStatusErrorSchemaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TripGeopointStatusErrorSchema>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message")
  /**
   * Shared by both fields, although it was requested under the name "code".
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")
  /**
   * 51 is 21 for the prefix plus 29 for the type name plus 1.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("TripGeopointStatusErrorSchema").append(')') }

  public override fun fromJson(reader: JsonReader): TripGeopointStatusErrorSchema {
    var code: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Index 0 is "code" and index 1 is "message", in the order given to options.
        0 -> code = nullableStringAdapter.fromJson(reader)
        1 -> message = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return TripGeopointStatusErrorSchema(
      code = code,
      message = message,
    )
  }

  /**
   * A null schema throws here, so callers must wrap the adapter with nullSafe to write one.
   */
  public override fun toJson(writer: JsonWriter, value: TripGeopointStatusErrorSchema?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
