/*
 * Converts ReconnectRequestSchema to and from a JSON object with a single required deviceId key,
 * following the same logic as the DeviceIdSchema adapter key for key. Reading stores the value in
 * a nullable local and builds the object only once the whole JSON object has been consumed.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Generated adapter mirroring the [Moshi] definition for [ReconnectRequestSchema].
 */
internal class ReconnectRequestSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReconnectRequestSchema>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("deviceId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    override fun toString(): String = "GeneratedJsonAdapter(ReconnectRequestSchema)"

    override fun fromJson(reader: JsonReader): ReconnectRequestSchema {
        var deviceId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws unexpectedNull at once, and a later duplicate key replaces an
                // earlier value.
                0 -> deviceId =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "deviceId",
                        "deviceId",
                        reader,
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object with no deviceId, such as {}, fails here with missingProperty.
        return ReconnectRequestSchema(
            deviceId = deviceId ?: throw missingProperty("deviceId", "deviceId", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ReconnectRequestSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes {"deviceId": value}, the same shape that fromJson accepts.
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
