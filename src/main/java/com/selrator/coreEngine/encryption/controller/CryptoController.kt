/*
 * Maps numeric encryption types to schemes. Types 2, 4, 10, 12 and 13 use the AES key held by
 * AesKeyManager. Types 5 and 6 use the password-derived DataEncryption for strings, and types 1,
 * 7, 8, 9 and 11 wrap files in cipher streams. encrypt and decrypt call AesKeyManager.initKey
 * first, so the AES key and its string form are loaded or created before use; the stream methods
 * do not need it. Types 2 and 10 also wrap the AES key string with the built-in RSA public key.
 * Most failures end as an empty string or null rather than a thrown exception.
 */
package com.selrator.coreEngine.encryption.controller

import com.selrator.coreEngine.encryption.controller.crypto.AesKeyManager
import com.selrator.coreEngine.encryption.controller.crypto.DataEncryption
import com.selrator.coreEngine.encryption.controller.crypto.EncryptionHelper
import com.selrator.coreEngine.encryption.controller.crypto.RsaCipher
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import java.io.File
import java.security.PublicKey
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream

class CryptoController {
    /**
     * Created on first need by getDataEncryption and kept for the controller's lifetime.
     */
    private var dataEncryption: DataEncryption? = null
    private val logTag = "EN_CNTRL"

    //RSA public key used to encrypt the AES key
    private val publicKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4ld5dv+rNqwdjISoJZZYsfA5yfj1hFUK8SlMtjFWG1Q01VrQNJ684Sbi1Nf83yTz5b4zpMQBdQQar66hZOeMnt2rWX/+xPa5LUhXW7oevVqOGMCAyve33HZ+itWhNh7GSQHRwCNSiV+SWZhf4uwRs1FUQM0C2WmP7lsjTekbmbD4UX0c8zT6rD7YzcWETI1jnFmSEjzwIN1KdfGqpSOJCJzz6A6IpLdQw1qlOO4U97C6xjw5Ci4mXR4Wd0o3ettAYIiJCD3OC/AME70BN8D3F82VGCP+5ORES7xNdOkDfLj45varjcORUTNWor0mWeiwvxrnPWxmrr8D/sKB2fx+1wIDAQAB"

    // Get instance of DataEncryption Class.
    private fun getDataEncryption(): DataEncryption {
        if (dataEncryption == null) {
            dataEncryption = DataEncryption()
        }
        return dataEncryption!!
    }

    /**
     * This will retrieve encrypted AES key using RSA public key
     */
    private fun getEncryptedAesKey(): String {
        // The key string is only filled in by AesKeyManager.initKey, so before that this returns
        // an empty string. Decoding or RSA failures are logged and also give an empty string.
        val aesKeyName = AesKeyManager.getKeyString()
        if (!EngineUtils.isEmpty(aesKeyName)) {
            try {
                val publickey: PublicKey? = RsaCipher.decodePublicKey(publicKey)
                //Encrypting AES key with RSA public key
                return RsaCipher.encryptWithPublicKey(aesKeyName, publickey)
            } catch (e: Exception) {
                Logger2.logEntry(true, logTag, "getEncryptedAESKey", "Exception: ${e.message}")
            }
        }
        return ""
    }

    fun encrypt(input: String?, encryptionType: Int): String {
        AesKeyManager.initKey()
        return when (encryptionType) {
            // Type 2 output is the wrapped AES key, a colon, then the AES ciphertext, both Base64.
            // The Base64 alphabet has no colon, so a reader can split on the first one. If
            // wrapping fails, the result simply starts with the colon.
            2 -> try {
                //Attach encrypted AES key and encrypted data..
                getEncryptedAesKey() + ":" + AesKeyManager.encrypt(input, AesKeyManager.getSecretKey())
            } catch (e: Exception) {
                e.localizedMessage
                ""
            }
            10 -> {
                //Encrypted AES key only
                getEncryptedAesKey()
            }
            // Type 4 appends a newline so each call yields one line. If encryption throws, the
            // exception message itself becomes that line.
            4 -> try {
                AesKeyManager.encrypt(input, AesKeyManager.getSecretKey()) + "\n"
            } catch (e: Exception) {
                e.localizedMessage + "\n"
            }
            // Types 5 and 6 share the DataEncryption password scheme. EncryptionHelper gives an
            // empty string for null input or on failure.
            5, 6 -> {
                EncryptionHelper.encryptString(input, getDataEncryption())
            }
            12,
            13 ->{
                try {
                    AesKeyManager.encrypt(input, AesKeyManager.getSecretKey())
                } catch (e: Exception) {
                    e.localizedMessage
                    ""
                }
            }
            else -> {
                ""
            }
        }
    }

    fun openDecryptStream(file: File?, encryptionType: Int): CipherInputStream? {
        return when (encryptionType) {
            // Types 1, 7 and 11 read files whose IV comes from the password, so the file holds
            // ciphertext only. Types 8 and 9 expect a 16-byte IV at the file head. A null file or
            // any open failure yields null.
            1, 11, 7 -> {
                try {
                    getDataEncryption().openInputStream(file!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            8, 9 -> {
                try {
                    getDataEncryption().openInputStreamWithIv(file!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            else -> {
                null
            }
        }
    }

    fun openEncryptStream(file: File?, append: Boolean, encryptionType: Int): CipherOutputStream? {
        return when (encryptionType) {
            // Every file type shares one writer, and the append flag chooses between continuing an
            // existing file and starting a new one.
            1, 11, 7, 8, 9 -> {
                try {
                    getDataEncryption().openOutputStream(file!!, append)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            else -> {
                null
            }
        }
    }

    fun decrypt(input: String?, encryptionType: Int): String {
        AesKeyManager.initKey()
        return when (encryptionType) {
            // Only string types have a reverse here. Types 2, 4 and 10 fall to the else branch and
            // give an empty string.
            5, 6 -> {
                EncryptionHelper.decryptString(input, getDataEncryption())
            }
            12,
            13 -> {
                // AesKeyManager.decrypt catches its own failures and returns an empty string, so
                // this branch does not throw.
                AesKeyManager.decrypt(input, AesKeyManager.getSecretKey())
            }
            else -> {
                ""
            }
        }
    }
}
