package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripGeopointGpsTrailSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripGeopointGpsTrailSchema>() {
    /**
     * Option indices 0 to 3 map to time, location, speed and accuracy in the when branches; keep
     * this order in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.a("time", "location", "speed", "accuracy")

    private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(), "time")

    private val tripGeopointGpsLocationSchemaAdapter: JsonAdapter<TripGeopointGpsLocationSchema> =
        moshi.f(TripGeopointGpsLocationSchema::class.java, emptySet(), "location")

    private val doubleAdapter: JsonAdapter<Double> = moshi.f(Double::class.java, emptySet(), "speed")

    /**
     * Accuracy is read as Int, so a fractional JSON number fails to parse instead of being
     * truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.f(Int::class.java, emptySet(), "accuracy")

    override fun toString(): String {
        // Capacity 48 is the length of "GeneratedJsonAdapter(TripGeopointGpsTrailSchema)": 21 + 26
        // + 1.
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("TripGeopointGpsTrailSchema").append(')')
        return sb.toString()
    }

    /**
     * Each field starts null and is set when its key is seen. Null means missing after the loop,
     * so all four are required.
     */
    override fun fromJson(reader: JsonReader): TripGeopointGpsTrailSchema {
        var time: String? = null
        var location: TripGeopointGpsLocationSchema? = null
        var speed: Double? = null
        var accuracy: Int? = null
        reader.b()
        while (reader.n()) {
            when (reader.d0(options)) {
                -1 -> {
                    reader.h0()
                    reader.i0()
                }
                0 ->
                    time = stringAdapter.fromJson(reader)
                    ?: throw Util.t("time", "time", reader)
                1 ->
                    location = tripGeopointGpsLocationSchemaAdapter.fromJson(reader)
                    ?: throw Util.t("location", "location", reader)
                2 ->
                    speed = doubleAdapter.fromJson(reader)
                    ?: throw Util.t("speed", "speed", reader)
                3 ->
                    accuracy = intAdapter.fromJson(reader)
                    ?: throw Util.t("accuracy", "accuracy", reader)
            }
        }
        // Required fields are checked in declaration order, so with several missing, the first
        // reported is time.
        reader.i()
        if (time == null) {
            throw Util.l("time", "time", reader)
        }
        if (location == null) {
            throw Util.l("location", "location", reader)
        }
        if (speed == null) {
            throw Util.l("speed", "speed", reader)
        }
        if (accuracy == null) {
            throw Util.l("accuracy", "accuracy", reader)
        }
        return TripGeopointGpsTrailSchema(time, location, speed, accuracy)
    }

    /**
     * Fields are always written in declaration order: time, location, speed, accuracy.
     */
    override fun toJson(writer: JsonWriter, value: TripGeopointGpsTrailSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.r("time")
        stringAdapter.toJson(writer, value.time)
        writer.r("location")
        tripGeopointGpsLocationSchemaAdapter.toJson(writer, value.location)
        writer.r("speed")
        doubleAdapter.toJson(writer, value.speed)
        writer.r("accuracy")
        intAdapter.toJson(writer, value.accuracy)
        writer.j()
    }
}
