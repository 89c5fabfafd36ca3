/*
 * Converts an object with required "status" and "data" keys to and from TripDetailsSchema, handing
 * each value to the adapter that Moshi supplies for its type. Reading makes one pass over the keys
 * in any order, holding each value in a nullable local. It builds the result only after endObject,
 * so a missing or null key ends in an exception. Writing emits status before data.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripDetailsSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripDetailsSchema>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

    private val tripsStatusSchemaAdapter: JsonAdapter<TripsStatusSchema> =
        moshi.adapter(TripsStatusSchema::class.java, emptySet(), "status")

    private val tripDetailsDataSchemaAdapter: JsonAdapter<TripDetailsDataSchema> =
        moshi.adapter(TripDetailsDataSchema::class.java, emptySet(), "data")

    override fun toString(): String {
        // 39 is the 21-character prefix, plus the 17 characters of "TripDetailsSchema", plus the
        // closing parenthesis.
        val sb = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(").append("TripDetailsSchema").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): TripDetailsSchema {
        var status: TripsStatusSchema? = null
        var data: TripDetailsDataSchema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "status" and index 1 is "data", following the order given to Options.of;
            // reordering those names means renumbering these branches.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    status = tripsStatusSchemaAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                1 ->
                    data = tripDetailsDataSchemaAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data", "data", reader)
            }
        }
        // Missing keys are checked only after the whole object is consumed, so key order does not
        // matter. Status is checked first, so when both keys are missing the error names status.
        // The checks also let Kotlin smart-cast both locals to non-null for the constructor call.
        reader.endObject()
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        if (data == null) {
            throw Util.missingProperty("data", "data", reader)
        }
        return TripDetailsSchema(status, data)
    }

    override fun toJson(writer: JsonWriter, value: TripDetailsSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        tripsStatusSchemaAdapter.toJson(writer, value.status)
        writer.name("data")
        tripDetailsDataSchemaAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
