/*
 * Maps SessionSchema to and from a seven-field JSON object through Moshi. fromJson loops over the
 * object's keys and matches each against a fixed option list. It routes every match into its own
 * nullable local through one shared String adapter and skips unknown keys. After the closing
 * brace, every local must be non-null before the object is built. toJson writes the seven names in
 * the same order as the option list.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SessionSchemaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SessionSchema>() {
  /**
   * selectName returns a key's position in this list, from 0 for orgId to 6 for modelName, or -1
   * when the key is not listed. The when branches rely on these exact positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orgId", "userId", "deviceId",
      "mobileToken", "refreshToken", "groupId", "modelName")

  /**
   * One String adapter handles all seven fields. The "orgId" argument only names the request.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orgId")

  /**
   * 35 is the exact length: 21 for the prefix, 13 for "SessionSchema" and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SessionSchema").append(')') }

  override fun fromJson(reader: JsonReader): SessionSchema {
    var orgId: String? = null
    var userId: String? = null
    var deviceId: String? = null
    var mobileToken: String? = null
    var refreshToken: String? = null
    var groupId: String? = null
    var modelName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch order inside when has no effect. Each index matches exactly one case, and -1 drops
      // the key together with its value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Duplicate keys keep the last value seen. A JSON null throws via unexpectedNull instead
        // of counting as missing.
        0 ->
          orgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgId", "orgId",
              reader)
        1 ->
            userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
                reader)
        2 ->
            deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                "deviceId", reader)
        3 ->
            mobileToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileToken",
                "mobileToken", reader)
        4 ->
            refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
                "refreshToken", reader)
        5 ->
            groupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId", "groupId",
                reader)
        6 ->
            modelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelName",
                "modelName", reader)
      }
    }
    reader.endObject()
    // Each required field checks its own local. The first field that was never supplied throws
    // missingProperty, so no partial object is created.
    return SessionSchema(
        orgId = orgId ?: throw Util.missingProperty("orgId", "orgId", reader),
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        mobileToken = mobileToken ?: throw Util.missingProperty("mobileToken", "mobileToken",
            reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refreshToken",
            reader),
        groupId = groupId ?: throw Util.missingProperty("groupId", "groupId", reader),
        modelName = modelName ?: throw Util.missingProperty("modelName", "modelName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SessionSchema?) {
    // Only the nullSafe wrapper lets a null reach output. Here, null fails before any JSON is
    // written.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in the same order as the option list. Every value is non-null because of
    // the constructor types.
    writer.beginObject()
    writer.name("orgId")
    stringAdapter.toJson(writer, value.orgId)
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("mobileToken")
    stringAdapter.toJson(writer, value.mobileToken)
    writer.name("refreshToken")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.name("groupId")
    stringAdapter.toJson(writer, value.groupId)
    writer.name("modelName")
    stringAdapter.toJson(writer, value.modelName)
    writer.endObject()
  }
}
