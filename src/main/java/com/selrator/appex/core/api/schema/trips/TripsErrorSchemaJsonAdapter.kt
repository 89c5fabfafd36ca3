/*
 * Reads and writes TripsErrorSchema, whose two string members default to null when absent.
 * fromJson records which members it actually read in a bitmask. It then builds the object through
 * the constructor that takes the two values, the mask and a marker argument, so fields whose bits
 * stay set receive their declared defaults. That constructor is found by reflection on first use
 * and cached in a volatile field. toJson writes both members unconditionally.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TripsErrorSchemaJsonAdapter(moshi: Moshi) : JsonAdapter<TripsErrorSchema>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "message")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "code"
    )
    /**
     * Volatile so that a constructor cached by one thread is seen by the others; two threads
     * racing here each perform the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TripsErrorSchema>? =
        null

    override fun toString(): String = StringBuilder(38)
        .append("GeneratedJsonAdapter(")
        .append("TripsErrorSchema")
        .append(')')
        .toString()

    override fun fromJson(reader: JsonReader): TripsErrorSchema {
        var code: String? = null
        var message: String? = null
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    // 4294967294L converted to Int is -2, which has every bit set except bit 0, so
                    // this clears only the bit for code; the message branch uses -3 to clear bit
                    // 1.
                    mask = mask and 4294967294L.toInt()
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294967293L.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor: Constructor<TripsErrorSchema>? = constructorRef
        if (localConstructor == null) {
            localConstructor = TripsErrorSchema::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // Example: if only "message" was read, mask is -3, so bit 0 stays set and code takes its
        // default null; the trailing null fills the marker parameter.
        return localConstructor.newInstance(code, message, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TripsErrorSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
