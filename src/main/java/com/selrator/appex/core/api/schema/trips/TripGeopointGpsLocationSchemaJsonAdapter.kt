/*
 * Converts a JSON object with numeric "latitude" and "longitude" keys to
 * TripGeopointGpsLocationSchema and back. Reading takes keys in any order and skips unknown ones.
 * Once the object ends, it throws if either coordinate was null or missing. Writing emits
 * latitude, then longitude.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripGeopointGpsLocationSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripGeopointGpsLocationSchema>() {
    private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

    /**
     * One Double adapter is shared by both coordinates, since both have the same type.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "latitude")

    override fun toString(): String {
        // 51 is the 21-character prefix, the 29-character type name and the closing parenthesis.
        val sb = StringBuilder(51)
        sb.append("GeneratedJsonAdapter(").append("TripGeopointGpsLocationSchema").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): TripGeopointGpsLocationSchema {
        var latitude: Double? = null
        var longitude: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null coordinate comes back from the adapter as null and is turned into an
                // exception naming the field, so a stored coordinate is never null.
                0 ->
                    latitude = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                1 ->
                    longitude = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("longitude", "longitude", reader)
            }
        }
        reader.endObject()
        // Latitude is checked before longitude, so an empty object {} is reported as missing
        // latitude.
        if (latitude == null) {
            throw Util.missingProperty("latitude", "latitude", reader)
        }
        if (longitude == null) {
            throw Util.missingProperty("longitude", "longitude", reader)
        }
        return TripGeopointGpsLocationSchema(latitude, longitude)
    }

    override fun toJson(writer: JsonWriter, value: TripGeopointGpsLocationSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }
}
