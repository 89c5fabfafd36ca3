/*
 * Reads and writes a trip location as a JSON object with two required numeric members, longitude
 * and latitude. fromJson walks the object's members and matches each name against the options
 * table. Both values go through one shared Double adapter, and unknown members are skipped.
 * Required checks run only after the whole object is consumed. toJson always emits both members in
 * a fixed order.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripLocationSchemaJsonAdapter(moshi: Moshi) : JsonAdapter<TripLocationSchema>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("longitude", "latitude")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "longitude")

    override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(").append("TripLocationSchema").append(')').toString()

    override fun fromJson(reader: JsonReader): TripLocationSchema {
        var longitude: Double? = null
        var latitude: Double? = null
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the position of the name in options, or -1 for a name not listed
            // there; a repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                1 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Absence is checked only after endObject: for {"latitude": 1.0} the loop finishes
        // normally and then missingProperty is thrown for longitude.
        reader.endObject()
        return TripLocationSchema(
            longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
            latitude ?: throw Util.missingProperty("latitude", "latitude", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TripLocationSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.endObject()
    }
}
