/*
 * Converts DeviceIdSchema to and from a JSON object holding one required deviceId string. fromJson
 * reads into a nullable local, then calls the constructor directly, because the only property has
 * no default.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Generated adapter mirroring the [Moshi] definition for [DeviceIdSchema].
 */
internal class DeviceIdSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceIdSchema>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("deviceId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    override fun toString(): String = "GeneratedJsonAdapter(DeviceIdSchema)"

    override fun fromJson(reader: JsonReader): DeviceIdSchema {
        var deviceId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their values; a repeated
            // deviceId overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, unlike an absent key, which throws only when
                // the object is built.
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

        return DeviceIdSchema(
            deviceId = deviceId ?: throw missingProperty("deviceId", "deviceId", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceIdSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        // The output always has exactly the one deviceId key, so it round-trips through fromJson.
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
