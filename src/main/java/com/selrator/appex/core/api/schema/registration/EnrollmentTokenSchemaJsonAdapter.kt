/*
 * Converts EnrollmentTokenSchema to and from a JSON object keyed access_token, token_type,
 * expires_in and scope. fromJson walks the object once and stores each recognised value in a
 * nullable local. Only after endObject does it check that all four were seen, and then it calls
 * the constructor. toJson emits the same keys in the same order, and one string adapter serves
 * every field.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Generated adapter mirroring the [Moshi] definition for [EnrollmentTokenSchema].
 */
internal class EnrollmentTokenSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EnrollmentTokenSchema>() {
    /**
     * JSON names, not property names, are listed here; their order gives the indexes 0 to 3 used
     * in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("access_token", "token_type", "expires_in", "scope")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")

    override fun toString(): String = "GeneratedJsonAdapter(EnrollmentTokenSchema)"

    override fun fromJson(reader: JsonReader): EnrollmentTokenSchema {
        var accessToken: String? = null
        var tokenType: String? = null
        var expiresIn: String? = null
        var scope: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors name both the Kotlin property and the JSON key, e.g. accessToken and
                // access_token, so a failure points at the wire name.
                0 ->
                    accessToken =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("accessToken", "access_token", reader)
                1 ->
                    tokenType =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("tokenType", "token_type", reader)
                2 ->
                    expiresIn =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("expiresIn", "expires_in", reader)
                3 ->
                    scope =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("scope", "scope", reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys are checked in constructor order, so an object lacking both token_type and
        // scope reports token_type first.
        return EnrollmentTokenSchema(
            accessToken = accessToken ?: throw missingProperty("accessToken", "access_token", reader),
            tokenType = tokenType ?: throw missingProperty("tokenType", "token_type", reader),
            expiresIn = expiresIn ?: throw missingProperty("expiresIn", "expires_in", reader),
            scope = scope ?: throw missingProperty("scope", "scope", reader),
        )
    }

    /**
     * Every property is non-null, so all four keys are always written.
     */
    override fun toJson(writer: JsonWriter, value: EnrollmentTokenSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("token_type")
        stringAdapter.toJson(writer, value.tokenType)
        writer.name("expires_in")
        stringAdapter.toJson(writer, value.expiresIn)
        writer.name("scope")
        stringAdapter.toJson(writer, value.scope)
        writer.endObject()
    }
}
