/*
 * Encrypts strings and file streams with AES-CBC, under a key derived by PBKDF2 from a password
 * that EngineUtils.getAndroidId supplies once per process. Strings and plain file streams use an
 * IV made from the password's first 16 bytes, so equal input always gives equal output.
 * openInputStreamWithIv instead reads a 16-byte IV from the file head. Append mode continues an
 * existing CBC chain in place by re-encrypting the last block, so files must be whole 16-byte
 * blocks. Every cipher derives the key again, and most public methods are synchronized on the
 * instance.
 */
package com.selrator.coreEngine.encryption.controller.crypto

import android.util.Base64
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class DataEncryption {

    companion object {
        /**
         * Shared by all instances, fetched on the first getPassword call and never changed
         * afterwards.
         */
        private var password: String? = null
    }

    private fun getIv(): ByteArray {
        val array = getPassword()!!.toByteArray(Charsets.UTF_8)
        return array.copyOf(16)
    }

    /**
     * keyLength is in bytes, so deriveKey(32) asks PBKDF2 for 256 bits. The password's own UTF-8
     * bytes serve as the salt, with 1000 iterations.
     */
    private fun deriveKey(keyLength: Int): SecretKey {
        val pbeKeySpec =
            PBEKeySpec(getPassword()!!.toCharArray(), getPasswordBytes(), 1000, keyLength * 8)
        val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val temp = keyFactory.generateSecret(pbeKeySpec)
        return SecretKeySpec(temp.encoded, "AES")
    }

    private fun getPasswordBytes(): ByteArray {
        return getPassword()!!.toByteArray(Charsets.UTF_8)
    }

    private fun createEncryptCipher(iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(32), IvParameterSpec(iv))
        return cipher
    }

    private fun createDecryptCipher(iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(32), IvParameterSpec(iv))
        return cipher
    }

    @Synchronized
    fun encrypt(stringToEncrypt: String): String {
        val cipher =
            createEncryptCipher(getIv())
        return String(
            Base64.encode(cipher.doFinal(stringToEncrypt.toByteArray(Charset.forName("UTF-8"))),
                Base64.NO_WRAP), charset = Charsets.UTF_8
        )
    }

    @Synchronized
    fun decrypt(stringToDecrypt: String): String {
        val cipher =
            createDecryptCipher(getIv())
        // Bad Base64 or bad padding throws rather than returning an empty string; EncryptionHelper
        // catches it.
        return String(cipher.doFinal(Base64.decode(
            stringToDecrypt.toByteArray(Charset.forName("UTF-8")),
            Base64.NO_WRAP)), charset = Charsets.UTF_8)
    }

    @Throws(Exception::class)
    @Synchronized
    fun openInputStream(inputFileName: File): CipherInputStream? {
        Logger2.logWithTagAndDetail("D_ECR", "getDecryptFileInPutStream", "File name is :$inputFileName")
        // CipherInputStream decrypts as it is read. The caller owns the returned stream, and
        // closing it closes the file.
        return CipherInputStream(FileInputStream(inputFileName), createDecryptCipher(getIv()))
    }

    @Synchronized
    @Throws(Exception::class)
    fun openInputStreamWithIv(inputFileName: File): CipherInputStream? {
        val inputStream = FileInputStream(inputFileName)
        val iv = ByteArray(16)
        // A file shorter than 16 bytes fails the require with IllegalArgumentException. After the
        // read, the stream sits just past the IV, so decryption starts at the first data block.
        val read = inputStream.read(iv)
        require(!(read < 16)) { "Invalid file length (needs a full block for iv)" }
        Logger2.logWithTagAndDetail("D_ECR", "File name is :$inputFileName", "")
        return CipherInputStream(inputStream, createDecryptCipher(iv))
    }

    @Throws(Exception::class)
    fun openOutputStream(inputFileName: File, append: Boolean): CipherOutputStream {
        // append continues the existing chain. Otherwise FileOutputStream truncates the file and
        // encryption starts over with the password IV.
        return if (append) {
            createEncryptOutputStream(inputFileName)
        } else {
            createNewEncryptStream(inputFileName)
        }
    }

    @Throws(Exception::class)
    @Synchronized
    private fun createNewEncryptStream(inputFileName: File): CipherOutputStream {
        Logger2.logWithTagAndDetail("D_ECR", "getEncryptFileOutStream", "File name is :$inputFileName")
        return CipherOutputStream(FileOutputStream(inputFileName),
            createEncryptCipher(getIv()))
    }

    @Throws(Exception::class)
    @Synchronized
    private fun createEncryptOutputStream(inputFileName: File): CipherOutputStream {
        when {
            /* Prepare encryption of new data: - an empty file gets a new random iv; otherwise
             * read the block before the last one as iv, decrypt the last block and start
             * encryption at position before last block*/
            else -> {
                val fos: RandomAccessFile
                var lastBlock: ByteArray? = null
                val iv = generateIv()
                fos = RandomAccessFile(inputFileName, "rw")
                when {
                    // The checks run in this order, so a 0-length file passes the first two and
                    // gets the random IV written at its head.
                    fos.length() % 16L != 0L -> throw IllegalArgumentException("Invalid file" +
                        " length (not a multiple of block size)")
                    fos.length() == 16L -> throw IllegalArgumentException("Invalid file " +
                        "length (need 2 blocks for iv and data)")
                    fos.length() == 0L -> fos.write(iv)
                    else -> {
                        // In CBC each ciphertext block is the IV for the next. A 64-byte file, for
                        // example, reads bytes 32 to 47 as iv and 48 to 63 as the last block.
                        // doFinal strips the padding and leaves the 0 to 15 trailing plaintext
                        // bytes.
                        fos.seek(fos.length() - 32)
                        fos.read(iv)
                        val inputBlock = ByteArray(16)
                        fos.read(inputBlock)
                        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                        cipher.init(Cipher.DECRYPT_MODE, deriveKey(32), IvParameterSpec(iv))
                        lastBlock = cipher.doFinal(inputBlock)
                        // Seeks back one block so new output overwrites the old padded last block.
                        // Its plaintext is re-encrypted below, which moves the padding to the new
                        // end.
                        fos.seek(fos.length() - 16)
                    }
                }
                // The chain continues from the block before the rewritten one, or from the fresh
                // random IV for an empty file.
                val cipher = createEncryptCipher(iv)
                lastBlock?.let {
                    // update only emits whole blocks. Fewer than 16 carried bytes stay buffered in
                    // the cipher, come out with later writes, and then update returns null.
                    val update = cipher.update(lastBlock)
                    update?.let {
                        fos.write(update)
                    }
                }
                // This FileOutputStream shares the RandomAccessFile's descriptor, so it writes at
                // the current file pointer, right after the data above. Closing it finishes the
                // chain with padding.
                return CipherOutputStream(FileOutputStream(fos.fd), cipher)
            }
        }
    }

    private fun getPassword(): String? {
        if (password == null) {
            password = EngineUtils.getAndroidId()
        }
        return password
    }

    /**
     * This random IV is only written for an empty file in append mode. A non-empty file overwrites
     * it with the IV read from disk.
     */
    private fun generateIv(): ByteArray {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        return iv
    }
}
