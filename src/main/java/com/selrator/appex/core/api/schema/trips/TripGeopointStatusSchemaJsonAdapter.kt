/*
 * Converts TripGeopointStatusSchema to and from a JSON object with four optional keys: code,
 * version, requestId and errors. Each key is routed by its options index to a field adapter
 * obtained from Moshi once, at construction time, and a list adapter handles errors element by
 * element. Unknown keys are skipped, absent or null keys stay null, and writing emits all four
 * names in the same order as options.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class TripGeopointStatusSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TripGeopointStatusSchema>() {
    /**
     * Indices 0 to 3 follow this order and must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "version", "requestId", "errors")
    /**
     * javaObjectType requests the boxed Integer so that a JSON null can become a Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    /**
     * One string adapter serves both version and requestId, even though it is requested under the
     * name "version".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "version")
    private val nullableListOfTripGeopointStatusErrorSchemaAdapter:
        JsonAdapter<List<TripGeopointStatusErrorSchema>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java,
            TripGeopointStatusErrorSchema::class.java),
            emptySet(),
        "errors")
    /**
     * Buffer size 46 is 21 for the prefix, 24 for the type name and 1 for the parenthesis.
     */
    public override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("TripGeopointStatusSchema")
                .append(')')
        }
    }

    public override fun fromJson(reader: JsonReader): TripGeopointStatusSchema {
        var code: Int? = null
        var version: String? = null
        var requestId: String? = null
        var errors: List<TripGeopointStatusErrorSchema>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"code":200,"extra":1} sets code to 200 from index 0 and drops "extra"
            // through -1.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> code = nullableIntAdapter.fromJson(reader)
                1 -> version = nullableStringAdapter.fromJson(reader)
                2 -> requestId = nullableStringAdapter.fromJson(reader)
                // The list is read by the parameterized adapter, which converts each element with
                // the TripGeopointStatusErrorSchema adapter.
                3 -> errors = nullableListOfTripGeopointStatusErrorSchemaAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Keys that were never seen stay null, so an empty object gives all nulls.
        return TripGeopointStatusSchema(code = code, version = version, requestId = requestId, errors = errors)
    }

    public override fun toJson(writer: JsonWriter, value: TripGeopointStatusSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Order of names written mirrors options, so output always lists code, version, requestId
        // and errors.
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.name("requestId")
        nullableStringAdapter.toJson(writer, value.requestId)
        writer.name("errors")
        nullableListOfTripGeopointStatusErrorSchemaAdapter.toJson(writer, value.errors)
        writer.endObject()
    }
}
