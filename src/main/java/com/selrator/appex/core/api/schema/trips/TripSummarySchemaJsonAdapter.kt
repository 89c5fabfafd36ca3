/*
 * Converts the trip summary envelope between JSON and TripSummarySchema by handing each member to
 * the adapter Moshi resolves for its type. fromJson collects the three members into locals, skips
 * unrecognised names, and builds the object once the closing brace is read. status and data must
 * be present and non-null, while paging may be missing or null. toJson writes all three names in a
 * fixed order.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripSummarySchemaJsonAdapter(moshi: Moshi) : JsonAdapter<TripSummarySchema>() {
    private val options = JsonReader.Options.of("status", "data", "paging")

    private val tripsStatusSchemaAdapter =
        moshi.adapter<TripsStatusSchema>(TripsStatusSchema::class.java, emptySet(), "status")

    private val tripsDataSchemaAdapter = moshi.adapter<TripsDataSchema>(TripsDataSchema::class.java, emptySet(), "data")

    private val nullableTripsPagingSchemaAdapter =
        moshi.adapter<TripsPagingSchema>(TripsPagingSchema::class.java, emptySet(), "paging")

    override fun toString(): String = StringBuilder(39)
        .append("GeneratedJsonAdapter(")
        .append("TripSummarySchema")
        .append(')')
        .toString()

    override fun fromJson(reader: JsonReader): TripSummarySchema {
        var status: TripsStatusSchema? = null
        var data: TripsDataSchema? = null
        // Stays null when the paging member never appears, and no error is raised for that case.
        var paging: TripsPagingSchema? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the delegate yields null, reading fails at once with unexpectedNull, while a
                // status that never appears fails later with missingProperty.
                0 -> status = tripsStatusSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                1 -> data = tripsDataSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
                2 -> paging = nullableTripsPagingSchemaAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TripSummarySchema(
            status ?: throw Util.missingProperty("status", "status", reader),
            data ?: throw Util.missingProperty("data", "data", reader),
            paging
        )
    }

    override fun toJson(writer: JsonWriter, value: TripSummarySchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        tripsStatusSchemaAdapter.toJson(writer, value.status)
        writer.name("data")
        tripsDataSchemaAdapter.toJson(writer, value.data)
        // paging is handed to its delegate even when null, so that adapter decides how a null is
        // written.
        writer.name("paging")
        nullableTripsPagingSchemaAdapter.toJson(writer, value.paging)
        writer.endObject()
    }
}
