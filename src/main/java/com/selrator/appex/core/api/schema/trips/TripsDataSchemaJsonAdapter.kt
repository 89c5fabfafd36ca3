/*
 * Translates the data block of a trips response, made of a since string, an until string and a
 * trip list, to and from JSON. One String adapter covers since and until. A list adapter built for
 * List<TripDataSchema> passes each element to whatever adapter Moshi resolves for that element
 * type. Every member is optional on read, so a missing member leaves its field null, and unknown
 * names are skipped.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TripsDataSchemaJsonAdapter(moshi: Moshi) : JsonAdapter<TripsDataSchema>() {
    private val options = JsonReader.Options.of("since", "until", "trips")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "since")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi picks a collection adapter for
     * TripDataSchema elements rather than one for a raw List.
     */
    private val nullableListOfTripDataSchemaAdapter =
        moshi.adapter<List<TripDataSchema>>(Types.newParameterizedType(List::class.java, TripDataSchema::class.java), emptySet(), "trips")

    override fun toString(): String = StringBuilder(37)
        .append("GeneratedJsonAdapter(")
        .append("TripsDataSchema")
        .append(')')
        .toString()

    override fun fromJson(reader: JsonReader): TripsDataSchema {
        var since: String? = null
        var until: String? = null
        var trips: List<TripDataSchema>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> since = nullableStringAdapter.fromJson(reader)
                1 -> until = nullableStringAdapter.fromJson(reader)
                // An empty JSON array gives an empty list, which differs from the null left when
                // trips is absent.
                2 -> trips = nullableListOfTripDataSchemaAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TripsDataSchema(
            since,
            until,
            trips
        )
    }

    override fun toJson(writer: JsonWriter, value: TripsDataSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("since")
        nullableStringAdapter.toJson(writer, value.since)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value.until)
        writer.name("trips")
        nullableListOfTripDataSchemaAdapter.toJson(writer, value.trips)
        writer.endObject()
    }
}
