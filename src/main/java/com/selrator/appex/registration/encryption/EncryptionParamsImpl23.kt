package com.selrator.appex.registration.encryption

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.registration.encryption.data.AlgorithmMetaInfo
import com.selrator.appex.registration.encryption.data.Keys
import com.selrator.appex.registration.extensions.multiCatch
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.KeyGenerator

/**
 * @param exceptionManager: Notified of errors while retrieving or generating secret keys
 */

@Suppress("TooGenericExceptionCaught")
@RequiresApi(Build.VERSION_CODES.M)
internal class EncryptionParamsImpl23(private val exceptionManager: ExceptionManager) : EncryptionParams() {

    /**
     * Block mode and padding must match the transformation used by the cipher, or the store
     * rejects the operation.
     */
    private fun createKeySpec(alias: String, info: AlgorithmMetaInfo): AlgorithmParameterSpec {
        return KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(info.blockMode)
            .setEncryptionPaddings(info.padding)
            .build()
    }

    /*
    Find the secret key from the KEYSTORE [KeyStore.AndroidKeyStore] at its alias [KEY_ALIAS]
    @param alias: Identification for the secret key in the keys stored in the Keystore [KeyStore.AndroidKeyStore]
    @param keystoreProvider: Represents an entity which "should" exist in the OS and can store secret keys
     */
    override fun fetchPreexistingKey(alias: String, keystoreProvider: String) =
        try {
            val ks = KeyStore.getInstance(keystoreProvider)
            ks.load(null)
            // A non-secret entry under this alias would fail the cast rather than return null.
            val secretKeyEntry = ks.getEntry(alias, null) as KeyStore.SecretKeyEntry?
            val publicKey = secretKeyEntry?.secretKey
            publicKey?.let {
                // A symmetric key serves both roles, so the same key fills both fields.
                Keys(it, it)
            }
        } catch (e: Exception) {
            // Listed key store failures are reported and mapped to null, which leads to a new key
            // being generated.
            e.multiCatch(
                KeyStoreException::class,
                NoSuchAlgorithmException::class,
                CertificateException::class,
                IOException::class,
                UnrecoverableEntryException::class
            ) {
                // Call Global Exception Handler for logging
                exceptionManager.notifyExceptionOccurred(Exception("Error while retrieving Secret Key", e))
                null
            }
        }

    /*
    Generate new secret key at Key Store [KeyStore.AndroidKeyStore] with the alias [KEY_ALIAS]
    This key is to be used by the application for encrypting and decrypting
     */
    override fun generateKey(alias: String, keystoreProvider: String) =
        try {
            // One metadata instance supplies both the algorithm and the block mode and padding, so
            // they cannot disagree.
            val supportedAlgorithm = supportedTransformation()
            val keyGen = KeyGenerator.getInstance(supportedAlgorithm.algorithm, keystoreProvider)
            val secretKeySpec = createKeySpec(alias, supportedAlgorithm)
            keyGen.init(
                secretKeySpec
            )
            // The generated AES key stays in the key store under the alias; only the handle is
            // returned here.
            val secretKey = keyGen.generateKey()
            Keys(secretKey, secretKey)
        } catch (e: Exception) {
            e.multiCatch(
                NoSuchProviderException::class,
                InvalidAlgorithmParameterException::class,
                NoSuchAlgorithmException::class
            ) {
                exceptionManager.notifyExceptionOccurred(Exception("Unable to generate Secret Key", e))
                null
            }
        }

    /**
     * AES in CBC mode needs an IV for each encryption, which the cipher must keep alongside the
     * data to decrypt it.
     */
    override fun supportedTransformation() =
        AlgorithmMetaInfo("AES/CBC/PKCS7Padding")
}
