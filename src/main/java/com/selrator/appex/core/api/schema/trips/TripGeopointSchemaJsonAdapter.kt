/*
 * Converts TripGeopointSchema to and from a JSON object with two optional nested objects, status
 * and geopointData. Each nested object is delegated to the adapter that Moshi supplies for its
 * type, so this class only routes keys. Unknown keys are skipped, missing or null keys stay null,
 * and writing always emits both names in a fixed order.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TripGeopointSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TripGeopointSchema>() {
    /**
     * Order defines selectName indices: "status" is 0 and "geopointData" is 1, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "geopointData")
    private val nullableTripGeopointStatusSchemaAdapter:
        JsonAdapter<TripGeopointStatusSchema?> = moshi.adapter(TripGeopointStatusSchema::class.java, emptySet(), "status")
    private val nullableTripGeopointDataSchemaAdapter:
        JsonAdapter<TripGeopointDataSchema?> = moshi.adapter(TripGeopointDataSchema::class.java, emptySet(), "geopointData")
    public override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("TripGeopointSchema")
                     .append(')')
        }

    public override fun fromJson(reader: JsonReader): TripGeopointSchema {
        var status: TripGeopointStatusSchema? = null
        var geopointData: TripGeopointDataSchema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, which sends it to the skip branch.
            when (reader.selectName(options)) {
                -1 -> {
                    // skipName before skipValue keeps the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null or a duplicate key is accepted, and the last value read is kept.
                0 -> status = nullableTripGeopointStatusSchemaAdapter.fromJson(reader)
                1 -> geopointData = nullableTripGeopointDataSchemaAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No property is required, so an empty object {} yields a schema with both fields null.
        return TripGeopointSchema(
            status = status,
            geopointData = geopointData,
        )
    }

    public override fun toJson(writer: JsonWriter, value: TripGeopointSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written even for null values, and how a null is written depends on the nested
        // adapter and the writer.
        writer.name("status")
        nullableTripGeopointStatusSchemaAdapter.toJson(writer, value.status)
        writer.name("geopointData")
        nullableTripGeopointDataSchemaAdapter.toJson(writer, value.geopointData)
        writer.endObject()
    }
}
