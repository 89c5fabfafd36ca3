/*
 * Converts between TripsPagingSchema and a JSON object that holds one integer, "count". fromJson
 * reads the object's names, decodes the count value with an Int adapter and skips any other key.
 * It throws if count is missing or null. toJson writes the single field back. The Moshi instance
 * is used only at construction, to obtain the Int adapter.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TripsPagingSchemaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TripsPagingSchema>() {
  /**
   * The position of each name here is the index that selectName returns, so "count" gives 0 and
   * any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TripsPagingSchema").append(')')
  }

  override fun fromJson(reader: JsonReader): TripsPagingSchema {
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for count fails at this line, before the missing-property check after
        // endObject can be reached.
        0 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TripsPagingSchema(
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TripsPagingSchema?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value.count)
    writer.endObject()
  }
}
