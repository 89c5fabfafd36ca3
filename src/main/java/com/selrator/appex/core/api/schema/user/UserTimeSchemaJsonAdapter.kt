/*
 * Converts UserTimeSchema to and from a JSON object with the integer fields earliest, median and
 * latest. fromJson dispatches each name through the options table to the shared Int adapter and
 * builds the schema after the object closes. toJson writes the three fields back in the same
 * order.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [UserTimeSchema].
 */
class UserTimeSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserTimeSchema>() {
    /**
     * Reading/writing from json will provide this names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("earliest","median","latest")

    /**
     * Adapter to serialize/deserialize Int object.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "earliest"
    )

    override fun toString(): String = StringBuilder(36)
        .append("GeneratedJsonAdapter(")
        .append("UserTimeSchema")
        .append(')')
        .toString()

    /**
     * Converts json object to class object.
     */
    override fun fromJson(reader: JsonReader): UserTimeSchema {
        // All three keys are required and non-null, unknown keys are skipped, and a repeated key
        // keeps its last value. The three values are not checked against each other, so earliest
        // may exceed latest. Example: {"latest":9,"earliest":3,"median":5} yields 3, 5, 9.
        reader.beginObject()
        // Null marks a field as not yet read, so a missing key can be told apart from 0.
        var earliest: Int? = null
        var median: Int? = null
        var latest: Int? = null
        while(reader.hasNext()) {
            // Index 0 is earliest, 1 is median and 2 is latest; -1 marks a name that is not
            // listed.
            when(reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed with its name, or the next selectName would read
                    // it as a name.
                    reader.skipValue()
                }
                // A JSON null for this field throws instead of defaulting.
                0 -> earliest = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "earliest", "earliest", reader
                )
                1 -> median = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "median", "median", reader
                )
                2 -> latest = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "latest", "latest", reader
                )
            }
        }
        // Missing fields are reported only after the closing brace has been consumed.
        reader.endObject()
        return UserTimeSchema(
            earliest = earliest ?: throw Util.missingProperty("earliest", "earliest", reader),
            median = median ?: throw Util.missingProperty("median", "median", reader),
            latest = latest ?: throw Util.missingProperty("latest", "latest", reader)
        )
    }

    /**
     * Converts a class object to json object.
     */
    override fun toJson(writer: JsonWriter, value: UserTimeSchema?) {
        // Null input throws; use nullSafe() for nullable output.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The fields are always written as earliest, median, latest.
        writer.beginObject()
        writer.name("earliest")
        intAdapter.toJson(writer, value.earliest)
        writer.name("median")
        intAdapter.toJson(writer, value.median)
        writer.name("latest")
        intAdapter.toJson(writer, value.latest)
        writer.endObject()
    }
}
