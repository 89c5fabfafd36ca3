package com.selrator.appex.registration.encryption

/**
 * Expose the methods required to convert from a string object to a byte array and then to/from a
 * base 64 string object.
 */
interface Encoder {

    /**
     * Convert the provided string value into a byte array.
     *
     * @return the byte array derived from the text value.
     */
    fun convert(text: String): ByteArray

    /**
     * Convert the provided byte array into a string.
     *
     * @return the string object obtained for the byte array.
     */
    fun convert(bytes: ByteArray): String

    /**
     * Decode the Base64 string using the device encoding configuration.
     *
     * @return the byte array obtained from the text input.
     */
    fun decode(text: String): ByteArray

    /**
     * Encode the byte array value using Base64 and according to the device configuration.
     *
     * @return the Base64 encoded string.
     */
    fun encode(bytes: ByteArray): String
}
