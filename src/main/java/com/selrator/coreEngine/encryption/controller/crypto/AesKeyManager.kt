/*
 * Holds one process-wide AES key and encrypts or decrypts Base64 strings with it in CBC mode. On
 * the first initKey call the key is loaded from DataStore, or generated and saved. The key is kept
 * in two forms that must stay in step: aesKey as a SecretKey, and aesKeyString, whose UTF-8 bytes
 * are the key bytes and whose first 16 bytes are also the IV. initKey must run before
 * getSecretKey, getKeyString, encrypt or decrypt, or the key is null and the string empty.
 */
package com.selrator.coreEngine.encryption.controller.crypto

import android.util.Base64
import com.selrator.coreEngine.datastore.DataStore
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * This class is used to Generate dynamic AES 256 bit key and method to encrypt and
 * uses the same key to decrypt the data.
 */
object AesKeyManager {
    private var aesKey: SecretKey? = null
    private var aesKeyString = ""
    /**
     * The stored string's UTF-8 bytes become the key, so a 32-character ASCII string gives a
     * 256-bit key.
     */
    private fun toSecretKey(aesKeyString: String): SecretKey {
        val array = aesKeyString.toByteArray(Charsets.UTF_8)
        return SecretKeySpec(array, 0, array.size, "AES")
    }

    /**
     * Generates 32 random bytes, Base64-encodes them to 44 characters and keeps the first 32.
     * Those 32 ASCII bytes are both the returned key and, through aesKeyString, the value that
     * gets persisted. On failure it returns null and leaves the string unchanged.
     */
    private val keyGenerator: SecretKey?
        get() {
            return try {
                val keyGen = KeyGenerator.getInstance("AES")
                keyGen.init(256, SecureRandom())
                val aesKey = keyGen.generateKey()
                val aesKeyname =
                    Base64.encode(aesKey.encoded, Base64.NO_WRAP).copyOf(32)
                aesKeyString = String(aesKeyname, charset = Charsets.UTF_8)
                SecretKeySpec(aesKeyname, "AES")
            } catch (e: Exception) {
                Logger2.logWithTag("AES_CH", "keyGenerator : Exception :${e.localizedMessage}")
                null
            }
        }

    fun getKeyString(): String {
        return aesKeyString
    }

    /**
     * To encrypt the given input string using AES key
     *
     * @param input     - String to encrypt
     * @param secretKey - AES key.
     * @return - Encrypted string using AES key.
     * @throws Exception
     */
    @Throws(Exception::class)
    fun encrypt(input: String?, secretKey: SecretKey?): String {
        // Null or empty input, or a missing key, yields an empty string without touching the
        // cipher. A cipher failure is logged and rethrown as a bare Exception.
        return if (input == null || input.isEmpty() || secretKey == null) {
            ""
        } else try {
            // copyOf(16) cuts the key string to its first 16 bytes, or zero-pads a shorter one, to
            // make a block-sized IV. decrypt builds the identical IV, so the two agree.
            val iv = aesKeyString.toByteArray(Charsets.UTF_8).copyOf(16)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))
            val plainTextBytes = input.toByteArray(Charsets.UTF_8)
            val encryptedTextBytes = cipher.doFinal(plainTextBytes)
            Base64.encodeToString(encryptedTextBytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            Logger2.logWithTag("AES_CH", "encrypt : Exception :${e.localizedMessage}")
            throw Exception()
        }
    }

    /**
     * Method to decrypt the encrypted text
     *
     * @param encryptedText - Encrypted text using [.encrypt] method.
     * @param secretKey     - AES key, used to encrypt.
     * @return - Decrypted string
     */
    fun decrypt(encryptedText: String?, secretKey: SecretKey?): String {
        return try {
            // Decodes the Base64 text before doFinal. Any failure, including a null input or key,
            // is logged and turned into an empty string.
            val iv = aesKeyString.toByteArray(Charsets.UTF_8).copyOf(16)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
            val encryptedTextBytes = encryptedText?.toByteArray(Charsets.UTF_8)
            Base64.decode(encryptedTextBytes, Base64.NO_WRAP).let { cipher.doFinal(it)
                .toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            Logger2.logWithTag("AES_CH", "decrypt : Exception :${e.localizedMessage}")
            ""
        }
    }

    fun getSecretKey(): SecretKey? {
        return aesKey
    }

    /**
     * Only the first call does work; later calls keep the in-memory key. Saving a generated key
     * means later process starts load the same key.
     */
    fun initKey(){
        /**getting saved AES key **/
        if ( this.aesKey == null) {
            val aesKey = DataStore.getAesKey(DEMDrivingEngineManager.getContext())
            if (EngineUtils.isEmpty(aesKey)) {
                /**If AES key is empty, generate AES key and save it **/
                this.aesKey = keyGenerator
                DataStore.setAesKey(DEMDrivingEngineManager.getContext(), aesKeyString)
            } else {
                // Setting both fields makes the IV derived from aesKeyString match the one used
                // when the data was encrypted.
                this.aesKey = toSecretKey(aesKey)
                aesKeyString = aesKey
            }
        }
    }
}
