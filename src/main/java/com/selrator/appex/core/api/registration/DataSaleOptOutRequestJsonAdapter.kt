/*
 * Reads and writes DataSaleOptOutRequest as a JSON object with the string keys adId, orgId, userId
 * and date. fromJson collects each key into a local variable. It then builds the object through
 * the class's reflective default-argument constructor, so an absent date falls back to the
 * declared default. toJson writes all four keys back in a fixed order. The only shared state is
 * the cached constructor, filled on first read.
 */
package com.selrator.appex.core.api.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Generated adapter mirroring the [Moshi] definition for [DataSaleOptOutRequest].
 */
class DataSaleOptOutRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DataSaleOptOutRequest>() {
    /**
     * Key order here fixes the indexes matched in fromJson: adId 0, orgId 1, userId 2, date 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("adId", "orgId", "userId", "date")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "adId")

    /**
     * Volatile so that a lookup by one thread is seen by others; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DataSaleOptOutRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DataSaleOptOutRequest)"

    override fun fromJson(reader: JsonReader): DataSaleOptOutRequest {
        var adId: String? = null
        var orgId: String? = null
        var userId: String? = null
        var date: String? = null
        // Each set bit tells the constructor to use the default for that parameter, and starting
        // at -1 marks every parameter as defaulted.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> adId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("adId", "adId", reader)
                1 -> orgId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("orgId", "orgId", reader)
                2 -> userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userId", reader)
                3 -> {
                    date = stringAdapter.fromJson(reader) ?: throw unexpectedNull("date", "date", reader)
                    // Clearing bit 3, which is date's position, makes the constructor take the
                    // read value, so the mask goes from -1 to -9.
                    mask = mask and 0x00000008.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var constructor = constructorRef
        if (constructor == null) {
            constructor = DataSaleOptOutRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = constructor
        }

        // Arguments are the four values, the mask and a null marker. date is null only when its
        // bit is still set, so the default replaces it.
        return constructor.newInstance(
            adId ?: throw missingProperty("adId", "adId", reader),
            orgId ?: throw missingProperty("orgId", "orgId", reader),
            userId ?: throw missingProperty("userId", "userId", reader),
            date,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DataSaleOptOutRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adId")
        stringAdapter.toJson(writer, value.adId)
        writer.name("orgId")
        stringAdapter.toJson(writer, value.orgId)
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.endObject()
    }
}
