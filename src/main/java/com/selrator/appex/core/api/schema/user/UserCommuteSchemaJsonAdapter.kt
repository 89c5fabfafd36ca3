/*
 * Converts the eight-key commute JSON object to and from UserCommuteSchema. The constructor looks
 * up one Moshi adapter for each distinct value type, so the two day-of-week ints share intAdapter
 * and the two times share userTimeSchemaAdapter. fromJson matches keys against the prebuilt
 * options table and stores each value in a nullable local. Only after the closing brace does it
 * check that all eight keys were seen. toJson writes the same eight keys in a fixed order.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserCommuteSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserCommuteSchema>() {
    /**
     * The position of each name is the index that selectName returns, so the when branches in
     * fromJson must follow this order; for example, departureTime is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("likelihood", "origin",
        "departureDayOfWeek", "departureTime", "destination", "arrivalDayOfWeek", "arrivalTime",
        "updatedTs")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
        emptySet(), "likelihood")

    private val userOriginSchemaAdapter: JsonAdapter<UserOriginSchema> =
        moshi.adapter<UserOriginSchema>(UserOriginSchema::class.java, emptySet(), "origin")

    /**
     * Serves both departureDayOfWeek and arrivalDayOfWeek; any Int is accepted, and no day range
     * is checked here.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "departureDayOfWeek")

    /**
     * Serves both departureTime and arrivalTime.
     */
    private val userTimeSchemaAdapter: JsonAdapter<UserTimeSchema> =
        moshi.adapter<UserTimeSchema>(UserTimeSchema::class.java, emptySet(), "departureTime")

    private val userDestinationSchemaAdapter: JsonAdapter<UserDestinationSchema> =
        moshi.adapter<UserDestinationSchema>(UserDestinationSchema::class.java, emptySet(),
            "destination")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "updatedTs")

    /**
     * 39 is the exact length of GeneratedJsonAdapter(UserCommuteSchema): 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UserCommuteSchema").append(')')
    }

    override fun fromJson(reader: JsonReader): UserCommuteSchema {
        // Null here means the key has not been seen yet; a JSON null in the input is rejected
        // inside the loop, so it never reaches these locals.
        var likelihood: Double? = null
        var origin: UserOriginSchema? = null
        var departureDayOfWeek: Int? = null
        var departureTime: UserTimeSchema? = null
        var destination: UserDestinationSchema? = null
        var arrivalDayOfWeek: Int? = null
        var arrivalTime: UserTimeSchema? = null
        var updatedTs: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> likelihood = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "likelihood", "likelihood", reader)
                1 -> origin = userOriginSchemaAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("origin", "origin", reader)
                2 -> departureDayOfWeek = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "departureDayOfWeek", "departureDayOfWeek", reader)
                3 -> departureTime = userTimeSchemaAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("departureTime", "departureTime", reader)
                4 -> destination = userDestinationSchemaAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("destination", "destination", reader)
                5 -> arrivalDayOfWeek = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "arrivalDayOfWeek", "arrivalDayOfWeek", reader)
                6 -> arrivalTime = userTimeSchemaAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("arrivalTime", "arrivalTime", reader)
                7 -> updatedTs = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "updatedTs", "updatedTs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before validation, so a missing key is reported only after
        // the whole object has been read.
        reader.endObject()
        // Required keys are checked in constructor-argument order, so if both origin and updatedTs
        // are absent, the error names origin.
        return UserCommuteSchema(
            likelihood = likelihood ?: throw Util.missingProperty("likelihood", "likelihood",
                reader),
            origin = origin ?: throw Util.missingProperty("origin", "origin", reader),
            departureDayOfWeek = departureDayOfWeek ?: throw Util.missingProperty(
                "departureDayOfWeek", "departureDayOfWeek", reader),
            departureTime = departureTime ?: throw Util.missingProperty("departureTime",
                "departureTime", reader),
            destination = destination ?: throw Util.missingProperty("destination", "destination",
                reader),
            arrivalDayOfWeek = arrivalDayOfWeek ?: throw Util.missingProperty("arrivalDayOfWeek",
                "arrivalDayOfWeek", reader),
            arrivalTime = arrivalTime ?: throw Util.missingProperty("arrivalTime", "arrivalTime",
                reader),
            updatedTs = updatedTs ?: throw Util.missingProperty("updatedTs", "updatedTs", reader)
        )
    }

    /**
     * A null value throws here; nullable values must be written through nullSafe, which handles
     * null before this method is called.
     */
    override fun toJson(writer: JsonWriter, value: UserCommuteSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order whatever order they were read in, and each nested
        // value is emitted by its own adapter inside this object.
        writer.beginObject()
        writer.name("likelihood")
        doubleAdapter.toJson(writer, value.likelihood)
        writer.name("origin")
        userOriginSchemaAdapter.toJson(writer, value.origin)
        writer.name("departureDayOfWeek")
        intAdapter.toJson(writer, value.departureDayOfWeek)
        writer.name("departureTime")
        userTimeSchemaAdapter.toJson(writer, value.departureTime)
        writer.name("destination")
        userDestinationSchemaAdapter.toJson(writer, value.destination)
        writer.name("arrivalDayOfWeek")
        intAdapter.toJson(writer, value.arrivalDayOfWeek)
        writer.name("arrivalTime")
        userTimeSchemaAdapter.toJson(writer, value.arrivalTime)
        writer.name("updatedTs")
        stringAdapter.toJson(writer, value.updatedTs)
        writer.endObject()
    }
}
