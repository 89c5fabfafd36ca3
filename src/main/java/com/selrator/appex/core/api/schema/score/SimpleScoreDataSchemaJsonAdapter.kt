/*
 * Converts between a JSON object and SimpleScoreDataSchema using Moshi. fromJson matches each key
 * against a fixed name table, stores each value in a nullable local, and builds the object only
 * after the whole object is read. It throws if any of the seven keys is null or missing. toJson
 * writes all seven keys in one fixed order. Three value adapters, for String, Int and Float, are
 * resolved from Moshi once at construction and shared across fields.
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
public class SimpleScoreDataSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<SimpleScoreDataSchema>() {
  /**
   * The position of each name is the index selectName returns, so 0 is earliestActiveDatetime and
   * 6 is userId; reordering this list without reordering the when branches would store values in
   * the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("earliestActiveDatetime",
      "latestActiveDatetime", "score", "timeCalculated", "totalMiles", "tripCount", "userId")

  /**
   * A single String adapter serves all four string properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "earliestActiveDatetime")

  /**
   * Shared by score and tripCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "score")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "totalMiles")

  /**
   * Capacity 43 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 21 for the
   * type name, and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SimpleScoreDataSchema").append(')') }

  public override fun fromJson(reader: JsonReader): SimpleScoreDataSchema {
    // Every local starts as null, so after the loop a null means the key never appeared in the
    // input.
    var earliestActiveDatetime: String? = null
    var latestActiveDatetime: String? = null
    var score: Int? = null
    var timeCalculated: String? = null
    var totalMiles: Float? = null
    var tripCount: Int? = null
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null fails here with unexpectedNull, before the object is
        // finished. If a key appears twice, the later value overwrites the earlier one.
        0 -> earliestActiveDatetime = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("earliestActiveDatetime", "earliestActiveDatetime", reader)
        1 -> latestActiveDatetime = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("latestActiveDatetime", "latestActiveDatetime", reader)
        2 -> score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        3 -> timeCalculated = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("timeCalculated", "timeCalculated", reader)
        4 -> totalMiles = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalMiles", "totalMiles", reader)
        5 -> tripCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tripCount",
            "tripCount", reader)
        6 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "userId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // This only runs after hasNext reports no more names, so every name-value pair has been
    // consumed.
    reader.endObject()
    // Absent keys are checked in argument order, so only the first missing one (for example
    // earliestActiveDatetime before userId) is reported.
    return SimpleScoreDataSchema(
        earliestActiveDatetime = earliestActiveDatetime ?: throw
            Util.missingProperty("earliestActiveDatetime", "earliestActiveDatetime", reader),
        latestActiveDatetime = latestActiveDatetime ?: throw
            Util.missingProperty("latestActiveDatetime", "latestActiveDatetime", reader),
        score = score ?: throw Util.missingProperty("score", "score", reader),
        timeCalculated = timeCalculated ?: throw Util.missingProperty("timeCalculated",
            "timeCalculated", reader),
        totalMiles = totalMiles ?: throw Util.missingProperty("totalMiles", "totalMiles", reader),
        tripCount = tripCount ?: throw Util.missingProperty("tripCount", "tripCount", reader),
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SimpleScoreDataSchema?) {
    // A null value is refused outright; writing nulls requires the nullSafe wrapper named in the
    // message.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output key order is fixed and does not depend on the key order of any parsed input.
    writer.beginObject()
    writer.name("earliestActiveDatetime")
    stringAdapter.toJson(writer, value.earliestActiveDatetime)
    writer.name("latestActiveDatetime")
    stringAdapter.toJson(writer, value.latestActiveDatetime)
    writer.name("score")
    intAdapter.toJson(writer, value.score)
    writer.name("timeCalculated")
    stringAdapter.toJson(writer, value.timeCalculated)
    writer.name("totalMiles")
    floatAdapter.toJson(writer, value.totalMiles)
    writer.name("tripCount")
    intAdapter.toJson(writer, value.tripCount)
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.endObject()
  }
}
