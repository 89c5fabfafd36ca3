package com.selrator.appex.registration.encryption

import android.util.Log
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.registration.extensions.multiCatch
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec

class CipherWrapperImpl(
    private val params: EncryptionParams,
    private val exceptionManager: ExceptionManager
) : CipherWrapper {

    private lateinit var cipher: Cipher

    /**
     * Initialize the [Cipher] instance according to the machine's configuration and the
     * [EncryptionParams] instance provided during construction.
     *
     * @return `true` if the cipher was able to be properly initialized or `false` if it couldn't.
     */
    override fun init(): Boolean {
        // A missing key set fails fast with IllegalArgumentException rather than returning false.
        require(params.keys != null) { "Unable to find an encryption key to use for storage" }

        // Only a failure to obtain the Cipher (the listed algorithm or padding exceptions, mapped
        // to null) makes this return false.
        cipher = createCipher() ?: return false
        return true
    }

    /**
     * Request the underlying cipher to decrypt the byte array provided by the caller. The
     * cipher should already be initialized using [init].
     *
     * @return the byte array that's been decrypted from the provided encrypted byte array.
     */
    override fun decrypt(input: ByteArray): ByteArray {
        // Input layout matches encrypt: an int IV length, the IV bytes, then the ciphertext.
        val inBuffer = ByteBuffer.wrap(input)
        val ivLength = inBuffer.int
        val iv = ByteArray(ivLength)
        val encrypted = ByteArray(input.size - (Int.SIZE_BITS + ivLength))
        inBuffer.get(iv)
        inBuffer.get(encrypted)

        // An IV length of zero means the data was encrypted without an IV, so the cipher is
        // initialised without a parameter spec.
        initCipher(Cipher.DECRYPT_MODE, if (ivLength == 0) null else iv)
        return doCipher(Cipher.DECRYPT_MODE, encrypted)
    }

    /**
     * Request the underlying cipher to encrypt the byte array provided by the caller. The
     * cipher should already be initialized using [init].
     *
     * @return the byte array that's been encrypted form the provided byte array.
     */
    override fun encrypt(input: ByteArray): ByteArray {
        // No IV is supplied, so the provider generates a fresh one per call; it is read back
        // afterwards so it can be stored with the output.
        initCipher(Cipher.ENCRYPT_MODE, null)
        // Modes without an IV return null here, which is written as a zero length prefix.
        val iv = cipher.iv ?: byteArrayOf()

        val encrypted = doCipher(Cipher.ENCRYPT_MODE, input)
        return ByteBuffer.allocate(Int.SIZE_BITS + iv.size + encrypted.size)
            .putInt(iv.size)
            .put(iv)
            .put(encrypted)
            .array()
    }

    private fun createCipher(
        transformation: String = params.supportedTransformation().toString()
    ): Cipher? = try {
        Cipher.getInstance(transformation)
    } catch (exception: Exception) {
        exceptionManager.notifyExceptionOccurred(exception)
        exception.multiCatch(
            NoSuchAlgorithmException::class,
            NoSuchPaddingException::class
        ) {
            null
        }
    }

    private fun doCipher(operation: Int, data: ByteArray): ByteArray = try {
        cipher.doFinal(data)
    } catch (exception: Exception) {
        exceptionManager.notifyExceptionOccurred(exception)
        exception.multiCatch(
            BadPaddingException::class,
            IllegalBlockSizeException::class
        ) {
            // State of the cipher is unrecoverable so we've lost the data
            Log.e(
                TAG,
                "Unable to " +
                        "${if (operation == Cipher.ENCRYPT_MODE) "Encrypt" else "Decrypt"} " +
                        "bytes: ${exception.localizedMessage}"
            )
            throw RuntimeException("Unrecoverable state. Cannot cipher text.")
        }
    }

    /**
     * Every operation re-initialises the shared cipher, so the mode and key in use always match
     * the requested operation.
     */
    private fun initCipher(operation: Int, iv: ByteArray? = null) {
        try {
            val keys =
                params.keys ?: throw InvalidKeyException("Unable to find usable secret keys to encrypt data")
            // Separate keys may be used for each direction; which one is picked depends only on
            // the operation.
            val key = if (operation == Cipher.ENCRYPT_MODE) keys.encryptKey else keys.decryptKey
            if (iv == null) {
                cipher.init(operation, key)
            } else {
                val params = IvParameterSpec(iv)
                cipher.init(operation, key, params)
            }
        } catch (exception: Exception) {
            exceptionManager.notifyExceptionOccurred(exception)
            exception.multiCatch(
                InvalidKeyException::class,
                InvalidAlgorithmParameterException::class
            ) {
                // State of the cipher is unrecoverable so we've lost the data
                throw RuntimeException("Unrecoverable state. Cannot cipher text.", exception)
            }
        }
    }

    companion object {
        private const val TAG = "CipherWrapperImpl"
    }
}
