/*
 * Wraps DataEncryption's string methods so callers never see an exception. Null input returns an
 * empty string at once. Any failure is logged under D_ECR_H and also yields an empty string. An
 * empty result can therefore mean null input, an error, or, from decryptString, the ciphertext of
 * an empty plaintext.
 */
package com.selrator.coreEngine.encryption.controller.crypto

import com.selrator.coreEngine.http.Logger2

object EncryptionHelper {
    fun encryptString(plainString: String?, crypto: DataEncryption): String {
        var base64EncodedCipherString = ""
        if (plainString == null) {
            return base64EncodedCipherString
        }
        try {
            base64EncodedCipherString = crypto.encrypt(plainString)
        } catch (e: Exception) {
            Logger2.logEntry(true, "D_ECR_H",
                "encryptString",
                "Exception : " + e.localizedMessage)
        }
        return base64EncodedCipherString
    }

    fun decryptString(base64EncodedCipherString: String?, crypto: DataEncryption): String {
        var plainString = ""
        if (base64EncodedCipherString == null) {
            return plainString
        }
        try {
            plainString = crypto.decrypt(base64EncodedCipherString)
        } catch (e: Exception) {
            Logger2.logEntry(true, "D_ECR_H",
                "decryptString",
                "Exception : " + e.localizedMessage)
        }
        return plainString
    }
}
