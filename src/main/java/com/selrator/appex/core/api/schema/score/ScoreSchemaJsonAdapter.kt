/*
 * Reads and writes the data envelope around a score record with Moshi. fromJson scans the
 * top-level object and skips every name except data. It hands that value to the ScoreDataSchema
 * adapter fetched from Moshi, and throws when data is null or absent. toJson writes only that one
 * key.
 */
package com.selrator.appex.core.api.schema.score

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScoreSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScoreSchema>() {
    /**
     * Index 0 is the data name; any other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val scoreDataSchemaAdapter: JsonAdapter<ScoreDataSchema> =
        moshi.adapter(ScoreDataSchema::class.java, emptySet(), "data")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ScoreSchema").append(')')
    }

    override fun fromJson(reader: JsonReader): ScoreSchema {
        var data: ScoreDataSchema? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = this.scoreDataSchemaAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("data", "data", reader)
                }
            }
        }
        reader.endObject()
        // Runs after endObject; an empty object {} or one without data fails here with
        // missingProperty.
        return ScoreSchema(
            data = data ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    /**
     * Refuses a null envelope; callers need nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value: ScoreSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.scoreDataSchemaAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
