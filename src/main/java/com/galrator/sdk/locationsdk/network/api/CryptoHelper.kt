/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of the
 * key string as the AES key. The wire format is Base64 without line breaks of a 16-byte IV
 * followed by the ciphertext. encrypt builds that layout with a random IV and decrypt splits it
 * back apart. Both methods return null instead of throwing on any failure, including a wrong key
 * length or running out of memory.
 */
package com.galrator.sdk.locationsdk.network.api

import android.util.Base64
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/*
CryptoHelper is the class which is used to encrypt/decrypt the Request/Response data
*/

object CryptoHelper {
    /** Decrypt  */
    @JvmStatic
    fun decrypt(key: String, encrypted: String): String? {
        if (encrypted.isEmpty()) {
            return null
        }
        try {
            val enc = Base64.decode(encrypted, Base64.NO_WRAP)
            val iv = ByteArray(16)
            // A decoded payload shorter than 16 bytes gives a negative size here, which throws and
            // ends in null. A 48-byte payload splits into a 16-byte IV and 32 bytes of ciphertext.
            val mess = ByteArray(enc.size - 16)
            System.arraycopy(enc, 0, iv, 0, 16)
            System.arraycopy(enc, 16, mess, 0, enc.size - 16)
            val ivspec = IvParameterSpec(iv)
            val newKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec)
            // The plaintext bytes are turned into text with the platform default charset.
            val retStr = String(cipher.doFinal(mess))
            return retStr
        } catch (ex: Exception) {
            ex.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return null
    }

    /** Encrypt  */
    fun encrypt(key: String, value: String, logger: Logger2): String? {
        try {
            // Only the length of the request is logged, never its content.
            Logger2.logInfo(this,"Request -> ${value.length} chars")
            val random = SecureRandom.getInstance("SHA1PRNG")
            val iv = ByteArray(16)
            random.nextBytes(iv)
            val ivspec = IvParameterSpec(iv)
            val newKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivspec)

            val end = cipher.doFinal(value.toByteArray())
            // PKCS5 padding rounds the plaintext up to whole 16-byte blocks. A 20-byte value gives
            // 32 ciphertext bytes, 48 bytes with the IV, and 64 Base64 characters.
            val encrypted = ByteArray(end.size + iv.size)

            // The IV goes first so that decrypt can read it from the first 16 bytes.
            System.arraycopy(iv, 0, encrypted, 0, 16)
            System.arraycopy(end, 0, encrypted, 16, end.size)
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return null
    }
}
