/*
 * Reads and writes SessionRefreshSchema as a two-field JSON object through Moshi. fromJson walks
 * the object key by key, keeps the recognised string values in nullable locals and constructs the
 * result after endObject. toJson emits mobileToken, then refreshToken. One shared String adapter
 * from the supplied Moshi handles both fields.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SessionRefreshSchemaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SessionRefreshSchema>() {
  /**
   * The order of the keys fixes the indexes that selectName returns: 0 for mobileToken, 1 for
   * refreshToken, and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobileToken", "refreshToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mobileToken")

  /**
   * 42 is the exact length: a 21-character prefix, the 20-character class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SessionRefreshSchema").append(')') }

  override fun fromJson(reader: JsonReader): SessionRefreshSchema {
    var mobileToken: String? = null
    var refreshToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value. A JSON null here throws instead of leaving
        // the local unset.
        0 ->
          mobileToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileToken",
              "mobileToken", reader)
        1 ->
            refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
                "refreshToken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its value must be skipped so the reader lands on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key that never appeared is still null at this point, and missingProperty throws for it.
    return SessionRefreshSchema(
        mobileToken = mobileToken ?: throw Util.missingProperty("mobileToken", "mobileToken", reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refreshToken",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SessionRefreshSchema?) {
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
