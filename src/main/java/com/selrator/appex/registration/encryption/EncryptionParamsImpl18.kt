/*
 * Supplies a public/private key pair from the Android keystore under a given alias, for the base
 * class keys getter. fetchPreexistingKey loads the keystore and returns Keys only when both the
 * private key and its certificate's public key exist; otherwise the getter falls through to
 * generateKey. generateKey builds a KeyPairGeneratorSpec from the context and generates a pair
 * with the keystore provider, which stores it under the alias for later fetches. For the listed
 * exception types, each method reports the error to exceptionManager and yields null.
 */
package com.selrator.appex.registration.encryption

import android.content.Context
import android.security.KeyPairGeneratorSpec
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.registration.encryption.data.AlgorithmMetaInfo
import com.selrator.appex.registration.encryption.data.Keys
import com.selrator.appex.registration.extensions.multiCatch
import java.io.IOException
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.util.Calendar
import javax.security.auth.x500.X500Principal

/**
 * @param context: Context used for building the key pair generator spec
 * @param exceptionManager: Notified of errors while retrieving or generating keys
 */

@Suppress("TooGenericExceptionCaught")
internal class EncryptionParamsImpl18(private val context: Context, private val exceptionManager: ExceptionManager) :
    EncryptionParams() {

    /*
    Find the encryption key from the KEYSTORE [KeyStore] at its alias [KEY_ALIAS]
     */
    override fun fetchPreexistingKey(alias: String, keystoreProvider: String) =
        try {
            val ks = KeyStore.getInstance(keystoreProvider)
            // The keystore must be loaded before any lookup, and a null parameter loads the
            // platform keystore without a password stream.
            ks.load(null)
            // No password is needed for these entries, and an alias with no entry gives null here
            // rather than an exception.
            val privateKey = ks.getKey(alias, null) as PrivateKey?
            val publicKey = ks.getCertificate(alias)?.publicKey
            // If either half is missing, null is returned so that the caller generates a fresh
            // pair under the same alias.
            if (privateKey != null && publicKey != null)
                Keys(publicKey, privateKey)
            else
                null
        } catch (e: Exception) {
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

    private fun createKeyPairSpec(alias: String): KeyPairGeneratorSpec {
        val calendarStart: Calendar = Calendar.getInstance()

        val calendarEnd: Calendar = Calendar.getInstance()
        // The self-signed certificate is valid from now until thirty years later, so a pair
        // created in year N expires in year N plus 30.
        calendarEnd.add(Calendar.YEAR, 30)

        return KeyPairGeneratorSpec.Builder(context)
            .setAlias(alias)
            .setSerialNumber(BigInteger.ONE)
            .setSubject(X500Principal("CN=" + alias + " CA Certificate"))
            .setStartDate(calendarStart.time)
            .setEndDate(calendarEnd.time)
            .build()
    }

    /*
    Generate new Key at Key Store [KeyStore] with the alias [KEY_ALIAS]
    This key is to be used by the application for encrypting and decrypting
     */
    override fun generateKey(alias: String, keystoreProvider: String) =
        try {
            // The algorithm comes from supportedTransformation, which keeps the generated keys in
            // agreement with the cipher transformation.
            val keyGenerator = KeyPairGenerator.getInstance(
                supportedTransformation().algorithm,
                keystoreProvider
            )

            // initialize must come before genKeyPair, and the spec carries the alias under which
            // the provider stores the new pair.
            keyGenerator.initialize(createKeyPairSpec(alias))
            val pair = keyGenerator.genKeyPair()
            val privateKey = pair.private
            val publicKey = pair.public
            Keys(publicKey, privateKey)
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

    override fun supportedTransformation() = AlgorithmMetaInfo("RSA/ECB/PKCS1Padding")
}
