/*
 * Converts UserOriginSchema to and from a JSON object whose two corner fields are nested location
 * objects and whose dwellDuration is a nested duration object. The adapters for both nested types
 * are obtained from the Moshi instance. The location adapter is reused for both northeast and
 * southwest. Nested values are read and written entirely by those adapters, so their own rules on
 * required, non-null fields apply inside each corner and inside the duration.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [UserOriginSchema].
 */
class UserOriginSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserOriginSchema>() {
    /**
     * Reading/writing from json will provide this names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("northeast","southwest","dwellDuration")

    /**
     * Adapter to serialize/deserialize UserLocationSchema object.
     */
    private val userLocationSchemaAdapter: JsonAdapter<UserLocationSchema> = moshi.adapter(
        UserLocationSchema::class.java, emptySet(), "northeast"
    )

    /**
     * Adapter to serialize/deserialize UserDurationSchema object.
     */
    private val userDurationSchemaAdapter: JsonAdapter<UserDurationSchema> = moshi.adapter(
        UserDurationSchema::class.java, emptySet(), "dwellDuration"
    )

    override fun toString(): String = StringBuilder(38)
        .append("GeneratedJsonAdapter(")
        .append("UserOriginSchema")
        .append(')')
        .toString()

    /**
     * Converts json object to class object.
     */
    override fun fromJson(reader: JsonReader): UserOriginSchema {
        // Example:
        // {"northeast":{"longitude":1,"latitude":2},"southwest":{"longitude":0,"latitude":0},"dwellDuration":{"minimum":1,"median":2,"maximum":3}}
        // yields two corners and one duration. Any of the three keys missing or null throws.
        reader.beginObject()
        var northeast: UserLocationSchema? = null
        var southwest: UserLocationSchema? = null
        var dwellDuration: UserDurationSchema? = null
        while(reader.hasNext()) {
            // Index 0 is northeast, 1 is southwest and 2 is dwellDuration; -1 marks an unknown
            // name.
            when(reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the whole value matters here because unknown values may be nested
                    // objects.
                    reader.skipValue()
                }
                // The nested adapter consumes the entire corner object, so errors inside it, such
                // as a missing latitude, surface from this call.
                0 -> northeast = userLocationSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "northeast", "northeast", reader
                )
                // Same adapter as northeast; the two corners differ only by key.
                1 -> southwest = userLocationSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "southwest", "southwest", reader
                )
                2 -> dwellDuration = userDurationSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dwellDuration", "dwellDuration", reader
                )
            }
        }
        // Top-level fields are checked only after this object closes, while nested checks have
        // already run inside the calls above.
        reader.endObject()
        return UserOriginSchema(
            northeast = northeast ?: throw Util.missingProperty("northeast", "northeast", reader),
            southwest = southwest ?: throw Util.missingProperty("southwest", "southwest", reader),
            dwellDuration = dwellDuration ?: throw Util.missingProperty("dwellDuration", "dwellDuration", reader)
        )
    }

    /**
     * Converts a class object to json object.
     */
    override fun toJson(writer: JsonWriter, value: UserOriginSchema?) {
        // The nested values are non-null properties, so only this top-level null needs a check.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written before its nested object, keeping the order northeast, southwest,
        // dwellDuration.
        writer.beginObject()
        writer.name("northeast")
        userLocationSchemaAdapter.toJson(writer, value.northeast)
        writer.name("southwest")
        userLocationSchemaAdapter.toJson(writer, value.southwest)
        writer.name("dwellDuration")
        userDurationSchemaAdapter.toJson(writer, value.dwellDuration)
        writer.endObject()
    }
}
