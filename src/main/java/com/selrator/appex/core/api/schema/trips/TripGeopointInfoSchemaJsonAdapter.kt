/*
 * Maps JSON objects to and from TripGeopointInfoSchema, whose single property gpsTrails is a
 * nullable list of TripGeopointGpsTrailSchema. Reading matches each key against prebuilt options,
 * hands the list to an adapter obtained from Moshi, and skips any other key. Writing always emits
 * the gpsTrails name and leaves the list adapter and the writer to decide how a null list is
 * written.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class TripGeopointInfoSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TripGeopointInfoSchema>() {
    /**
     * Index 0 here is the value that selectName returns for "gpsTrails", and it must stay aligned
     * with the when branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gpsTrails")
    /**
     * Built once from a parameterized List type, so each element goes through Moshi's adapter for
     * TripGeopointGpsTrailSchema.
     */
    private val nullableListOfTripGeopointGpsTrailSchemaAdapter:
        JsonAdapter<List<TripGeopointGpsTrailSchema>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java,
            TripGeopointGpsTrailSchema::class.java),
            emptySet(),
        "gpsTrails")
    /**
     * Capacity 44 is the exact length: 21 chars of prefix, 22 of type name, 1 for the parenthesis.
     */
    public override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("TripGeopointInfoSchema")
                     .append(')')
        }

    public override fun fromJson(reader: JsonReader): TripGeopointInfoSchema {
        var gpsTrails: List<TripGeopointGpsTrailSchema>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed so that an unknown key and its whole value, even a
                    // nested object or array, are consumed before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> gpsTrails =
                        nullableListOfTripGeopointGpsTrailSchemaAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // An absent key leaves gpsTrails null rather than failing.
        return TripGeopointInfoSchema(
            gpsTrails = gpsTrails,
        )
    }

    public override fun toJson(writer: JsonWriter, value: TripGeopointInfoSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gpsTrails")
        nullableListOfTripGeopointGpsTrailSchemaAdapter.toJson(writer, value.gpsTrails)
        writer.endObject()
    }
}
