/*
 * Front door for string and file encryption. Each call first rejects a null argument or an
 * encryption type of 0, returning an empty string or null. Otherwise it hands the work to one
 * shared CryptoController, where the type number picks the scheme. The same number must therefore
 * be used to decrypt as to encrypt. A type the controller does not handle also ends as an empty
 * string or null.
 */
package com.selrator.coreEngine.encryption

import android.text.TextUtils
import com.selrator.coreEngine.encryption.controller.CryptoController
import java.io.File
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream

/** Utility class to encrypt and decrypt files, Strings and manage io streams on encrypted files */
object CipherFileUtils{
    /**
     * One controller serves every call, so the DataEncryption it creates lazily is reused for the
     * life of the process.
     */
    private val manager = CryptoController()

    /** This method accepts string and its encryption type in input and returns encrypted string**/
    fun encrypt(input: String?, encryptionType: Int?) : String{
        //Check for null
        if (input == null || encryptionType == null || encryptionType == 0){
            return ""
        }
        return manager.encrypt(input, encryptionType)
    }

    /** This method returns a decrypting inputStream for an encrypted file**/
    fun openInputStream(file: File?, encryptionType: Int?) : CipherInputStream?{
        if (file == null || encryptionType == null || encryptionType == 0){
            return null
        }
        return manager.openDecryptStream(file, encryptionType)
    }

    /** This method returns an encrypted OutputStream for file**/
    fun openOutputStream(file: File?, append:Boolean?, encryptionType: Int?) : CipherOutputStream?{
        if (file == null || append == null || encryptionType == null || encryptionType == 0){
            return null
        }
        return manager.openEncryptStream(file, append, encryptionType)
    }

    /** This method accepts encrypted string and its encryption type as input and returns decrypted string **/
    fun decrypt(input: String?, encryptionType: Int?) : String{
        //Check for null
        if (TextUtils.isEmpty(input) || encryptionType == null || encryptionType == 0){
            return ""
        }
        return manager.decrypt(input, encryptionType)
    }

}
