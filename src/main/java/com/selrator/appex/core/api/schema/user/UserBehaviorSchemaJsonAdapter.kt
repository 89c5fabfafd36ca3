/*
 * Reads and writes a UserBehaviorSchema as a JSON object with status and data keys. The integer
 * goes through Moshi's Int adapter and the nested object through the UserBehaviorSchemaData
 * adapter, both looked up once in the constructor. While decoding, each key's value is held in a
 * nullable local, and the object is built only after the closing brace, so keys may come in any
 * order and unknown keys are skipped.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserBehaviorSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserBehaviorSchema>() {
    /**
     * The position of each name is the index that selectName returns: 0 for status and 1 for data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "status")

    private val userBehaviorSchemaDataAdapter:
            JsonAdapter<UserBehaviorSchemaData> =
        moshi.adapter<UserBehaviorSchemaData>(UserBehaviorSchemaData::class.java, emptySet(),
            "data")

    /**
     * A capacity of 40 is the exact length of GeneratedJsonAdapter(UserBehaviorSchema): 21 + 18 +
     * 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UserBehaviorSchema").append(')')
    }

    override fun fromJson(reader: JsonReader): UserBehaviorSchema {
        var status: Int? = null
        var data: UserBehaviorSchemaData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is present with a JSON null fails at once through unexpectedNull, and a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                1 -> data = userBehaviorSchemaDataAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("data", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserBehaviorSchema(
            status = status ?: throw Util.missingProperty("status", "status", reader),
            data = data ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserBehaviorSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("data")
        userBehaviorSchemaDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
