/*
 * Converts DataSaleOptOutRequest to and from JSON in the style of Moshi's generated adapters.
 * fromJson matches keys by their index in options, records with a bitmask whether "date" was
 * present, and calls Kotlin's synthetic default-argument constructor, so a missing date gets the
 * class default. toJson writes all four fields in a fixed order.
 */
package com.selrator.appex.registration.networking.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class DataSaleOptOutRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataSaleOptOutRequest>() {
    /**
     * The index order here must match the when branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("adId", "orgId", "userId", "date")

    /**
     * One String adapter serves all four fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "adId")

    /**
     * Cached after the first reflective lookup; volatile so other threads see it, and threads that
     * race may each look it up, with the last write kept.
     */
    @Volatile
    private var constructorRef: Constructor<DataSaleOptOutRequest>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DataSaleOptOutRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): DataSaleOptOutRequest {
        var adId: String? = null
        var orgId: String? = null
        var userId: String? = null
        var date: String? = null
        // -1 sets every bit, each meaning "use the default for parameter i"; only bit 3 (value 8,
        // the fourth parameter, date) is ever cleared, since -1 and 0xfffffff7 leave ...11110111.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws for every field; a repeated key overwrites the
                // earlier value.
                0 -> adId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("adId", "adId", reader)
                1 -> orgId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("orgId", "orgId", reader)
                2 -> userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userId", reader)
                3 -> {
                    date = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("date", "date", reader)
                    // Clear the default-value bit for "date" so the given value is used.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The signature is four Strings, the int mask and the marker, which is the constructor
        // Kotlin generates for default arguments.
        val localConstructor: Constructor<DataSaleOptOutRequest> = constructorRef ?:
        DataSaleOptOutRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, java.lang.Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
        // A missing required id throws here; date may be null, which is allowed because its mask
        // bit is still set and the default is computed instead; the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            adId ?: throw missingProperty("adId", "adId", reader),
            orgId ?: throw missingProperty("orgId", "orgId", reader),
            userId ?: throw missingProperty("userId", "userId", reader),
            date,
            mask0,
            null
        )
    }

    /**
     * Null values are rejected; wrap the adapter with nullSafe() to write them.
     */
    override fun toJson(writer: JsonWriter, value: DataSaleOptOutRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Fields are always written in this order, including date.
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
