/*
 * Turns a Base64 X.509 public key string into an RSA PublicKey and encrypts short strings with it
 * using OAEP padding. The result is Base64 without line breaks. CryptoController uses the pair to
 * wrap the AES key string that it places before the ciphertext.
 */
package com.selrator.coreEngine.encryption.controller.crypto

import android.util.Base64
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 *  Encrypts data with an RSA public key; used to encrypt the AES key.
 */
object RsaCipher {
    /**
     * Encrypts a string using RSA Public key
     *
     * @param plainString The String to encrypt
     * @param publicKey   - The public key
     * @return Base64 encoded encrypted string
     * @throws Exception
     */
    @Throws(Exception::class)
    fun encryptWithPublicKey(plainString: String?, publicKey: PublicKey?): String {
        // Null or empty text, or a null key, gives an empty string. This is how a failed
        // decodePublicKey reaches callers.
        if (plainString == null || plainString.isEmpty() || publicKey == null) {
            return ""
        }
        // OAEP limits plaintext to the modulus size in bytes minus twice the digest length minus
        // 2. With MD5's 16-byte digest and a 256-byte modulus that is 222 bytes, so a 32-byte key
        // string fits; longer input makes doFinal throw.
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithMD5AndMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val plainTextBytes = plainString.toByteArray(Charsets.UTF_8)
        // The ciphertext is always as long as the key's modulus, so the Base64 length is fixed for
        // a given key.
        return Base64.encodeToString(cipher.doFinal(plainTextBytes), Base64.NO_WRAP)
    }

    /**
     * Decodes a Base64 encoded public key string and retrieves public key instance from it.
     *
     * @param publicKey - string representation of the public key.
     * @return - RSA public key instance.
     */
    fun decodePublicKey(publicKey: String?): PublicKey? {
        if (publicKey == null || publicKey.isEmpty()) {
            return null
        }
        try {
            // Bad Base64 makes Base64.decode throw IllegalArgumentException, which propagates from
            // here. Only algorithm and key-spec errors return null.
            val byteKey = Base64.decode(publicKey, Base64.NO_WRAP)
            val X509publicKey = X509EncodedKeySpec(byteKey)
            val kf = KeyFactory.getInstance("RSA")
            return kf.generatePublic(X509publicKey)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        }
        return null
    }
}
