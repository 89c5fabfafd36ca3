/*
 * Reads and writes a JSON object that wraps one required "tripInfo" entry, passing its value to
 * the adapter that Moshi supplies for TripInfoSchema. Reading accepts keys in any order and skips
 * unknown keys. It throws if "tripInfo" is absent or null. Writing always emits exactly that one
 * key.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripDetailsDataSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripDetailsDataSchema>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tripInfo")

    private val tripInfoSchemaAdapter: JsonAdapter<TripInfoSchema> = moshi.adapter(TripInfoSchema::class.java, emptySet(), "tripInfo")

    override fun toString(): String {
        // The capacity 43 is the 21 characters of "GeneratedJsonAdapter(", plus the 21 of
        // "TripDetailsDataSchema", plus the closing parenthesis, so the builder never grows.
        val sb = StringBuilder(43)
        sb.append("GeneratedJsonAdapter(").append("TripDetailsDataSchema").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): TripDetailsDataSchema {
        var tripInfo: TripInfoSchema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "tripInfo" and -1 for any other key; if "tripInfo" appears
            // twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    tripInfo = tripInfoSchemaAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tripInfo", "tripInfo", reader)
            }
        }
        reader.endObject()
        if (tripInfo == null) {
            throw Util.missingProperty("tripInfo", "tripInfo", reader)
        }
        return TripDetailsDataSchema(tripInfo)
    }

    override fun toJson(writer: JsonWriter, value: TripDetailsDataSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tripInfo")
        tripInfoSchemaAdapter.toJson(writer, value.tripInfo)
        writer.endObject()
    }
}
