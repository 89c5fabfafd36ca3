/*
 * Reads and writes UserDestinationSchema as an object with northeast and southwest keys. Both
 * corners go through the single UserLocationSchema adapter looked up in the constructor. fromJson
 * gathers the corners in any order, skips unknown keys and builds the model after the closing
 * brace; toJson writes northeast, then southwest.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDestinationSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDestinationSchema>() {
    private val options: JsonReader.Options = JsonReader.Options.of("northeast", "southwest")

    /**
     * Shared by both corners, even though it is requested under the name northeast.
     */
    private val userLocationSchemaAdapter: JsonAdapter<UserLocationSchema> =
        moshi.adapter<UserLocationSchema>(UserLocationSchema::class.java, emptySet(),
            "northeast")

    /**
     * 43 equals the length of GeneratedJsonAdapter(UserDestinationSchema): 21 + 21 + 1.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UserDestinationSchema").append(')')
    }

    override fun fromJson(reader: JsonReader): UserDestinationSchema {
        var northeast: UserLocationSchema? = null
        var southwest: UserLocationSchema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> northeast = userLocationSchemaAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("northeast", "northeast", reader)
                1 -> southwest = userLocationSchemaAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("southwest", "southwest", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so the name is skipped first
                    // and then its whole value, nested or not.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent corner raises missingProperty, with northeast checked first; a corner given as
        // JSON null has already failed inside the loop.
        return UserDestinationSchema(
            northeast = northeast ?: throw Util.missingProperty("northeast", "northeast", reader),
            southwest = southwest ?: throw Util.missingProperty("southwest", "southwest", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDestinationSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("northeast")
        userLocationSchemaAdapter.toJson(writer, value.northeast)
        writer.name("southwest")
        userLocationSchemaAdapter.toJson(writer, value.southwest)
        writer.endObject()
    }
}
