/*
 * Converts a GPS trail point object with "time", "location", "speed" and "accuracy" keys to and
 * from TripGeopointGpsTrailSchema. It uses one Moshi adapter per value type, and location goes to
 * the adapter for TripGeopointGpsLocationSchema. Reading makes one pass, storing each recognized
 * value in a nullable local, and requires all four once the object has ended. Writing emits the
 * keys in that fixed order.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripGeopointGpsTrailSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripGeopointGpsTrailSchema>() {
    /**
     * Options indices 0 to 3 follow this name order, and the when branches in fromJson depend on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("time", "location", "speed", "accuracy")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "time")

    private val tripGeopointGpsLocationSchemaAdapter: JsonAdapter<TripGeopointGpsLocationSchema> =
        moshi.adapter(TripGeopointGpsLocationSchema::class.java, emptySet(), "location")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "speed")

    /**
     * Moshi's int reading rejects numbers that have a fraction or do not fit an Int, so an
     * accuracy such as 4.5 throws instead of being rounded.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "accuracy")

    override fun toString(): String {
        // 48 is the 21-character prefix, the 26-character type name and the closing parenthesis.
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("TripGeopointGpsTrailSchema").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): TripGeopointGpsTrailSchema {
        var time: String? = null
        var location: TripGeopointGpsLocationSchema? = null
        var speed: Double? = null
        var accuracy: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its later value, and unknown keys are skipped together with
            // their values, nested objects included.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    time = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "time", reader)
                1 ->
                    location = tripGeopointGpsLocationSchemaAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("location", "location", reader)
                2 ->
                    speed = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("speed", "speed", reader)
                3 ->
                    accuracy = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accuracy", "accuracy", reader)
            }
        }
        reader.endObject()
        // The checks run in field order, so if both time and speed are missing the error names
        // time. Once they pass, Kotlin smart-casts all four locals to non-null for the constructor
        // below.
        if (time == null) {
            throw Util.missingProperty("time", "time", reader)
        }
        if (location == null) {
            throw Util.missingProperty("location", "location", reader)
        }
        if (speed == null) {
            throw Util.missingProperty("speed", "speed", reader)
        }
        if (accuracy == null) {
            throw Util.missingProperty("accuracy", "accuracy", reader)
        }
        return TripGeopointGpsTrailSchema(time, location, speed, accuracy)
    }

    override fun toJson(writer: JsonWriter, value: TripGeopointGpsTrailSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        stringAdapter.toJson(writer, value.time)
        writer.name("location")
        tripGeopointGpsLocationSchemaAdapter.toJson(writer, value.location)
        writer.name("speed")
        doubleAdapter.toJson(writer, value.speed)
        writer.name("accuracy")
        intAdapter.toJson(writer, value.accuracy)
        writer.endObject()
    }
}
