/*
 * Converts ReconnectResponseSchema to and from a JSON object using Moshi's streaming reader and
 * writer. fromJson stores each recognised field in a nullable local and builds the object only
 * after the closing brace is consumed. toJson writes both names in a fixed order. A single String
 * adapter, obtained once from the supplied Moshi, serves both fields.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ReconnectResponseSchemaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReconnectResponseSchema>() {
  /**
   * selectName returns 0 for mobileToken, 1 for refreshToken and -1 for any other key. These
   * values match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobileToken", "refreshToken")

  /**
   * The "mobileToken" argument only labels the adapter request. The same String adapter also reads
   * and writes refreshToken.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mobileToken")

  /**
   * Capacity 45 is the exact result length: 21 for the prefix, 23 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ReconnectResponseSchema").append(')') }

  override fun fromJson(reader: JsonReader): ReconnectResponseSchema {
    var mobileToken: String? = null
    var refreshToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the last value wins. An explicit JSON null throws instead of
        // being stored.
        0 ->
          mobileToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileToken",
              "mobileToken", reader)
        1 ->
            refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
                "refreshToken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, and the missingProperty throw fires
    // here.
    return ReconnectResponseSchema(
        mobileToken = mobileToken ?: throw Util.missingProperty("mobileToken", "mobileToken", reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refreshToken",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ReconnectResponseSchema?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobileToken")
    stringAdapter.toJson(writer, value.mobileToken)
    writer.name("refreshToken")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.endObject()
  }
}
