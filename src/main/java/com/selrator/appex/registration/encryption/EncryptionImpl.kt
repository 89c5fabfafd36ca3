package com.selrator.appex.registration.encryption

/**
 * A class for encrypting and decrypting a string.
 * @property encoder: Converts between strings and bytes and encodes/decodes the encrypted bytes
 * @property cipherWrapper: A wrapper class over [Cipher] which performs the encryption and decryption of the data
 */

internal class EncryptionImpl(private val encoder: Encoder, private val cipherWrapper: CipherWrapper) :
    Encryption {

    /**
     * Decrypt a string [stringToDecrypt] and return the raw string
     * 1. Initialize the cipher wrapper
     * 2. Decode the string to bytes and perform the decryption on it
     * 3. Convert the decrypted bytes to a string
     * @param stringToDecrypt: Encoded string
     * @return Raw String
     */
    override fun decrypt(stringToDecrypt: String): String {
        // Initialized on every call, so the wrapper is prepared for the operation it is about to
        // run.
        cipherWrapper.init()

        // The input must be the Base64 text produced by encrypt; text that is not valid Base64
        // fails here before any decryption.
        val decodedBytes = encoder.decode(stringToDecrypt)
        val responseBytes = cipherWrapper.decrypt(decodedBytes)
        // Bytes are turned back into text with the encoder's charset, which must match the one
        // used in encrypt.
        return encoder.convert(responseBytes)
    }

    /**
     * Encrypt a string [stringToEncrypt] and return the encrypted string
     * 1. Initialize the cipher wrapper
     * 2. Convert the string to bytes and perform the encryption on it
     * 3. Encode the encrypted bytes and return the encoded value
     * @param stringToEncrypt: Raw string
     * @return encoded string
     */
    override fun encrypt(stringToEncrypt: String): String {
        cipherWrapper.init()

        // The raw string becomes bytes in the encoder's charset before encryption.
        val stringAsBytes = encoder.convert(stringToEncrypt)
        val encryptedBytes = cipherWrapper.encrypt(stringAsBytes)

        // Encrypted bytes are arbitrary binary, so they are Base64 encoded to be stored or sent as
        // a string.
        return encoder.encode(encryptedBytes)
    }
}
