/*
 * Converts UserLocationSchema to and from a JSON object with the Double fields longitude and
 * latitude. fromJson reads names through the options table and decodes each value with the shared
 * Double adapter, then builds the schema once the object closes. toJson writes longitude first,
 * then latitude.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [UserLocationSchema].
 */
class UserLocationSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserLocationSchema>() {
    /**
     * Reading/writing from json will provide this names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("longitude","latitude")

    /**
     * Adapter to serialize/deserialize Double object.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType, emptySet(), "longitude"
    )

    override fun toString(): String = StringBuilder(40)
        .append("GeneratedJsonAdapter(")
        .append("UserLocationSchema")
        .append(')')
        .toString()

    /**
     * Converts json object to class object.
     */
    override fun fromJson(reader: JsonReader): UserLocationSchema {
        // Both coordinates are required and neither may be null; extra keys are skipped. Example:
        // {"latitude":2.5,"longitude":-1.0} yields longitude -1.0 and latitude 2.5.
        reader.beginObject()
        var longitude: Double? = null
        var latitude: Double? = null
        while(reader.hasNext()) {
            // Index 0 is longitude and 1 is latitude; -1 marks a name outside options.
            when(reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value too keeps the reader aligned on the next name.
                    reader.skipValue()
                }
                // If the key appears twice, the later value overwrites the earlier one.
                0 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "longitude", "longitude", reader
                )
                1 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "latitude", "latitude", reader
                )
            }
        }
        // The presence checks run only after the closing brace has been read.
        reader.endObject()
        return UserLocationSchema(
            longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
            latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader)
        )
    }

    /**
     * Converts a class object to json object.
     */
    override fun toJson(writer: JsonWriter, value: UserLocationSchema?) {
        // Null is rejected here; the nullSafe() wrapper is what turns null into a JSON null.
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
