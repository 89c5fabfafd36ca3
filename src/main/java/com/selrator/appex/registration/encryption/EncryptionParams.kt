package com.selrator.appex.registration.encryption

import com.selrator.appex.registration.encryption.data.AlgorithmMetaInfo
import com.selrator.appex.registration.encryption.data.Keys

/**
 * This class helps in holding the metadata required to perform encryption and decryption.
 * This may be configuration information/algorithm information/encryption keys which are needed for the operation.
 *
 * Constants:
 * KEY_ALIAS: Identification for the key in the keys stored in the Keystore[KeyStore.AndroidKeyStore]
 * KEYSTORE_PROVIDER : KeystoreProvider is an entity which "should" exist in the OS and can store keys
 */

abstract class EncryptionParams {
    /**
     * Every implementation reads and writes the same alias, so a key generated once is found again
     * by later lookups.
     */
    private companion object {
        const val KEY_ALIAS = "ENCRYPTION_DECRYPTION_KEY"
        const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    }

    /*
    Find the encryption key from the KEYSTORE [KeyStore] at its alias [KEY_ALIAS]
     */
    @Suppress("VariableNaming", "PropertyName")
    internal abstract fun fetchPreexistingKey(alias: String, keystoreProvider: String): Keys?

    /*
    Generate new Key at Key Store [KeyStore] with the alias [KEY_ALIAS]
    This key is to be used by the application for encrypting and decrypting
     */
    @Suppress("VariableNaming", "PropertyName")
    internal abstract fun generateKey(alias: String, keystoreProvider: String): Keys?

    val keys: Keys?
        get() = fetchPreexistingKey(KEY_ALIAS, KEYSTORE_PROVIDER) ?: generateKey(KEY_ALIAS, KEYSTORE_PROVIDER)

    /**
     * The algorithm named here must match the kind of key that generateKey creates, or the cipher
     * cannot use the stored key.
     */
    abstract fun supportedTransformation(): AlgorithmMetaInfo
}
