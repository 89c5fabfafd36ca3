/*
 * Converts TripGpsTrailSchema to and from JSON, and all four keys are required and non-null.
 * fromJson collects values into nullable locals, throws at once on a JSON null, and after the
 * object ends throws for the first absent key, checked in constructor order. One Int adapter
 * serves both accuracy and speed, and location is delegated to Moshi's TripLocationSchema adapter.
 * toJson writes all four names in fixed order.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class TripGpsTrailSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TripGpsTrailSchema>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accuracy", "location", "speed", "time")
    /**
     * Int::class.java gives the non-null Int adapter, which is reused for speed.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "accuracy")
    private val tripLocationSchemaAdapter: JsonAdapter<TripLocationSchema> = moshi.adapter(TripLocationSchema::class.java,
            emptySet(), "location")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "time")
    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("TripGpsTrailSchema").append(')') }

    public override fun fromJson(reader: JsonReader): TripGpsTrailSchema {
        // Nullable locals mark which keys have been seen, and null here means the key has not been
        // read yet.
        var accuracy: Int? = null
        var location: TripLocationSchema? = null
        var speed: Int? = null
        var time: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0 to 3 match options: accuracy, location, speed and time.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required key fails immediately, naming both the property
                    // and the JSON key.
                    accuracy = intAdapter.fromJson(reader) ?: throw unexpectedNull("accuracy", "accuracy",
                        reader)
                }
                1 -> {
                    location = tripLocationSchemaAdapter.fromJson(reader) ?: throw unexpectedNull("location",
                        "location", reader)
                }
                2 -> {
                    speed = intAdapter.fromJson(reader) ?: throw unexpectedNull("speed", "speed", reader)
                }
                3 -> {
                    // A repeated key simply replaces the earlier string.
                    time = stringAdapter.fromJson(reader) ?: throw unexpectedNull("time", "time", reader)
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so for {"accuracy":5,"location":{},"speed":0}, the missing
        // time key is reported, and with several keys missing, accuracy is reported first.
        return TripGpsTrailSchema(
        accuracy = accuracy ?: throw missingProperty("accuracy", "accuracy", reader),
        location = location ?: throw missingProperty("location", "location", reader),
        speed = speed ?: throw missingProperty("speed", "speed", reader),
        time = time ?: throw missingProperty("time", "time", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: TripGpsTrailSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // No null checks are needed here because every property is non-null by type.
        writer.beginObject()
        writer.name("accuracy")
        intAdapter.toJson(writer, value.accuracy)
        writer.name("location")
        tripLocationSchemaAdapter.toJson(writer, value.location)
        writer.name("speed")
        intAdapter.toJson(writer, value.speed)
        writer.name("time")
        stringAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
