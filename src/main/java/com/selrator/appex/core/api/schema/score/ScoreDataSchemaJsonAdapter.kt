/*
 * Converts between JSON objects and ScoreDataSchema with Moshi. fromJson reads the object in one
 * pass. It matches each name against a fixed options table, whose index picks the field, and holds
 * each value in a nullable local. Only after endObject does it build the instance, so field order
 * in the input does not matter, and a null or absent value fails for every field except
 * distractedDrivingScore. toJson writes all twelve names in a fixed order, passing each value to
 * one of four per-type adapters taken once from Moshi at construction.
 */
package com.selrator.appex.core.api.schema.score

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScoreDataSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScoreDataSchema>() {
    /**
     * Each name's position here is the case number used in fromJson, so reordering or inserting
     * names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brakingScore",
        "distractedDrivingScore", "earliestActiveDatetime", "latestActiveDatetime", "observedDays",
        "score", "speedingScore", "timeCalculated", "timeOfDayScore", "totalMiles", "tripCount",
        "userId")

    /**
     * Shared by the six non-null Int fields; the last argument names the property only for error
     * reporting.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "brakingScore")

    /**
     * Uses the boxed Integer type so that distractedDrivingScore can be read and written as null
     * instead of being rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "distractedDrivingScore")

    /**
     * Serves all four String fields, including both datetimes, which are kept as raw text.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "earliestActiveDatetime")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "totalMiles")

    /**
     * The capacity of 37 is the exact length of the text built below (21 + 15 + 1), so the builder
     * never has to grow.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ScoreDataSchema").append(')')
    }

    override fun fromJson(reader: JsonReader): ScoreDataSchema {
        // Null in these locals means the name has not been seen yet; the constructor call below
        // turns a remaining null into a missing-property error.
        var brakingScore: Int? = null
        var distractedDrivingScore: Int? = null
        var earliestActiveDatetime: String? = null
        var latestActiveDatetime: String? = null
        var observedDays: Int? = null
        var score: Int? = null
        var speedingScore: Int? = null
        var timeCalculated: String? = null
        var timeOfDayScore: Int? = null
        var totalMiles: Float? = null
        var tripCount: Int? = null
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index from options, or -1 for any other name.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown names and their values are consumed and dropped, so extra fields in
                    // the payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails at once with
                    // unexpectedNull. A name that repeats simply overwrites the earlier value.
                    brakingScore = this.intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("brakingScore", "brakingScore", reader)
                }
                // Only this branch accepts null, and an absent name also leaves the field null in
                // the result.
                1 -> distractedDrivingScore = this.nullableIntAdapter.fromJson(reader)
                2 -> earliestActiveDatetime = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("earliestActiveDatetime", "earliestActiveDatetime", reader)
                3 -> latestActiveDatetime = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("latestActiveDatetime", "latestActiveDatetime", reader)
                4 -> observedDays = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("observedDays", "observedDays", reader)
                5 -> score = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("score", "score", reader)
                6 -> speedingScore = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("speedingScore", "speedingScore", reader)
                7 -> timeCalculated = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("timeCalculated", "timeCalculated", reader)
                8 -> timeOfDayScore = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("timeOfDayScore", "timeOfDayScore", reader)
                // Read through the Float adapter, so the number is narrowed to single precision.
                9 -> totalMiles = this.floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("totalMiles", "totalMiles", reader)
                10 -> tripCount = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("tripCount", "tripCount", reader)
                11 -> userId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("userId", "userId", reader)
            }
        }
        // The object is fully consumed before the required-field checks below run.
        reader.endObject()
        // Any required local that is still null means its name never appeared. Arguments are
        // evaluated left to right, so the first such field is reported; an object missing both
        // score and userId reports score.
        return ScoreDataSchema(
            brakingScore = brakingScore ?: throw Util.missingProperty("brakingScore", "brakingScore", reader),
            distractedDrivingScore = distractedDrivingScore,
            earliestActiveDatetime = earliestActiveDatetime ?:
                    throw Util.missingProperty("earliestActiveDatetime", "earliestActiveDatetime", reader),
            latestActiveDatetime = latestActiveDatetime ?:
                    throw Util.missingProperty("latestActiveDatetime", "latestActiveDatetime", reader),
            observedDays = observedDays ?: throw Util.missingProperty("observedDays", "observedDays", reader),
            score = score ?: throw Util.missingProperty("score", "score", reader),
            speedingScore = speedingScore ?: throw Util.missingProperty("speedingScore", "speedingScore", reader),
            timeCalculated = timeCalculated ?:
                    throw Util.missingProperty("timeCalculated", "timeCalculated", reader),
            timeOfDayScore = timeOfDayScore ?:
                    throw Util.missingProperty("timeOfDayScore", "timeOfDayScore", reader),
            totalMiles = totalMiles ?: throw Util.missingProperty("totalMiles", "totalMiles", reader),
            tripCount = tripCount ?: throw Util.missingProperty("tripCount", "tripCount", reader),
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
        )
    }

    /**
     * Writing a null value is refused here; callers must wrap the adapter with nullSafe() to emit
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ScoreDataSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brakingScore")
        this.intAdapter.toJson(writer, value.brakingScore)
        // The nullable adapter passes a null value on to the writer, and the writer's
        // serializeNulls setting decides whether this pair is kept.
        writer.name("distractedDrivingScore")
        this.nullableIntAdapter.toJson(writer, value.distractedDrivingScore)
        writer.name("earliestActiveDatetime")
        this.stringAdapter.toJson(writer, value.earliestActiveDatetime)
        writer.name("latestActiveDatetime")
        this.stringAdapter.toJson(writer, value.latestActiveDatetime)
        writer.name("observedDays")
        this.intAdapter.toJson(writer, value.observedDays)
        writer.name("score")
        this.intAdapter.toJson(writer, value.score)
        writer.name("speedingScore")
        this.intAdapter.toJson(writer, value.speedingScore)
        writer.name("timeCalculated")
        this.stringAdapter.toJson(writer, value.timeCalculated)
        writer.name("timeOfDayScore")
        this.intAdapter.toJson(writer, value.timeOfDayScore)
        writer.name("totalMiles")
        this.floatAdapter.toJson(writer, value.totalMiles)
        writer.name("tripCount")
        this.intAdapter.toJson(writer, value.tripCount)
        writer.name("userId")
        this.stringAdapter.toJson(writer, value.userId)
        writer.endObject()
    }
}
