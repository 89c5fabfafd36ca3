package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TripGeopointDataSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripGeopointDataSchema>() {
    /**
     * Only "tripGeopointInfo" is recognized; every other key is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.a("tripGeopointInfo")

    private val nullableTripGeopointInfoSchemaAdapter: JsonAdapter<TripGeopointInfoSchema?> =
        moshi.f(TripGeopointInfoSchema::class.java, emptySet(), "tripGeopointInfo")

    override fun toString(): String {
        // Capacity 44 is the length of "GeneratedJsonAdapter(TripGeopointDataSchema)": 21 + 22 +
        // 1.
        val sb = StringBuilder(44)
        sb.append("GeneratedJsonAdapter(").append("TripGeopointDataSchema").append(')')
        return sb.toString()
    }

    /**
     * There is no presence check, so a missing key and an explicit null both give a null
     * tripGeopointInfo.
     */
    override fun fromJson(reader: JsonReader): TripGeopointDataSchema {
        var tripGeopointInfo: TripGeopointInfoSchema? = null
        reader.b()
        while (reader.n()) {
            when (reader.d0(options)) {
                -1 -> {
                    reader.h0()
                    reader.i0()
                }
                // A JSON null is accepted here and stored as is, unlike the required fields in the
                // other adapters.
                0 -> tripGeopointInfo = nullableTripGeopointInfoSchemaAdapter.fromJson(reader)
            }
        }
        reader.i()
        return TripGeopointDataSchema(tripGeopointInfo)
    }

    /**
     * A null tripGeopointInfo is still written under its key, handed to the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value: TripGeopointDataSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.r("tripGeopointInfo")
        nullableTripGeopointInfoSchemaAdapter.toJson(writer, value.tripGeopointInfo)
        writer.j()
    }
}
