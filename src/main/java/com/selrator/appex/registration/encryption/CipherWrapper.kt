package com.selrator.appex.registration.encryption

/**
 * Handle the usage and proper use of the underlying [Cipher] object. It will handle the
 * initialization of the object to enable encryption / decryption of data.
 */
interface CipherWrapper {

    /**
     * Initialize the [Cipher] instance according to the machine's configuration and the
     * [EncryptionParams] instance provided during construction.
     *
     * @return `true` if the cipher was able to be properly initialized or `false` if it couldn't.
     */
    fun init(): Boolean

    /**
     * Request the underlying cipher to decrypt the byte array provided by the caller. The
     * cipher should already be initialized using [init].
     *
     * @return the byte array that's been decrypted from the provided encrypted byte array.
     */
    fun decrypt(input: ByteArray): ByteArray

    /**
     * Request the underlying cipher to encrypt the byte array provided by the caller. The
     * cipher should already be initialized using [init].
     *
     * @return the byte array that's been encrypted form the provided byte array.
     */
    fun encrypt(input: ByteArray): ByteArray
}
