/*
 * Reads and writes the SimpleScoreSchema envelope, whose only key is "data". The nested object is
 * delegated to the SimpleScoreDataSchema adapter obtained from Moshi, so all field rules for the
 * inner object apply there.
 */
package com.selrator.appex.core.api.schema.score

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated schema json adapter.
 */
public class SimpleScoreSchemaJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleScoreSchema>() {
  /**
   * Index 0 is "data"; any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val simpleScoreDataSchemaAdapter: JsonAdapter<SimpleScoreDataSchema> =
      moshi.adapter(SimpleScoreDataSchema::class.java, emptySet(), "data")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SimpleScoreSchema").append(')') }

  public override fun fromJson(reader: JsonReader): SimpleScoreSchema {
    var `data`: SimpleScoreDataSchema? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "data" throws immediately, while an absent "data" key fails later with
        // missingProperty.
        0 -> `data` = simpleScoreDataSchemaAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("data", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SimpleScoreSchema(
        `data` = `data` ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SimpleScoreSchema?) {
    // Nulls are refused here, as in the inner adapter.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    simpleScoreDataSchemaAdapter.toJson(writer, value.`data`)
    writer.endObject()
  }
}
