package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripDetailsDataSchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<TripDetailsDataSchema>() {
    /**
     * Option indices follow this name order, so index 0 in the read loop means "tripInfo";
     * reordering names would misroute values.
     */
    private val options: JsonReader.Options = JsonReader.Options.a("tripInfo")

    private val tripInfoSchemaAdapter: JsonAdapter<TripInfoSchema> = moshi.f(TripInfoSchema::class.java, emptySet(), "tripInfo")

    override fun toString(): String {
        // Capacity 43 is the exact length of "GeneratedJsonAdapter(TripDetailsDataSchema)": 21 +
        // 21 + 1.
        val sb = StringBuilder(43)
        sb.append("GeneratedJsonAdapter(").append("TripDetailsDataSchema").append(')')
        return sb.toString()
    }

    /**
     * A missing "tripInfo" and an explicit JSON null both throw, so the result always carries a
     * non-null tripInfo.
     */
    override fun fromJson(reader: JsonReader): TripDetailsDataSchema {
        var tripInfo: TripInfoSchema? = null
        reader.b()
        while (reader.n()) {
            when (reader.d0(options)) {
                -1 -> {
                    reader.h0()
                    reader.i0()
                }
                0 ->
                    tripInfo = tripInfoSchemaAdapter.fromJson(reader)
                    ?: throw Util.t("tripInfo", "tripInfo", reader)
            }
        }
        reader.i()
        if (tripInfo == null) {
            throw Util.l("tripInfo", "tripInfo", reader)
        }
        return TripDetailsDataSchema(tripInfo)
    }

    /**
     * Writing null is rejected here; nullable output has to go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TripDetailsDataSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.r("tripInfo")
        tripInfoSchemaAdapter.toJson(writer, value.tripInfo)
        writer.j()
    }
}
