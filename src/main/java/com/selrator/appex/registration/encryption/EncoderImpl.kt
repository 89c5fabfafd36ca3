package com.selrator.appex.registration.encryption

import android.util.Base64
import java.nio.charset.Charset

/**
 * encoding holds android.util.Base64 flags; the same charset and flags must be used to read data
 * back as were used to write it, or round-trips yield different bytes or text.
 */
class EncoderImpl(
    private val charset: Charset,
    private val encoding: Int
) : Encoder {

    /**
     * Convert the provided string value into a byte array.
     *
     * @return the byte array derived from the text value.
     */
    override fun convert(text: String) = text.toByteArray(charset)

    /**
     * Decode the Base64 string using the device encoding configuration.
     *
     * @return the byte array obtained from the text input.
     */
    override fun decode(text: String) = Base64.decode(text, encoding)

    /**
     * Encode the byte array value using Base64 and according to the device configuration.
     *
     * @return the Base64 encoded string.
     */
    override fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, encoding)

    /**
     * Convert the provided byte array into a string.
     *
     * @return the string object obtained for the byte array.
     */
    override fun convert(bytes: ByteArray) = String(bytes, charset)
}
