/*
 * Converts UserDurationSchema to and from a JSON object holding the integer fields minimum, median
 * and maximum. fromJson matches each name in the object against the options table and reads the
 * value with the shared Int adapter. It builds the schema only after the closing brace, once all
 * three fields are known. toJson writes the same three fields in a fixed order through one
 * JsonWriter.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [UserDurationSchema].
 */
class UserDurationSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDurationSchema>() {
    /**
     * Reading/writing from json will provide this names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("minimum", "median", "maximum")

    /**
     * Adapter to serialize/deserialize Int object.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "minimum"
    )

    override fun toString(): String = StringBuilder(40)
        .append("GeneratedJsonAdapter(")
        .append("UserDurationSchema")
        .append(')')
        .toString()

    /**
     * All three fields must appear with non-null values, in any order; unknown names are ignored
     * and a repeated name keeps its last value. Example:
     * {"median":7,"x":true,"minimum":5,"maximum":9} yields minimum 5, median 7, maximum 9.
     */
    override fun fromJson(reader: JsonReader): UserDurationSchema {
        reader.beginObject()
        // Null here means the field has not been seen yet, so a missing key can be told apart from
        // a real value of 0.
        var minimum: Int? = null
        var median: Int? = null
        var maximum: Int? = null
        while(reader.hasNext()) {
            // selectName returns the matched index in options (0 minimum, 1 median, 2 maximum), or
            // -1 for a name that is not listed.
            when(reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped along with its name, including any nested object
                    // or array, or the reader would not be positioned at the next name.
                    reader.skipValue()
                }
                // An explicit JSON null throws at once instead of leaving the field unset.
                0 -> minimum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "minimum", "minimum", reader
                )
                1 -> median = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "median", "median", reader
                )
                2 -> maximum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "maximum", "maximum", reader
                )
            }
        }
        // The missing-field checks below run only after the whole object has been consumed.
        reader.endObject()
        return UserDurationSchema(
            minimum = minimum ?: throw Util.missingProperty("minimum", "minimum", reader),
            median = median ?: throw Util.missingProperty("median", "median", reader),
            maximum = maximum ?: throw Util.missingProperty("maximum", "maximum", reader)
        )
    }

    /**
     * Converts a class object to json object.
     */
    override fun toJson(writer: JsonWriter, value: UserDurationSchema?) {
        // The adapter rejects null itself; a caller that needs a JSON null must wrap it with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is always minimum, median, maximum, whatever order the fields arrived in
        // when read.
        writer.beginObject()
        writer.name("minimum")
        intAdapter.toJson(writer, value.minimum)
        writer.name("median")
        intAdapter.toJson(writer, value.median)
        writer.name("maximum")
        intAdapter.toJson(writer, value.maximum)
        writer.endObject()
    }
}
