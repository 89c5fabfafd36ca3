/*
 * Maps TripUpdatePropertiesSchema to and from a JSON object with two optional string members.
 * fromJson reads both through one shared String adapter and ignores any other names. It never
 * throws for a missing label, so an empty object yields both fields null. toJson always writes
 * both names and passes any null straight to the string adapter.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TripUpdatePropertiesSchemaJsonAdapter(moshi: Moshi) : JsonAdapter<TripUpdatePropertiesSchema>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("userLabeledVehicleMode", "userLabeledDriverPassenger")

    /**
     * One adapter serves both members; the field name passed here is the first member's, but the
     * adapter is also used for the second.
     */
    private val nullableStringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "userLabeledVehicleMode")

    override fun toString(): String = StringBuilder(48).append("GeneratedJsonAdapter(").append("TripUpdatePropertiesSchema").append(')').toString()

    override fun fromJson(reader: JsonReader): TripUpdatePropertiesSchema {
        var userLabeledVehicleMode: String? = null
        var userLabeledDriverPassenger: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userLabeledVehicleMode = nullableStringAdapter.fromJson(reader)
                1 -> userLabeledDriverPassenger = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // No required check follows, so {} produces an object whose two labels are both null.
        reader.endObject()
        return TripUpdatePropertiesSchema(
            userLabeledVehicleMode,
            userLabeledDriverPassenger
        )
    }

    override fun toJson(writer: JsonWriter, value: TripUpdatePropertiesSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userLabeledVehicleMode")
        nullableStringAdapter.toJson(writer, value.userLabeledVehicleMode)
        writer.name("userLabeledDriverPassenger")
        nullableStringAdapter.toJson(writer, value.userLabeledDriverPassenger)
        writer.endObject()
    }
}
