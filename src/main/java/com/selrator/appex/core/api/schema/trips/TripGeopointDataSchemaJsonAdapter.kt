/*
 * Reads and writes the object around an optional "tripGeopointInfo" entry. Unlike the other
 * adapters here, reading has no null or missing-key checks. An absent key leaves the value null,
 * and whatever the nested adapter returns is stored as is. Writing always names the key and passes
 * the value, possibly null, to that adapter.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TripGeopointDataSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripGeopointDataSchema>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tripGeopointInfo")

    private val nullableTripGeopointInfoSchemaAdapter: JsonAdapter<TripGeopointInfoSchema?> =
        moshi.adapter(TripGeopointInfoSchema::class.java, emptySet(), "tripGeopointInfo")

    override fun toString(): String {
        // 44 covers the 21-character prefix, the 22-character type name and the closing
        // parenthesis.
        val sb = StringBuilder(44)
        sb.append("GeneratedJsonAdapter(").append("TripGeopointDataSchema").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): TripGeopointDataSchema {
        var tripGeopointInfo: TripGeopointInfoSchema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their values; a repeated key keeps its last
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> tripGeopointInfo = nullableTripGeopointInfoSchemaAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return TripGeopointDataSchema(tripGeopointInfo)
    }

    override fun toJson(writer: JsonWriter, value: TripGeopointDataSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tripGeopointInfo")
        nullableTripGeopointInfoSchemaAdapter.toJson(writer, value.tripGeopointInfo)
        writer.endObject()
    }
}
