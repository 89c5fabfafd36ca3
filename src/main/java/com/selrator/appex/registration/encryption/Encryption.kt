package com.selrator.appex.registration.encryption

/**
 * Implementations return text from encrypt that decrypt accepts back unchanged, so the pair
 * round-trips a raw string.
 */
interface Encryption {
    /**
     * encrypt a string [stringToEncrypt] and return the encrypted value
     * @param stringToEncrypt: Raw string to be encrypted
     * @return encrypted string
     */
    fun encrypt(stringToEncrypt: String): String

    /**
     * decrypt a string [stringToDecrypt] and return the decrypted value
     * @param stringToDecrypt: encrypted string to be decrypted
     * @return Raw string
     */
    fun decrypt(stringToDecrypt: String): String
}
